package com.dratatec.sellveg.order;

/**
 * Overflow rule for adding to a pending shipment.
 */
public final class ShipmentCapacity {

    private ShipmentCapacity() {
    }

    public static boolean canAdd(int pending, int adding, int cap) {
        if (adding <= 0) {
            return true;
        }
        // Past this check cap >= 0 and adding > 0, so cap - adding cannot overflow int, while
        // pending + adding could.
        if (cap < 0) {
            return false;
        }
        // same as pending + adding <= cap
        return pending <= cap - adding;
    }
}
