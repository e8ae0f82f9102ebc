/*
 * Keeps one server-wide market state: per-item buy bands and reference prices, daily trade
 * counters, hot items, per-shop limited-time sale discounts and enchanted gear offers. Prices are
 * worked out when asked for: getLiveBand reconciles the stored band with PriceCatalog's canonical
 * band and the craft-cost floor, and the per-shop price methods take a point in that band from the
 * day index, shop id and item key, then apply the configured multiplier and any sale discount.
 * applyEndOfDayAdjustments moves bands by net trade volume, while rollNewDay fixes the day's band,
 * clears counters and rerolls hot items, sales and gear offers. save and load carry everything
 * through NBT, and load repairs malformed sale entries or flags them for a reroll.
 */
package com.dratatec.sellveg.market;

import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.shop.GearOffers;
import com.dratatec.sellveg.shop.PresetShop;
import com.dratatec.sellveg.shop.PresetShops;
import com.dratatec.sellveg.shop.QuickListMath;
import com.dratatec.sellveg.shop.ShopOfferPricing;
import com.dratatec.sellveg.shop.ShopOffers;
import com.dratatec.sellveg.shop.ShopShelfPlanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 全服统一行情：持久化价格区间与参考价、每日热销、限时特价与附魔工装。
 */
public final class MarketData {

    /**
     * NBT keys for the scalar fields and the per-item maps written by save and read back by load.
     */
    private static final String KEY_DAY = "DayIndex";
    private static final String KEY_SETTLED = "SettledWorldDay";
    private static final String KEY_INIT = "Init";
    /** 物价合约版本 */
    private static final String KEY_PRICING_RULES = "PricingRules";
    private static final String KEY_PRICES = "Prices";
    private static final String KEY_SOLD = "SoldToday";
    private static final String KEY_BOUGHT = "BoughtToday";

    /**
     * Stored as a plain int beside the per-item maps, not as a list.
     */
    private static final String KEY_SALE_BOUGHT = "SaleBoughtToday";

    private static final String KEY_BAND_LO = "BandLo";
    private static final String KEY_BAND_HI = "BandHi";

    /**
     * Compared with the persisted pricingRulesVersion in syncPricingRules. A save without the key
     * loads as 0, so it never matches and the next sync resets every band.
     */
    public static final int PRICING_RULES_VERSION = 11;

    /**
     * Per-item reference price. getReferencePrice clamps it into the live band and raises it to
     * the craft floor, so a stored value outside the band is tolerated.
     */
    private final Map<Item, Integer> referencePrices = new HashMap<>();
    /** 今日可买区间下限/上限；与 {@link #referencePrices} 同步滚动 */
    private final Map<Item, Integer> bandLo = new HashMap<>();
    /**
     * A missing entry in either band map falls back to the catalog band in getLiveBand.
     */
    private final Map<Item, Integer> bandHi = new HashMap<>();
    /**
     * Per-item counters summed by recordSold and recordBought. Both maps are cleared at end of day
     * and again at the start of a new day.
     */
    private final Map<Item, Integer> soldToday = new HashMap<>();
    private final Map<Item, Integer> boughtToday = new HashMap<>();
    /** 今日限时特价货被买走的件数。 */
    private int saleBoughtToday;
    /**
     * One to three items chosen by rollActivities; only read through isHot and hotItems.
     */
    private final Set<Item> hotItems = new HashSet<>();
    /**
     * 限时特价：每个商品挂在哪些商店、各自几折。key=物品；value=商店id→折扣百分比。
     * 每个商品最多 3 家商店（见 {@link #rollActivities}）。
     */
    private final Map<Item, Map<String, Integer>> saleShops = new HashMap<>();
    /** 当日附魔工装报价 */
    private final List<GearOffers.Offer> gearEnchantOffers = new ArrayList<>();
    /** 读档发现旧字段等情况下置 true，强制重投特价 */
    private boolean forceSaleReroll;
    /**
     * Day counter written only by rollNewDay and load. It also seeds bandPick, so every shop's buy
     * price changes only when this value changes.
     */
    private long dayIndex;
    /** 已结算过涨跌的世界日（{@code worldDay}）；未结算过为 -1。 */
    private long lastSettledWorldDay = -1L;
    /** 与 {@link #PRICING_RULES_VERSION} 不一致时触发 {@link #resetBandsToCatalog} */
    private int pricingRulesVersion;
    /**
     * Set by rollNewDay. On load it is also inferred as true when any prices, hot items or sales
     * were stored, even if the flag itself was false.
     */
    private boolean initialized;

