/*
 * Converts item counts to stacks and stacks to boxes by ceiling division, returning 0 for any
 * non-positive input.
 */
package com.dratatec.sellveg.order;

/**
 * 包装计算：件数 → 叠数 → 盒数，均向上取整。
 */
public final class ParcelPacker {

    private ParcelPacker() {}

    /** 总件数至少需要多少格空间（即压成多少叠）。 */
    public static int stacksForCount(int totalCount, int stackSize) {
        if (totalCount <= 0 || stackSize <= 0) {
            return 0;
        }
        // Ceiling division: 10 items in stacks of 4 gives (10+3)/4 = 3.
        return (totalCount + stackSize - 1) / stackSize;
    }

    /** 装满 stackCount 格需要多少个盒（向上取整）。 */
    public static int boxesForStacks(int stackCount, int slotsPerBox) {
        if (stackCount <= 0 || slotsPerBox <= 0) {
            return 0;
        }
        return (stackCount + slotsPerBox - 1) / slotsPerBox;
    }
}
