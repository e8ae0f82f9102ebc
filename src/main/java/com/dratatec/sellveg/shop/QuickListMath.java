/*
 * Turns a slot's stack size into a listing count, and a price band into a suggested midpoint.
 */
package com.dratatec.sellveg.shop;

/** Count and suggested price helpers for quick listing. */
public final class QuickListMath {
    private QuickListMath() {
    }

    /**
     * Treats the item as non-gear.
     */
    public static int listCount(int slotCount, boolean wholeStack, int maxList) {
        return listCount(slotCount, wholeStack, maxList, false);
    }

    public static int listCount(int slotCount, boolean wholeStack, int maxList, boolean gear) {
        if (slotCount < 1) {
            return 0;
        }
        int want = wholeStack ? slotCount : 1;
        return GearTradeRules.clampTradeCount(gear, want, maxList);
    }

    public static int suggestMid(int bandLo, int bandHi) {
        int lo = Math.max(1, bandLo);
        int hi = Math.max(lo, bandHi);
        // Example: band 0..7 gives lo 1, hi 7 and mid 4. A hi below lo is raised to lo first.
        return Math.max(1, (lo + hi) / 2);
    }
}