    public long getDayIndex() {
        return dayIndex;
    }

    public long getLastSettledWorldDay() {
        return lastSettledWorldDay;
    }

    public void markSettledWorldDay(long worldDay) {
        this.lastSettledWorldDay = worldDay;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** 今日可买区间：持久区间；需按 catalog 重新对齐时改用 catalog 区间（上限计入合成成本底）。 */
    public int[] getLiveBand(Item item) {
        int[] canonical = PriceCatalog.marketBand(item);
        if (canonical == null) {
            return null;
        }
        int lo = bandLo.getOrDefault(item, canonical[0]);
        int hi = bandHi.getOrDefault(item, canonical[1]);
        int craftFloor = liveBandCraftFloor(item);
        if (PriceMath.needsCatalogBandRebase(lo, hi, canonical[0], canonical[1], craftFloor)) {
            return PriceMath.resolveLiveBand(canonical[0], PriceMath.bandHiWithCraftFloor(canonical[1], craftFloor, false));
        }
        return PriceMath.resolveLiveBand(lo, hi);
    }

    /**
     * 若持久化价格合约版本与 {@link #PRICING_RULES_VERSION} 不一致，将可买区间重置为 catalog 对齐合约、重投参考价并清空附魔工装；
     * 否则只把需要重新对齐的商品区间拉回 catalog。
     *
     * @return 是否有数据被改动
     */
    public boolean syncPricingRules(RandomSource rng) {
        // A version mismatch takes the full reset path, which rerolls reference prices at random
        // and drops gear offers, because those were priced against the old bands.
        if (pricingRulesVersion != PRICING_RULES_VERSION) {
            pricingRulesVersion = PRICING_RULES_VERSION;
            resetBandsToCatalog(rng);
            gearEnchantOffers.clear();
            return true;
        }
        boolean changed = false;
        for (Item item : PriceCatalog.collectTradeableItems()) {
            int[] canonical = PriceCatalog.marketBand(item);
            if (canonical == null) {
                continue;
            }
            int craftFloor = liveBandCraftFloor(item);
            int lo = bandLo.getOrDefault(item, canonical[0]);
            int hi = bandHi.getOrDefault(item, canonical[1]);
            if (!PriceMath.needsCatalogBandRebase(lo, hi, canonical[0], canonical[1], craftFloor)) {
                continue;
            }
            int nextHi = PriceMath.bandHiWithCraftFloor(canonical[1], craftFloor, false);
            bandLo.put(item, canonical[0]);
            bandHi.put(item, nextHi);
            // Reference is the band midpoint, lifted above the craft floor. For example, with
            // catalog low 10, nextHi 20 and craft floor 18, the midpoint 15 becomes max(15, 19) =
            // 19.
            int reference = (canonical[0] + nextHi) / 2;
            referencePrices.put(item, craftFloor > 0 ? Math.max(reference, craftFloor + 1) : reference);
            changed = true;
        }
        return changed;
    }

    /** 所有可买商品可买区间对齐 catalog 合约（保留 SoldToday 等交易残留不动）。 */
    private void resetBandsToCatalog(RandomSource rng) {
        for (Item item : PriceCatalog.collectTradeableItems()) {
            int[] canonical = PriceCatalog.marketBand(item);
            if (canonical == null) {
                continue;
            }
            int craftFloor = liveBandCraftFloor(item);
            int hi = PriceMath.bandHiWithCraftFloor(canonical[1], craftFloor, false);
            bandLo.put(item, canonical[0]);
            bandHi.put(item, hi);
            // span is the inclusive width of the band with at least 1, so a band with hi equal to
            // lo still gives a valid random bound and a reference equal to lo.
            int span = Math.max(1, hi - canonical[0] + 1);
            int reference = canonical[0] + rng.m_188503_(span);
            if (craftFloor > 0) {
                reference = Math.max(reference, craftFloor + 1);
            }
            referencePrices.put(item, reference);
        }
    }

    /**
     * Cheapest recipe cost per crafted result, turned by PriceMath into the floor used for band
     * highs. Items that PriceCatalog marks as ignoring the floor pass that flag through.
     */
    private static int liveBandCraftFloor(Item item) {
        int craft = FoodRecipeIndex.cheapestCraftCostPerResult(item);
        return PriceMath.craftFloorForLiveBand(craft, PriceCatalog.ignoresCraftFloor(item));
    }

    /** 参考价：夹在今日 {@link #getLiveBand} 内，再抬到合成成本底。 */
    public int getReferencePrice(Item item) {
        int[] band = getLiveBand(item);
        if (band == null) {
            return 0;
        }
        int fallback = (band[0] + band[1]) / 2;
        int raw = referencePrices.getOrDefault(item, fallback);
        int ref = PriceMath.clampRange(raw, band[0], band[1]);
        return PriceCatalog.raiseToCraftFloor(item, ref);
    }

    /** 快速上架默认售价：今日可买区间中点。 */
    public int getSuggestMid(Item item) {
        int[] band = getLiveBand(item);
        if (band == null) {
            return 0;
        }
        return QuickListMath.suggestMid(band[0], band[1]);
    }

    /** 玩家购买价：货架上最便宜商店的当前物价。 */
    public int getBuyPrice(Item item) {
        String shopId = cheapestShop(item);
        if (shopId != null && !shopId.isEmpty()) {
            return getShopBuyPrice(shopId, item);
        }
        int buy = PriceCatalog.getBuyPrice(this, item);
        return PriceCatalog.raiseToCraftFloor(item, buy);
    }

    /** 某商店的玩家买价基线（不含特价折扣）；按日与商店确定，日内价格不变。 */
    public int getShopBaseBuyPrice(String shopId, Item item) {
        int[] band = getLiveBand(item);
        if (band == null) {
            return 0;
        }
        double mult;
        try {
            mult = SellVegConfig.BUY_PRICE_MULTIPLIER.get();
        } catch (Exception e) {
            mult = 1.15;
        }
        int pick = ShopOfferPricing.bandPick(band[0], band[1], dayIndex, shopId, ShopOffers.itemKey(item));
        int buy = ShopOfferPricing.buyFromPick(pick, mult, 0);
        return PriceCatalog.raiseToCraftFloor(item, buy);
    }

    /** 商店实际售价：基线价计入该商店的限时特价折扣。 */
    public int getShopBuyPrice(String shopId, Item item) {
        int[] band = getLiveBand(item);
        if (band == null) {
            return 0;
        }
        double mult;
        try {
            mult = SellVegConfig.BUY_PRICE_MULTIPLIER.get();
        } catch (Exception e) {
            mult = 1.15;
        }
        int pick = ShopOfferPricing.bandPick(band[0], band[1], dayIndex, shopId, ShopOffers.itemKey(item));
        int buy = ShopOfferPricing.buyFromPick(pick, mult, getSalePercent(shopId, item));
        return PriceCatalog.raiseToCraftFloor(item, buy);
    }

    /** 该商店今天是否卖这种物品。 */
    public boolean shopSells(String shopId, Item item) {
        return ShopOffers.current().sells(shopId, ShopOffers.itemKey(item));
    }

    /** 当前有此物品的商店里，买价最便宜的那家（空字符串=现在没哪家有货）。 */
    public String cheapestShop(Item item) {
        String best = "";
        int bestPrice = Integer.MAX_VALUE;
        for (String shopId : ShopOffers.current().shopsFor(ShopOffers.itemKey(item))) {
            int price = getShopBuyPrice(shopId, item);
            if (price < bestPrice || (price == bestPrice && shopId.compareTo(best) < 0)) {
                bestPrice = price;
                best = shopId;
            }
        }
        return best;
    }

    public boolean isHot(Item item) {
        return hotItems.contains(item);
    }

    /** 该物品任一商店有限时特价（无视商店）。 */
    public boolean isSale(Item item) {
        Map<String, Integer> shops = saleShops.get(item);
        return shops != null && !shops.isEmpty();
    }

    /** 该物品在 {@code shopId} 是否在限时特价。 */
    public boolean isSale(String shopId, Item item) {
        return getSalePercent(shopId, item) > 0;
    }

    /** 该物品在 {@code shopId} 的特价折扣百分比（无特价=0）。 */
    public int getSalePercent(String shopId, Item item) {
        Map<String, Integer> shops = saleShops.get(item);
        if (shops == null || shopId == null) {
            return 0;
        }
        int pct = shops.getOrDefault(shopId, 0);
        return Math.max(0, pct);
    }

    /**
     * Returns the live set, not a copy; callers that mutate it change market state directly.
     */
    public Set<Item> hotItems() {
        return hotItems;
    }

    /**
     * Key view of saleShops, so it reflects later rerolls and removals.
     */
    public Set<Item> saleItems() {
        return saleShops.keySet();
    }

    /** 今日限时特价货被买走的件数。 */
    public int getSaleBoughtToday() {
        return saleBoughtToday;
    }

    /** 逛街者从货架买走 {@code count} 件特价货。 */
    public void recordSaleBought(int count) {
        if (count > 0) {
            saleBoughtToday += count;
        }
    }

    /**
     * 特价数据是否需要重投：读档强制重投、某商品没有商店或超过 3 家、或折扣不在 1～99 之内。
     */
    public boolean saleSpreadInvalid() {
        if (forceSaleReroll) {
            return true;
        }
        if (saleShops.isEmpty()) {
            return false;
        }
        for (Map<String, Integer> m : saleShops.values()) {
            if (m == null || m.isEmpty() || m.size() > SaleRollMath.MAX_SHOPS_PER_ITEM) {
                return true;
            }
            for (int pct : m.values()) {
                if (pct < 1 || pct > 99) {
                    return true;
                }
            }
        }
        return false;
    }

    public void recordSold(Item item, int count) {
        soldToday.merge(item, count, Integer::sum);
    }

    public void recordBought(Item item, int count) {
        boughtToday.merge(item, count, Integer::sum);
    }

    /** 跨日：清空当日成交，固定今日区间，回填/夹紧参考价，再重投热销、特价与附魔工装。 */
    public void rollNewDay(long newDayIndex, RandomSource rng) {
        this.dayIndex = newDayIndex;
        this.initialized = true;
        soldToday.clear();
        boughtToday.clear();
        saleBoughtToday = 0;

        for (Item item : PriceCatalog.collectTradeableItems()) {
            int[] band = getLiveBand(item);
            if (band == null) {
                continue;
            }
            int craftFloor = liveBandCraftFloor(item);
            bandLo.put(item, band[0]);
            bandHi.put(item, band[1]);

            Integer stored = referencePrices.get(item);
            // Items without a stored reference get a random value inside the band; stored ones are
            // clamped into it.
            int ref = stored == null
                    ? band[0] + rng.m_188503_(Math.max(1, band[1] - band[0] + 1))
                    : PriceMath.clampRange(stored, band[0], band[1]);
            if (craftFloor > 0) {
                // Unlike syncPricingRules, the lift is capped at the band high. For example, band
                // 10–20 with a stored 12 and craft floor 25 gives max(12, min(20, 26)) = 20.
                ref = Math.max(ref, Math.min(band[1], craftFloor + 1));
            }
            referencePrices.put(item, ref);
        }

        // Sales are rolled before gear offers, and both draw from the same rng, so the order
        // changes which values each gets.
        rollActivities(rng);
        rollGearEnchantOffers(rng);
    }

    public List<GearOffers.Offer> gearEnchantOffers() {
        // Read-only view of the live list; it reflects later rerolls.
        return Collections.unmodifiableList(gearEnchantOffers);
    }

    public GearOffers.Offer findGearEnchantOffer(String shopId, ItemStack tool) {
        return GearOffers.findOffer(gearEnchantOffers, shopId, tool);
    }

    /**
     * A java.util.Random seeded from rng feeds GearOffers. Only gear shops get offers, each built
     * from the items that shop sells today and priced from its base buy price with a floor of 1.
     */
    public void rollGearEnchantOffers(RandomSource rng) {
        gearEnchantOffers.clear();
        Random random = new Random(rng.m_188505_());
        List<Item> all = PriceCatalog.collectTradeableItems();
        for (PresetShop shop : PresetShops.ALL) {
            if (!GearOffers.isGearShop(shop.id())) {
                continue;
            }
            List<Item> catalog = new ArrayList<>();
            for (Item item : all) {
                if (shopSells(shop.id(), item)) {
                    catalog.add(item);
                }
            }
            gearEnchantOffers.addAll(GearOffers.rollForShop(
                    shop.id(),
                    catalog,
                    item -> Math.max(1, getShopBaseBuyPrice(shop.id(), item)),
                    random));
        }
    }

    /**
     * 每日随机 1～3 种可买商品热销。
     *
     * <p><b>限时特价</b>：每次最多 5～8 种商品（不超过可买商品数），由 {@link SaleRollMath#roll} 挑选商店与折扣；
     * 每种最多 3 家商店，折扣夹在 10%～99%。</p>
     */
    public void rollActivities(RandomSource rng) {
        hotItems.clear();
        saleShops.clear();
        forceSaleReroll = false;
        List<Item> pool = PriceCatalog.collectTradeableItems();
        if (pool.isEmpty()) {
            return;
        }

        // Draws one to the smaller of 3 and the pool size: a pool of 1 gives exactly one hot item,
        // and a pool of 5 gives one to three.
        int hotCount = 1 + rng.m_188503_(Math.min(3, pool.size()));
        pickUnique(pool, hotCount, hotItems, rng);

        // 具体挑选交给 SaleRollMath；此处仅注入货架与商店基准价。
        ShopShelfPlanner.Assignment shelf = ShopOffers.current();
        List<String> eligibleKeys = new ArrayList<>();
        for (Item it : pool) {
            eligibleKeys.add(ShopOffers.itemKey(it));
        }
        // Five to eight distinct sale items, cut to the pool size: a pool of 6 with a draw of 7
        // allows 6.
        int maxDistinct = Math.min(pool.size(), 5 + rng.m_188503_(4));
        List<SaleRollMath.Listing> listings = SaleRollMath.roll(
                eligibleKeys,
                key -> new ArrayList<>(shelf.shopsFor(key)),
                (key, shopId) -> {
                    // Keys that do not resolve to a real item get a base price of 1 so
                    // SaleRollMath still has a positive number to work with.
                    ResourceLocation rl = new ResourceLocation(key);
                    Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
                    if (item == null || item == Items.f_41852_) {
                        return 1;
                    }
                    return getShopBaseBuyPrice(shopId, item);
                },
                maxDistinct,
                n -> n <= 0 ? 0 : rng.m_188503_(n));

        // Listings whose key no longer resolves are skipped. putSale clamps percents and caps
        // shops per item, and sanitizeSaleShops trims anything still over the cap.
        for (SaleRollMath.Listing listing : listings) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(listing.itemKey()));
            if (item == null || item == Items.f_41852_) {
                continue;
            }
            putSale(item, listing.shopId(), listing.percentOff());
        }
        sanitizeSaleShops();
    }

    /**
     * Empty or null shop ids are dropped. Once an item already has the maximum number of shops,
     * new shops are ignored but an existing shop's percent can still be overwritten.
     */
    private void putSale(Item item, String shopId, int pct) {
        if (shopId == null || shopId.isEmpty()) {
            return;
        }
        int p = Math.max(10, Math.min(99, pct));
        Map<String, Integer> shops = saleShops.computeIfAbsent(item, k -> new HashMap<>());
        if (shops.size() >= SaleRollMath.MAX_SHOPS_PER_ITEM && !shops.containsKey(shopId)) {
            return;
        }
        shops.put(shopId, p);
    }

    /**
     * Trims any item with too many shops down to MAX_SHOPS_PER_ITEM, keeping the deepest
     * discounts; among equal percents the survivors follow the map's iteration order.
     */
    private void sanitizeSaleShops() {
        for (Map.Entry<Item, Map<String, Integer>> e : saleShops.entrySet()) {
            Map<String, Integer> m = e.getValue();
            if (m == null || m.size() <= SaleRollMath.MAX_SHOPS_PER_ITEM) {
                continue;
            }
            List<Map.Entry<String, Integer>> top = new ArrayList<>(m.entrySet());
            top.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
            m.clear();
            for (int i = 0; i < SaleRollMath.MAX_SHOPS_PER_ITEM && i < top.size(); i++) {
                Map.Entry<String, Integer> t = top.get(i);
                m.put(t.getKey(), t.getValue());
            }
        }
    }

    /**
     * Removes from a copy so an item is never picked twice and the caller's pool is left
     * unchanged; count is cut short if the pool runs out.
     */
    private static void pickUnique(List<Item> pool, int count, Set<Item> target, RandomSource rng) {
        List<Item> copy = new ArrayList<>(pool);
        for (int i = 0; i < count && !copy.isEmpty(); i++) {
            target.add(copy.remove(rng.m_188503_(copy.size())));
        }
    }

    /**
     * 结算当日供给需求压力（{@link PriceMath#shiftBand}），无净成交时向 catalog 区间回复，并滑动参考价。
     */
    public void applyEndOfDayAdjustments() {
        int volumeUnit = 256;
        double maxShift = 0.5;
        double volumeAnchor = 128.0;
        double spreadMin = 0.2;
        double idleRecover = 0.15;
        double bandMinRatio = 0.5;
        double bandMaxRatio = 2.0;
        try {
            volumeUnit = SellVegConfig.MARKET_VOLUME_UNIT.get();
            maxShift = SellVegConfig.MARKET_MAX_SHIFT_RATIO.get();
            volumeAnchor = SellVegConfig.MARKET_VOLUME_PRICE_ANCHOR.get();
            spreadMin = SellVegConfig.MARKET_VOLUME_WEIGHT_MIN.get();
            idleRecover = SellVegConfig.MARKET_IDLE_RECOVER.get();
            bandMinRatio = SellVegConfig.MARKET_MIN_RATIO.get();
            bandMaxRatio = SellVegConfig.MARKET_MAX_RATIO.get();
        } catch (Exception ignored) {
            // config 不可用时使用默认值
        }

        for (Item item : PriceCatalog.collectTradeableItems()) {
            int[] canonical = PriceCatalog.marketBand(item);
            int[] band = getLiveBand(item);
            if (canonical == null || band == null) {
                continue;
            }

            int sold = soldToday.getOrDefault(item, 0);
            int bought = boughtToday.getOrDefault(item, 0);

            int[] nextBand;
            // Equal counts, including none at all, mean no net pressure, so the band drifts back
            // toward the catalog band by idleRecover instead of shifting.
            if (sold == bought) {
                nextBand = PriceMath.recoverBand(band[0], band[1], canonical[0], canonical[1], idleRecover);
            } else {
                nextBand = PriceMath.shiftBand(
                        band[0], band[1], canonical[0], canonical[1],
                        sold, bought, volumeUnit, maxShift, volumeAnchor, spreadMin);
            }
            // Both bounds are then held within the configured ratios of the catalog bounds,
            // whichever path produced them.
            nextBand = PriceMath.clampBandToOrigRatios(
                    nextBand[0], nextBand[1], canonical[0], canonical[1],
                    bandMinRatio, bandMaxRatio);

            int fallback = (band[0] + band[1]) / 2;
            int reference = referencePrices.getOrDefault(item, fallback);
            // The reference is moved from the old band to the new one by PriceMath, with the old
            // band midpoint standing in when no reference was stored.
            reference = PriceMath.slideReference(reference, band[0], band[1], nextBand[0], nextBand[1]);

            referencePrices.put(item, reference);
            bandLo.put(item, nextBand[0]);
            bandHi.put(item, nextBand[1]);
        }

        // Sale purchase count is not reset here; rollNewDay clears it.
        soldToday.clear();
        boughtToday.clear();
    }

    /**
     * Map fields are written as lists of Id/Value compounds, sales as one Id/Shop/Percent compound
     * per shop, and gear offers through GearOffers.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_(KEY_DAY, dayIndex);
        tag.m_128356_(KEY_SETTLED, lastSettledWorldDay);
        tag.m_128379_(KEY_INIT, initialized);
        tag.m_128405_(KEY_PRICING_RULES, pricingRulesVersion);

        tag.m_128365_(KEY_PRICES, saveItemIntMap(referencePrices));
        tag.m_128365_(KEY_BAND_LO, saveItemIntMap(bandLo));
        tag.m_128365_(KEY_BAND_HI, saveItemIntMap(bandHi));
        tag.m_128365_(KEY_SOLD, saveItemIntMap(soldToday));
        tag.m_128365_(KEY_BOUGHT, saveItemIntMap(boughtToday));
        tag.m_128405_(KEY_SALE_BOUGHT, saleBoughtToday);
        tag.m_128365_("Hot", saveItemSet(hotItems));
        tag.m_128365_("Sale", saveSaleListings());
        tag.m_128365_("GearEnchants", GearOffers.saveOffers(gearEnchantOffers));
        return tag;
    }

    /**
     * Every field is cleared before reading, so keys missing from the tag leave empty maps rather
     * than stale values from an earlier load.
     */
    public void load(CompoundTag tag) {
        dayIndex = tag.m_128454_(KEY_DAY);
        // A missing settled day reads as -1, the "never settled" marker, rather than the tag
        // default.
        lastSettledWorldDay = tag.m_128441_(KEY_SETTLED) ? tag.m_128454_(KEY_SETTLED) : -1L;
        initialized = tag.m_128471_(KEY_INIT);
        pricingRulesVersion = tag.m_128441_(KEY_PRICING_RULES) ? tag.m_128451_(KEY_PRICING_RULES) : 0;

        referencePrices.clear();
        bandLo.clear();
        bandHi.clear();
        soldToday.clear();
        boughtToday.clear();
        saleBoughtToday = 0;

        // NBT 类型：10 = compound，9 = list
        loadItemIntMap(tag.m_128437_(KEY_PRICES, 10), referencePrices);
        loadItemIntMap(tag.m_128437_(KEY_BAND_LO, 10), bandLo);
        loadItemIntMap(tag.m_128437_(KEY_BAND_HI, 10), bandHi);
        loadItemIntMap(tag.m_128437_(KEY_SOLD, 10), soldToday);
        loadItemIntMap(tag.m_128437_(KEY_BOUGHT, 10), boughtToday);
        saleBoughtToday = tag.m_128441_(KEY_SALE_BOUGHT) ? tag.m_128451_(KEY_SALE_BOUGHT) : 0;

        hotItems.clear();
        saleShops.clear();
        gearEnchantOffers.clear();
        forceSaleReroll = false;
        loadItemSet(tag.m_128437_("Hot", 10), hotItems);
        loadSaleListings(tag.m_128437_("Sale", 10));
        // Gear offers load only when the key holds a list; otherwise the list stays empty.
        if (tag.m_128425_("GearEnchants", 9)) {
            gearEnchantOffers.addAll(GearOffers.loadOffers(tag.m_128437_("GearEnchants", 10)));
        }

        if (!initialized) {
            // Any stored market content counts as initialized, so saves without the flag are not
            // treated as new.
            initialized = !referencePrices.isEmpty() || !hotItems.isEmpty() || !saleShops.isEmpty();
        }
        // loadSaleListings already trims, so this second pass only repeats the cap on the rebuilt
        // map.
        sanitizeSaleShops();
    }

    // ---- NBT 辅助 ----

    private static ListTag saveItemIntMap(Map<Item, Integer> map) {
        // Items with no registry id are skipped, so they are not written.
        ListTag list = new ListTag();
        for (Map.Entry<Item, Integer> e : map.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(e.getKey());
            if (id == null) {
                continue;
            }
            CompoundTag t = new CompoundTag();
            t.m_128359_("Id", id.toString());
            t.m_128405_("Value", e.getValue());
            list.add(t);
        }
        return list;
    }

    /**
     * The list was fetched with compound type 10, so each element can be cast to a compound. Ids
     * that resolve to nothing are skipped, dropping entries for items that no longer exist.
     */
    private static void loadItemIntMap(ListTag list, Map<Item, Integer> target) {
        if (list == null) {
            return;
        }
        for (Tag raw : list) {
            CompoundTag t = (CompoundTag) raw;
            ResourceLocation id = new ResourceLocation(t.m_128461_("Id"));
            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            if (item != null && item != Items.f_41852_) {
                target.put(item, t.m_128451_("Value"));
            }
        }
    }

    /**
     * Flattens the nested map into one row per item and shop, so loading rebuilds it with putSale.
     */
    private ListTag saveSaleListings() {
        ListTag list = new ListTag();
        for (Map.Entry<Item, Map<String, Integer>> e : saleShops.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(e.getKey());
            if (id == null || e.getValue() == null) {
                continue;
            }
            for (Map.Entry<String, Integer> sp : e.getValue().entrySet()) {
                CompoundTag t = new CompoundTag();
                t.m_128359_("Id", id.toString());
                t.m_128359_("Shop", sp.getKey());
                t.m_128405_("Percent", sp.getValue());
                list.add(t);
            }
        }
        return list;
    }

    /**
     * A row without Percent falls back to 20 and a row with an empty shop is dropped. Both set
     * forceSaleReroll, so saleSpreadInvalid reports the data for a fresh roll.
     */
    private void loadSaleListings(ListTag list) {
        if (list == null) {
            return;
        }
        for (Tag raw : list) {
            CompoundTag t = (CompoundTag) raw;
            ResourceLocation rl = new ResourceLocation(t.m_128461_("Id"));
            Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
            if (item == null || item == Items.f_41852_) {
                continue;
            }
            String shop = t.m_128461_("Shop");
            boolean hasPct = t.m_128441_("Percent");
            if (!hasPct) {
                forceSaleReroll = true;
            }
            int pct = hasPct ? t.m_128451_("Percent") : 20;
            // Clamped to 1–99 here; putSale then raises anything below 10 to 10.
            pct = Math.max(1, Math.min(99, pct));
            if (shop.isEmpty()) {
                forceSaleReroll = true;
                continue;
            }
            putSale(item, shop, pct);
        }
        sanitizeSaleShops();
    }

    /**
     * Writes only ids, one compound per item; unregistered items are skipped.
     */
    private static ListTag saveItemSet(Set<Item> items) {
        ListTag list = new ListTag();
        for (Item item : items) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            if (id == null) {
                continue;
            }
            CompoundTag t = new CompoundTag();
            t.m_128359_("Id", id.toString());
            list.add(t);
        }
        return list;
    }

    /**
     * Unknown ids are skipped, as in loadItemIntMap.
     */
    private static void loadItemSet(ListTag list, Set<Item> target) {
        if (list == null) {
            return;
        }
        for (Tag raw : list) {
            CompoundTag t = (CompoundTag) raw;
            ResourceLocation id = new ResourceLocation(t.m_128461_("Id"));
            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            if (item != null && item != Items.f_41852_) {
                target.add(item);
            }
        }
    }
}
