/*
 * Random helpers behind the daily gear offers: how many offers to make, how many enchantments each
 * item gets and which catalog items are chosen.
 */
package com.dratatec.sellveg.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class GearEnchantRoll {
    /**
     * The weights for enchantment counts 1 to 5 sum to 31. A count of 1 has a 16/31 chance and a
     * count of 5 has a 1/31 chance.
     */
    private static final int[] COUNT_WEIGHTS = {16, 8, 4, 2, 1};

    private GearEnchantRoll() {
    }

    public static int pickDailyCount(Random random) {
        return 3 + random.nextInt(5);
    }

    public static int pickEnchantCount(Random random) {
        int total = 0;
        for (int w : COUNT_WEIGHTS) total += w;
        // For example, a roll of 20 passes the first bucket (acc 16), lands in the second (acc 24)
        // and returns 2.
        int roll = random.nextInt(total);
        int acc = 0;
        for (int i = 0; i < COUNT_WEIGHTS.length; i++) {
            acc += COUNT_WEIGHTS[i];
            if (roll < acc) return i + 1;
        }
        return 1;
    }

    public static List<String> pickItemKeys(List<String> candidates, int target, Random random) {
        if (candidates == null || candidates.isEmpty() || target < 1) return List.of();
        ArrayList<String> copy = new ArrayList<>(candidates);
        Collections.shuffle(copy, random);
        int n = Math.min(target, copy.size());
        // The shuffle works on a copy, so the caller's list is untouched. The result is immutable
        // and shorter than target when there are too few candidates.
        return List.copyOf(copy.subList(0, n));
    }
}
