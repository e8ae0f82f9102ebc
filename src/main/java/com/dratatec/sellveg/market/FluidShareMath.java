package com.dratatec.sellveg.market;

/** Pure fluid accounting used by the Forge recipe index. */
public final class FluidShareMath {
    private FluidShareMath() {}

    /** Cost of the used part of a produced fluid amount: multiply first, then divide. */
    public static double share(double totalCost, int producedMb, int usedMb) {
        // Any non-positive input gives 0, so the division below never divides by zero or a
        // negative amount.
        if (totalCost <= 0.0D || producedMb <= 0 || usedMb <= 0) return 0.0D;
        // Example: cost 9 for 1000 mB with 250 mB used gives 9 * 250 / 1000 = 2.25.
        return totalCost * usedMb / producedMb;
    }

    /**
     * Cheapest of the non-negative option costs, or -1 when there is none. Negative entries mark
     * options that cannot be priced.
     */
    public static int cheapest(int[] optionCosts) {
        int best = Integer.MAX_VALUE;
        for (int cost : optionCosts) {
            if (cost >= 0) best = Math.min(best, cost);
        }
        // An empty array, or one with only negative entries, gives -1.
        return best == Integer.MAX_VALUE ? -1 : best;
    }

    /** A used fluid amount without a known cost leaves the recipe unpriceable. */
    public static boolean incompleteFluid(int usedMb, double fluidCost) {
        return usedMb > 0 && fluidCost <= 0.0D;
    }
}
