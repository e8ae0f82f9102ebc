package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.stock.StockPacker;

public final class GearTradeRules {

    private GearTradeRules() {
    }

    // gear trades one unit at a time: any positive count clamps to 1, anything else to 0.
    public static int clampTradeCount(boolean gear, int count, int maxNonGear) {
        if (gear) return count < 1 ? 0 : 1;
        return StockPacker.clampListCount(count, maxNonGear);
    }

    public static int tradeQtyCap(boolean gear, int available) {
        // Gear can be offered at most one at a time. Non-gear uses the packer cap.
        if (gear) return available < 1 ? 0 : 1;
        return StockPacker.listQtyCap(available);
    }

    // remaining durability as a whole 0..100 percent, or -1 once the stack carries none.
    public static int durabilityPercent(int damage, int maxDamage) {
        // Example: damage 13 with max 100 gives 87. Negative damage counts as 0, and damage beyond
        // max gives 0.
        if (maxDamage <= 0) return -1;
        int left = Math.max(0, maxDamage - Math.max(0, damage));
        int pct = (int) Math.round(100.0 * left / maxDamage);
        return Math.max(0, Math.min(100, pct));
    }

    // the small row label like "87%", or null when the stack has no durability bar at all.
    public static String durabilityPercentLabel(int damage, int maxDamage) {
        int pct = durabilityPercent(damage, maxDamage);
        return pct < 0 ? null : (pct + "%");
    }
}
