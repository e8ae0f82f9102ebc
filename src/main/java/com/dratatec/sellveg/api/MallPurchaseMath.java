package com.dratatec.sellveg.api;

/** Integer-only quantity helpers for {@link MallPurchaseApi}. */
public final class MallPurchaseMath {
    /** Upper bound on units in a single bulk purchase. */
    public static final int MAX_BULK_UNITS = 1_000_000;

    private MallPurchaseMath() {}

    /** Gear purchases are limited to a single unit. */
    public static int requestedUnits(boolean gear, int requested) {
        // Zero means nothing to buy, and the caller treats it as a failed request.
        if (requested < 1) return 0;
        if (gear) return 1;
        return Math.min(requested, MAX_BULK_UNITS);
    }

    /** How many whole units the wallet can cover at {@code unitPrice}, capped by {@code wanted}. */
    public static int affordableCount(long balance, int unitPrice, int wanted) {
        // A balance below one unit's price, or any non-positive input, gives 0.
        if (wanted < 1 || unitPrice < 1 || balance < unitPrice) return 0;
        long max = balance / unitPrice;
        // Both clamps keep the int cast from overflowing. A balance of 10 at price 3 gives 3.
        return (int) Math.min(wanted, Math.min(Integer.MAX_VALUE, max));
    }
}
