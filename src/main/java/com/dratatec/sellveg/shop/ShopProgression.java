package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.config.SellVegConfig;

import java.util.List;

/** Pure level math: sales volume -> progression level (0..5) and level -> listing
 *  capacity. Thresholds are the five level thresholds; configurable through
 *  {@link SellVegConfig#SHOP_UPGRADE_THRESHOLDS}. */
public final class ShopProgression {

    /**
     * These values are assumed to be ascending by previousThreshold, nextThreshold and
     * segmentFill.
     */
    public static final long[] DEFAULT_THRESHOLDS =
            {5_000L, 10_000L, 100_000L, 500_000L, 1_000_000L};

    private ShopProgression() {
    }

    /** The configured thresholds, falling back to {@link #DEFAULT_THRESHOLDS} when the
     *  config is unavailable or has fewer than five entries. */
    public static long[] thresholds() {
        try {
            List<? extends Integer> configured = SellVegConfig.SHOP_UPGRADE_THRESHOLDS.get();
            // Only the first five entries are used. Any extras are ignored.
            if (configured == null || configured.size() < 5) {
                return DEFAULT_THRESHOLDS;
            }
            long[] out = new long[5];
            for (int i = 0; i < 5; i++) {
                out[i] = configured.get(i).longValue();
            }
            return out;
        } catch (Exception ignored) {
            return DEFAULT_THRESHOLDS;
        }
    }

    public static int levelForSoldTotal(long soldTotal) {
        return levelForSoldTotal(soldTotal, DEFAULT_THRESHOLDS);
    }

    public static int levelForSoldTotal(long soldTotal, long[] thresholds) {
        int level = 0;
        for (long threshold : thresholds) {
            // This counts the thresholds reached rather than stopping at the first miss. For
            // example, 12,000 reaches two thresholds, so the level is 2.
            if (soldTotal >= threshold) {
                level++;
            }
        }
        // The level is capped at 5 even if more thresholds are given.
        return Math.min(5, level);
    }

    /** Maximum public listings available at a given level. */
    public static int listingCapacity(int level) {
        // Level 0 gives 10, level 5 gives 60, and out-of-range levels are clamped first.
        return 10 + 10 * Math.max(0, Math.min(5, level));
    }

    /** Cumulative sales needed to reach {@code level}; 0 for level 0 or no thresholds. */
    public static long previousThreshold(int level, long[] thresholds) {
        if (level <= 0 || thresholds.length == 0) {
            return 0L;
        }
        // A level past the array uses the last threshold.
        return thresholds[Math.min(level, thresholds.length) - 1];
    }

    /** Cumulative sales needed to reach the level AFTER {@code level}; -1 at max level. */
    public static long nextThreshold(int level, long[] thresholds) {
        if (level < 0 || level >= thresholds.length) {
            return -1L;
        }
        return thresholds[level];
    }

    /** 0..1 progress through the segment currently being filled (previous threshold ->
     *  next threshold), clamped; full (1) at max level. */
    public static float segmentFill(long soldTotal, int level, long[] thresholds) {
        long next = nextThreshold(level, thresholds);
        if (next < 0L) {
            return 1f; // max level — segment is full
        }
        long prev = previousThreshold(level, thresholds);
        // Equal or descending thresholds would make the span zero or negative. The floor of 1
        // avoids dividing by zero.
        long span = Math.max(1L, next - prev);
        // For example, 7,500 sold at level 1 gives (7,500−5,000)/5,000 = 0.5.
        long cur = Math.max(0L, soldTotal - prev);
        return Math.min(1f, cur / (float) span);
    }
}
