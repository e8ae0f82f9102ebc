/*
 * Turns coin counts into short labels with a k, M or B suffix, and passes coin reads, takes and
 * gives through to the wallet in a player's PlayerNetShopData.
 */
package com.dratatec.sellveg.currency;

import com.dratatec.sellveg.data.PlayerNetShopData;

import java.util.Locale;

import net.minecraft.world.entity.player.Player;

public final class CurrencyHelper {
    private CurrencyHelper() {
    }

    public static String formatCount(long count) {
        // Negative counts show as "0".
        if (count < 0L) {
            count = 0L;
        }
        if (count < 1_000L) {
            return Long.toString(count);
        }
        // A count that rounds to 1000.0 of one unit moves up to the next suffix: 999,950 is 1M.
        if (count < 999_950L) {
            return formatScaled(count, 1_000L, "k");
        }
        // From 999,950,000 up, the count would round to 1000.0M, so it moves to B.
        if (count < 999_950_000L) {
            return formatScaled(count, 1_000_000L, "M");
        }
        // B is the largest suffix, so 5,000,000,000,000 shows as "5000B".
        return formatScaled(count, 1_000_000_000L, "B");
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    private static String formatScaled(long count, long unit, String suffix) {
        // Exact multiples skip the decimal, so 2,000 gives "2k".
        if (count % unit == 0L) {
            return (count / unit) + suffix;
        }
        // Locale.ROOT keeps a dot as the decimal separator, so 1,234 gives "1.2k".
        String s = String.format(Locale.ROOT, "%.1f", count / (double) unit);
        // 1,020 formats as "1.0", which is trimmed to "1k".
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + suffix;
    }

    public static long countCoins(Player player) {
        return PlayerNetShopData.get(player).wallet().balance();
    }

    public static boolean takeCoins(PlayerNetShopData data, long amount) {
        // On a short balance this returns false and takes nothing. Neither this nor giveCoins
        // records a ledger row.
        return data.wallet().take(amount);
    }

    public static void giveCoins(PlayerNetShopData data, long amount) {
        data.wallet().give(amount);
    }
}
