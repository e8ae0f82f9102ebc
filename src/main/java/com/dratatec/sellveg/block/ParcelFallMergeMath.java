package com.dratatec.sellveg.block;

/** Pure logic for falling-parcel merge scatter. */
public final class ParcelFallMergeMath {
    private ParcelFallMergeMath() {}

    /**
     * True when a falling parcel with cargo ends at a position that holds a parcel box with
     * <em>empty</em> contents; the
     * {@link net.minecraftforge.event.entity.EntityLeaveLevelEvent} hook then skips
     * {@link ParcelBoxBlock#scatterFallCargo}.
     */
    public static boolean shouldDeferScatterForMerge(
            boolean parcelAtPos,
            boolean placedBeEmpty,
            boolean hasFallCargo) {
        // All three inputs must be true to defer; any false one means scatter. For example, (true,
        // true, false) gives false.
        if (!parcelAtPos) {
            return false;
        }
        if (!placedBeEmpty) {
            return false;
        }
        return hasFallCargo;
    }
}
