/*
 * Declares the mod's server-tunable settings as one Forge config spec: market price bands and
 * their daily drift, listing delays and sell odds, shop levels, parcel delivery, and sale limits.
 * Java initialises static fields in textual order. Every value is defined on the shared builder in
 * the order declared, and the spec is built from that builder last. Each value carries a default
 * and a range, and the range is checked for that value alone.
 */
package com.dratatec.sellveg.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SellVegConfig {
    /**
     * Every define call below appends to this builder, so it must stay the first static field.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The lower bound of 1.0 keeps the buy price at or above the reference; a reference of 100
     * gives 115 at the default.
     */
    public static final ForgeConfigSpec.DoubleValue BUY_PRICE_MULTIPLIER = BUILDER
            .comment("Mall buy price = market reference price * this multiplier.")
            .defineInRange("buyPriceMultiplier", 1.15, 1.0, 10.0);

    /**
     * The floor is capped at 1.0 and the cap below starts at 1.0, so the floor can never exceed
     * the cap. With a base of 40 and the defaults, the band is 20 to 80.
     */
    public static final ForgeConfigSpec.DoubleValue MARKET_MIN_RATIO = BUILDER
            .comment("Daily market price floor as ratio of base price.")
            .defineInRange("marketMinRatio", 0.5, 0.01, 1.0);
    public static final ForgeConfigSpec.DoubleValue MARKET_MAX_RATIO = BUILDER
            .comment("Daily market price cap as ratio of base price.")
            .defineInRange("marketMaxRatio", 2.0, 1.0, 10.0);
    public static final ForgeConfigSpec.IntValue MARKET_VOLUME_UNIT = BUILDER
            .comment("Item count that reaches the max daily band shift for items at/above the price anchor (default 256).")
            .defineInRange("marketVolumeUnit", 256, 1, 1_000_000);
    public static final ForgeConfigSpec.DoubleValue MARKET_MAX_SHIFT_RATIO = BUILDER
            .comment("Max daily band slide as a fraction of the original band midpoint.")
            .defineInRange("marketMaxShiftRatio", 0.5, 0.0, 1.0);
    public static final ForgeConfigSpec.DoubleValue MARKET_VOLUME_PRICE_ANCHOR = BUILDER
            .comment("Original-band midpoint at which volume weight reaches 1.0 (default 128). Cheaper goods scale down toward marketVolumeWeightMin.")
            .defineInRange("marketVolumePriceAnchor", 128.0, 1.0, 1_000_000.0);
    public static final ForgeConfigSpec.DoubleValue MARKET_VOLUME_WEIGHT_MIN = BUILDER
            .comment("Floor for volume weight. With defaults, ~640 trades hit the max daily shift for cheap goods (0.5 * 256 / 640 = 0.2).")
            .defineInRange("marketVolumeWeightMin", 0.2, 0.01, 1.0);
    /**
     * A value of 0 leaves the band where it is and 1 snaps it fully back. A live midpoint of 80
     * against an original of 100 moves to 80 + 0.15 * 20 = 83 per idle day.
     */
    public static final ForgeConfigSpec.DoubleValue MARKET_IDLE_RECOVER = BUILDER
            .comment("When an item has no net buy/sell that day, lerp the live band toward the original band.")
            .defineInRange("marketIdleRecover", 0.15, 0.0, 1.0);

    /**
     * The lower bound of 64 keeps each merged line at least one full stack.
     */
    public static final ForgeConfigSpec.IntValue BACKEND_SLOT_CAP = BUILDER
            .comment("Virtual backend slot cap per merged item line.")
            .defineInRange("backendSlotCap", 10_000, 64, 1_000_000);

    public static final ForgeConfigSpec.IntValue SALE_DAILY_CAP = BUILDER
            .comment("Max discounted (sale) items a player can buy per in-game day.")
            .defineInRange("saleDailyCap", 64, 1, 4096);

    /**
     * The upper bound of 64 keeps a single listing to one stack at most.
     */
    public static final ForgeConfigSpec.IntValue LIST_MAX_COUNT = BUILDER
            .comment("Maximum items per listing action.")
            .defineInRange("listMaxCount", 64, 1, 64);

    /**
     * At 20 ticks per second, the default of 6000 ticks is five minutes, and the 720_000 ceiling
     * is ten hours.
     */
    public static final ForgeConfigSpec.IntValue LISTING_BASE_DELAY_TICKS = BUILDER
            .comment("Base listing delay in ticks at market reference (exponential in price ratio).")
            .defineInRange("listingBaseDelayTicks", 6000, 1, 720_000);
    public static final ForgeConfigSpec.IntValue LISTING_MIN_DELAY_TICKS = BUILDER
            .comment("Minimum listing delay in ticks.")
            .defineInRange("listingMinDelayTicks", 20, 0, 720_000);
    public static final ForgeConfigSpec.IntValue LISTING_MAX_DELAY_TICKS = BUILDER
            .comment("Unused legacy field; delay no longer hard-caps (unsaleable ratio applies instead).")
            .defineInRange("listingMaxDelayTicks", 72_000, 20, 720_000);
    /**
     * Because the range starts at 1.01, the threshold always lies above the live-band high. With a
     * high of 80 and the default, any unit price of 160 or more never sells.
     */
    public static final ForgeConfigSpec.DoubleValue LISTING_UNSALEABLE_RATIO = BUILDER
            .comment("If unit price is at or above live-band high times this, the listing never sells (can cancel). Wait still uses price/reference.")
            .defineInRange("listingUnsaleableRatio", 2.0, 1.01, 100.0);
    /**
     * A reference of 100 with the default makes any price up to 85 eligible, and the chance below
     * then decides.
     */
    public static final ForgeConfigSpec.DoubleValue INSTANT_SELL_RATIO = BUILDER
            .comment("If playerPrice/marketRef is at or below this, instant-sell chance applies.")
            .defineInRange("instantSellRatio", 0.85, 0.01, 1.0);
    public static final ForgeConfigSpec.DoubleValue INSTANT_SELL_CHANCE = BUILDER
            .comment("Chance to sell immediately when underpriced.")
            .defineInRange("instantSellChance", 0.5, 0.0, 1.0);

    /**
     * The five defaults map in order to levels 1 through 5. The validator only checks that each
     * entry is a Number.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> SHOP_UPGRADE_THRESHOLDS = BUILDER
            .comment("Cumulative sell revenue to reach shop levels 1-5.")
            .defineList("shopUpgradeThresholds", List.of(5_000, 10_000, 100_000, 500_000, 1_000_000),
                    o -> o instanceof Number);

    /**
     * The default of 27 matches a single chest, and the cap of 54 matches a double chest.
     */
    public static final ForgeConfigSpec.IntValue BOX_SLOT_CAPACITY = BUILDER
            .comment("Inventory slots per parcel box.")
            .defineInRange("boxSlotCapacity", 27, 1, 54);

    /**
     * 2400 ticks is two minutes and 12_000 is ten minutes, which gives a default arrival window of
     * two to ten minutes.
     */
    public static final ForgeConfigSpec.IntValue DELIVERY_MIN_TICKS = BUILDER
            .comment("Minimum ticks before a parcel arrives.")
            .defineInRange("deliveryMinTicks", 2400, 1, 720_000);
    public static final ForgeConfigSpec.IntValue DELIVERY_MAX_TICKS = BUILDER
            .comment("Maximum ticks before a parcel arrives.")
            .defineInRange("deliveryMaxTicks", 12_000, 1, 720_000);
    public static final ForgeConfigSpec.IntValue DELIVERY_RETRY_TICKS = BUILDER
            .comment("Retry delay when the drop column is blocked.")
            .defineInRange("deliveryRetryTicks", 200, 1, 72_000);
    /**
     * Counts blocks upward from the drop point. Reaching this count makes delivery wait
     * deliveryRetryTicks before trying again.
     */
    public static final ForgeConfigSpec.IntValue DELIVERY_COLUMN_MAX = BUILDER
            .comment("Treat the column as full after this many blocks above the drop point.")
            .defineInRange("deliveryColumnMax", 32, 1, 128);
    public static final ForgeConfigSpec.IntValue DELIVERY_PENDING_CAP = BUILDER
            .comment("Max in-transit parcel boxes per player. Checkout/buy-now refuse when full.")
            .defineInRange("deliveryPendingCap", 32, 1, 256);
    public static final ForgeConfigSpec.BooleanValue DELIVERY_CHAT_ENABLED = BUILDER
            .comment("Send chat messages on delivery or when the column is blocked. Sound is controlled separately.")
            .define("deliveryChatEnabled", true);
    public static final ForgeConfigSpec.BooleanValue DELIVERY_SOUND_ENABLED = BUILDER
            .comment("Play a short sound on delivery. Independent of deliveryChatEnabled.")
            .define("deliverySoundEnabled", true);

    /**
     * The range tops out at 1.0, so hot sale can only shorten a delay; 6000 ticks becomes 4200 at
     * the default.
     */
    public static final ForgeConfigSpec.DoubleValue HOT_SALE_DELAY_MULTIPLIER = BUILDER
            .comment("Listing delay multiplier for daily hot-sale items.")
            .defineInRange("hotSaleDelayMultiplier", 0.7, 0.1, 1.0);
    public static final ForgeConfigSpec.DoubleValue SALE_BUY_MULTIPLIER = BUILDER
            .comment("Unused legacy field; daily sales now roll 10–99% off per shop listing.")
            .defineInRange("saleBuyMultiplier", 0.8, 0.1, 1.0);

    /**
     * Built after every define; any value declared below this line would not be part of the spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private SellVegConfig() {}
}
