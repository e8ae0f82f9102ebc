package com.dratatec.sellveg.market;

import java.util.function.IntUnaryOperator;

/**
 * Pure helpers for market sale discounts.
 */
public final class SaleDiscountMath {
    private SaleDiscountMath() {}

    /**
     * Roll a percent-off value with the intended shape:
     * <ul>
     *   <li>70% chance: 10%..20% off;</li>
     *   <li>25% chance: 21%..50% off;</li>
     *   <li>5% chance: 51%..99% off.</li>
     * </ul>
     *
     * @param randomBelow function returning an int in [0, bound)
     */
    public static int rollPercentOff(IntUnaryOperator randomBelow) {
        // The bounds 11, 30 and 49 give exactly the inclusive ranges 10..20, 21..50 and 51..99.
        int tier = randomBelow.applyAsInt(100);   // 0..99
        if (tier < 70) return 10 + randomBelow.applyAsInt(11);   // 10..20
        if (tier < 95) return 21 + randomBelow.applyAsInt(30);   // 21..50
        return 51 + randomBelow.applyAsInt(49);                  // 51..99
    }

    /** Apply a percent-off roll to a base buy price, flooring at 1. */
    public static int applyPercentOff(int buyPrice, int percentOff) {
        // Clamped to 0..99, so no percent can take a price below the floor of 1.
        int p = Math.max(0, Math.min(99, percentOff));
        if (p <= 0) return Math.max(1, buyPrice);
        // Rounds half up: 7 at 15% gives 5.95, so 6. 2 at 10% gives 1.8, so 2, which is unchanged.
        return Math.max(1, (int) Math.round(buyPrice * (100 - p) / 100.0));
    }

    /** True if rolling this percent would leave the effective price unchanged from the base. */
    public static boolean priceUnchanged(int buyPrice, int percentOff) {
        // The base is floored at 1 too, so a base of 0 compares as 1.
        return applyPercentOff(buyPrice, percentOff) == Math.max(1, buyPrice);
    }
}
