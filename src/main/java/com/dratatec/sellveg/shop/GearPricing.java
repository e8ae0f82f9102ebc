/*
 * Turns a blank item's base price into a gear price. Each enchantment line multiplies the price by
 * its per-level factor raised to its level, and the product is scaled by the clamped durability
 * ratio, rounded and kept at least 1. listingSuggest applies the same rule to each end of a price
 * band and its reference price.
 */
package com.dratatec.sellveg.shop;

import java.util.List;

public final class GearPricing {

    public enum Tier {
        /**
         * Per-level multipliers: COMMON adds 5%, ADVANCED 10% and TREASURE 50% per level.
         */
        COMMON(1.05),
        ADVANCED(1.10),
        TREASURE(1.50);

        public final double perLevel;

        Tier(double perLevel) {
            this.perLevel = perLevel;
        }
    }

    /**
     * A curse line takes 0.80 per level, whatever its tier, and so lowers the price.
     */
    private static final double CURSE_PER_LEVEL = 0.80;

    // one enchantment on a stack and its price factor.
    public record EnchantLine(Tier tier, int level, boolean curse) {
        public double factor() {
            int lv = Math.max(1, level);
            double per = curse ? CURSE_PER_LEVEL : (tier == null ? Tier.COMMON.perLevel : tier.perLevel);
            // For example, TREASURE level 3 gives 1.5^3 = 3.375, and a curse at level 2 gives
            // 0.64.
            return Math.pow(per, lv);
        }
    }

    // suggested prices for one live band.
    public record ListingSuggest(int lo, int hi, int fill) {
    }

    private GearPricing() {
    }

    public static int finalPrice(int blankBase, List<EnchantLine> lines, double durabilityRatio) {
        int base = Math.max(0, blankBase);
        double mult = enchantMultiplier(lines);
        // A NaN or infinite ratio counts as 1.0; other ratios are clamped to the range 0 to 1.
        double d = Double.isFinite(durabilityRatio) ? Math.max(0.0, Math.min(1.0, durabilityRatio)) : 1.0;
        int priced = (int) Math.round(base * mult * d);
        // Even a base of 0 or a ratio of 0 yields a price of 1.
        return Math.max(1, priced);
    }

    public static double enchantMultiplier(List<EnchantLine> lines) {
        if (lines == null || lines.isEmpty()) return 1.0;
        double product = 1.0;
        for (EnchantLine line : lines) {
            if (line == null) continue;
            product *= line.factor();
        }
        return product;
    }

    public static ListingSuggest listingSuggest(int blankLo, int blankHi, int blankRef,
                                                List<EnchantLine> lines, double durabilityRatio,
                                                boolean gear) {
        int lo = Math.max(1, blankLo);
        int hi = Math.max(lo, blankHi);
        int ref = Math.max(1, blankRef);
        // A band that is not for gear is returned with only the clamping applied.
        if (!gear) return new ListingSuggest(lo, hi, ref);
        List<EnchantLine> safe = lines == null ? List.of() : lines;
        int adjLo = finalPrice(lo, safe, durabilityRatio);
        // adjHi is kept at or above adjLo, so the adjusted band never inverts.
        int adjHi = Math.max(adjLo, finalPrice(hi, safe, durabilityRatio));
        int fill = finalPrice(ref, safe, durabilityRatio);
        return new ListingSuggest(adjLo, adjHi, fill);
    }
}
