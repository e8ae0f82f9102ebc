/*
 * Picks up to distinctItems random items without repeats and lists each at one to three random
 * shops, each with its own rolled discount. Items that have no shops, or where a rolled discount
 * leaves the price unchanged, are skipped and don't count toward the target, so fewer items can
 * come back. All randomness flows through randomBelow in a fixed call order.
 */
package com.dratatec.sellveg.market;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;
import java.util.function.ToIntBiFunction;

/**
 * Pure random-roll policy for vendor sales: every distinct accepted item gets at least one shop listing.
 */
public final class SaleRollMath {
    public static final int MAX_SHOPS_PER_ITEM = 3;
    public record Listing(String itemKey, String shopId, int percentOff) {}

    private SaleRollMath() {}

    public static List<Listing> roll(List<String> itemKeys, Function<String, List<String>> shopsOf,
            ToIntBiFunction<String, String> baseBuyPriceOf, int distinctItems,
            IntUnaryOperator randomBelow) {
        List<String> pool = new ArrayList<>(itemKeys);
        List<Listing> out = new ArrayList<>();
        // A negative distinctItems gives zero, and the count never exceeds the number of keys.
        int want = Math.max(0, Math.min(distinctItems, pool.size()));
        int accepted = 0;
        while (accepted < want && !pool.isEmpty()) {
            String item = pool.remove(randomBelow.applyAsInt(pool.size()));
            List<String> shops = new ArrayList<>();
            List<String> available = shopsOf.apply(item);
            if (available != null) shops.addAll(available);
            if (shops.isEmpty()) continue;

            int cap = Math.min(MAX_SHOPS_PER_ITEM, shops.size());
            // With cap 3, n is 1 plus a draw from 0..2, so 1..3; with cap 1 no draw is taken.
            int n = cap <= 1 ? 1 : 1 + randomBelow.applyAsInt(cap);  // guaranteed >= 1.
            List<Listing> batch = new ArrayList<>();
            boolean anyUnchanged = false;
            for (int s = 0; s < n && !shops.isEmpty(); s++) {
                String shop = shops.remove(randomBelow.applyAsInt(shops.size()));
                int percent = SaleDiscountMath.rollPercentOff(randomBelow);
                int base = Math.max(1, baseBuyPriceOf.applyAsInt(item, shop));
                // Base 5 at 10% off rounds 4.5 up to 5, so the item is dropped.
                if (SaleDiscountMath.priceUnchanged(base, percent)) {
                    // Drop the whole item, including shop entries already rolled for it.
                    anyUnchanged = true;
                    break;
                }
                batch.add(new Listing(item, shop, percent));
            }
            if (anyUnchanged || batch.isEmpty()) continue;
            out.addAll(batch);
            accepted++;
        }
        return out;
    }
}
