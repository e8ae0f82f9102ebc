package com.dratatec.sellveg.order;

/**
 * Count rule for the summary line of a shipment.
 */
public final class ShipmentCountMath {

    private ShipmentCountMath() {
    }

    /** Sum of counts[i] over the slots marked as the primary kind (kinds[i] != 0). */
    public static int primaryKindTotal(int[] counts, int[] kinds) {
        int total = 0;
        for (int i = 0; i < counts.length && i < kinds.length; i++) {
            if (kinds[i] != 0) {
                total += counts[i];
            }
        }
        return total;
    }
}
