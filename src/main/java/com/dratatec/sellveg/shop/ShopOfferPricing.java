package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.market.SaleDiscountMath;

/** Daily shelf price: pick a rolled base inside a preset band, then derive the buy price
 *  from the rolled base, with an optional sale discount. */
public final class ShopOfferPricing {

    private ShopOfferPricing() {}

    /** Rolled shelf base in [lo,hi]: depends only on (dayIndex, shopId, itemId), so it's
     *  stable for the whole day on that shelf. */
    public static int bandPick(int lo, int hi, long dayIndex, String shopId, String itemId) {
        // Reversed bounds are accepted, and the floor is 1. For example, lo=8 and hi=3 gives the
        // range 3..8.
        int low = Math.max(1, Math.min(lo, hi));
        int high = Math.max(low, Math.max(lo, hi));
        int span = high - low + 1;
        // floorMod maps negative hashes into 0..span-1. A new dayIndex gives a new pick.
        int n = Math.floorMod(hash(dayIndex, shopId, itemId), span);
        return low + n;
    }

    /** Buy price = round(pick × buyMul), at least 1, then reduced by the sale percentage. */
    public static int buyFromPick(int pick, double buyMul, int salePercentOff) {
        // The pick and the result are each raised to at least 1. For example, pick 7 with buyMul
        // 1.5 gives 10.5, which rounds to 11.
        int buy = Math.max(1, (int) Math.round(Math.max(1, pick) * buyMul));
        // Sale price drop — the buyer pays the discounted figure.
        if (salePercentOff > 0) buy = SaleDiscountMath
                .applyPercentOff(buy, salePercentOff);
        return buy;
    }

    private static int hash(long dayIndex, String shopId, String itemId) {
        int h = Long.hashCode(dayIndex);
        h = 31 * h + (shopId == null ? 0 : shopId.hashCode());
        h = 31 * h + (itemId == null ? 0 : itemId.hashCode());
        return h;
    }
}
