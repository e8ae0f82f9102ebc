package com.dratatec.sellveg.order;

import java.util.UUID;

/** Delivery arrival messages, picked by shipment id hash rather than at random. */
public final class DeliveryPhrases {

    public static final int COUNT = 2;

    private DeliveryPhrases() {}

    /** Stable phrase index for a shipment id; null ids map to index 0. */
    public static int index(UUID shipmentId) {
        long bits = shipmentId == null ? 0L : shipmentId.getMostSignificantBits() ^ shipmentId.getLeastSignificantBits();
        // floorMod keeps negative hashes in 0..COUNT-1. A lang key must exist for every index
        // below COUNT.
        return Math.floorMod(Long.hashCode(bits), COUNT);
    }

    public static String langKey(UUID shipmentId) {
        return "message.homestead_sell_veg.delivery_arrived." + index(shipmentId);
    }
}
