package com.dratatec.sellveg.shop;

import java.util.Random;

public final class ListingDelay {

    public static final int NEVER_SELLS = -1;

    // the delay grows 288-fold when the ratio rises by 1.4
    public static final double EXP_K = Math.log(288.0) / 1.4;

    private ListingDelay() {
    }

    public static boolean isUnsaleable(int unitPrice, int liveBandHi, double hiMultiplier) {
        int hi = Math.max(1, liveBandHi);
        // hi is at least 1, so a zero or negative band still yields a usable threshold.
        return unitPrice >= hi * hiMultiplier;
    }

    public static int computeDelayTicks(double ratio, int baseDelay, int minDelay,
                                        double instantRatio, double instantChance, Random random) {
        // instant capture at or below under threshold at instant chance
        if (ratio <= instantRatio && random.nextDouble() < instantChance) return 0;
        // A ratio of 1 gives baseDelay, 1.7 about 17 × base, and 2.4 about 288 × base. Ratios
        // below 1 shrink the delay.
        double scaled = Math.max(1, baseDelay) * Math.exp(EXP_K * (ratio - 1.0));
        long delay = Math.round(scaled);
        // The delay is capped at Integer.MAX_VALUE before the int cast. It is then raised to
        // minDelay, with a negative minDelay treated as 0.
        return (int) Math.max(Math.max(0, minDelay), Math.min(Integer.MAX_VALUE, delay));
    }
}
