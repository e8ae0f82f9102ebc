package com.dratatec.sellveg.market;

import com.dratatec.sellveg.config.SellVegConfig;

/**
 * Daily purchase caps for sale offers.  Pure helper: callers pass history and cart counts.
 */
public final class SaleDailyLimit {
    public static final int DEFAULT_CAP = 64;

    private SaleDailyLimit() {}

    /**
     * Any Throwable while reading the config value yields DEFAULT_CAP.
     */
    public static int cap() {
        try {
            return SellVegConfig.SALE_DAILY_CAP.get();
        } catch (Throwable ignored) {
            // Falls back when the config value cannot be read.
            return DEFAULT_CAP;
        }
    }

    public static int remaining(int boughtToday, int saleInCart) {
        return remaining(boughtToday, saleInCart, cap());
    }

    public static int remaining(int boughtToday, int saleInCart, int cap) {
        // Never negative: cap 64, 50 bought and 20 in the cart gives 0.
        return Math.max(0, cap - boughtToday - saleInCart);
    }

    public static boolean canAdd(int boughtToday, int saleInCart, int additionalSaleUnits) {
        return canAdd(boughtToday, saleInCart, additionalSaleUnits, cap());
    }

    public static boolean canAdd(int boughtToday, int saleInCart, int additionalSaleUnits, int cap) {
        if (additionalSaleUnits <= 0) return true;
        // Summed as long so large counts cannot wrap past the cap. Zero or negative additions are
        // always allowed, even when already over the cap.
        return (long) boughtToday + saleInCart + additionalSaleUnits <= cap;
    }
}
