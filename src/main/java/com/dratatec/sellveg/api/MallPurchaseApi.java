/*
 * Lets other server-side code buy from the Mall for a player. quote and purchase share one lookup:
 * load the player's shop data, take the cheapest shop for the item, confirm that shop sells it and
 * read its unit price. purchase then limits the count by the wallet and the sale daily limit,
 * takes the coins, logs a wallet entry, passes stacks to the caller's ItemSink, records buy counts
 * and saves once at the end. enqueueExpress packs stacks into boxes and adds courier shipments to
 * the same per-player data without charging anything.
 */
package com.dratatec.sellveg.api;

import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.currency.CurrencyHelper;
import com.dratatec.sellveg.data.DropPointIndex;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.market.MarketEvents;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.market.SaleDailyLimit;
import com.dratatec.sellveg.order.CheckoutService;
import com.dratatec.sellveg.order.Courier;
import com.dratatec.sellveg.order.ParcelFiller;
import com.dratatec.sellveg.order.Shipment;
import com.dratatec.sellveg.order.ShipmentCapacity;
import com.dratatec.sellveg.shop.GearOffers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Public purchase contract for other server-side code: quote the cheapest Mall line for an item,
 * buy units (charging the player's wallet), and route delivered items into a caller-supplied sink
 * instead of the player's backpack.
 *
 * <p>Purchases apply the quantity cap, the sale daily limit and the shop's unit price, and are
 * recorded into the player's wallet history and buy statistics.
 */
public final class MallPurchaseApi {
    /**
     * Holds only static members, so it cannot be instantiated.
     */
    private MallPurchaseApi() {}

    /**
     * Outcome codes for purchase and enqueueExpress. EMPTY covers null arguments and lists with no
     * usable stacks; NO_DROP_POINT and SHIPMENTS_FULL come only from enqueueExpress.
     */
    public enum Status {
        OK,
        NOT_TRADEABLE,
        NOT_ENOUGH_COINS,
        SALE_DAILY_LIMIT,
        NO_DROP_POINT,
        SHIPMENTS_FULL,
        EMPTY
    }

    /**
     * Delegates to MallPurchaseMath. For example, balance 250, unit price 30 and 10 wanted give 8,
     * since 250 / 30 = 8. A balance below one unit gives 0.
     */
    public static int affordableCount(long balance, int unitPrice, int wanted) {
        return MallPurchaseMath.affordableCount(balance, unitPrice, wanted);
    }

    /** Cheapest Mall line for an item. */
    public record Quote(boolean available, String shopId, int unitPrice) {
        /**
         * The sentinel has an empty shop id and price 0, so callers should test available rather
         * than the id.
         */
        public static Quote unavailable() {
            return new Quote(false, "", 0);
        }
    }

    /** Receiver for a delivered stack; returns how many items it REFUSED to take (0 = all accepted). */
    @FunctionalInterface
    public interface ItemSink {
        /**
         * deliverToSink clamps negative return values to 0 before adding them up.
         */
        int accept(ItemStack stack);
    }

    /**
     * spent is the unit price times boughtCount as a long; fail results carry zeros in every
     * numeric field.
     */
    public record PurchaseResult(Status status, int boughtCount, long spent, int sinkLeftover) {
        public static PurchaseResult fail(Status status) {
            return new PurchaseResult(status, 0, 0L, 0);
        }
    }

    /**
     * Reads the price without charging or saving. It does not check the wallet or the sale daily
     * limit, so an available quote can still be followed by a purchase failing with
     * NOT_ENOUGH_COINS or SALE_DAILY_LIMIT.
     */
    public static Quote quote(ServerPlayer player, Item item) {
        if (player == null || item == null || !PriceCatalog.isTradeable(new ItemStack(item))) {
            return Quote.unavailable();
        }
        MarketEvents.ensureMarketInitialized(player);
        PlayerNetShopData data = PlayerNetShopData.get(player);
        String shopId = data.market().cheapestShop(item);
        if (shopId == null || shopId.isEmpty() || !data.market().shopSells(shopId, item)) {
            return Quote.unavailable();
        }
        int unit = data.market().getShopBuyPrice(shopId, item);
        if (unit < 1) return Quote.unavailable();
        return new Quote(true, shopId, unit);
    }

    /**
     * Purchase up to {@code requestedCount} units for {@code player}. Units are delivered into
     * {@code sink} in stacks of at most the item's max stack size; refused amounts come back in
     * {@link PurchaseResult#sinkLeftover()}. The wallet is debited for every unit bought.
     */
    public static PurchaseResult purchase(ServerPlayer player, Item item, int requestedCount, ItemSink sink) {
        if (player == null || item == null || sink == null) {
            return PurchaseResult.fail(Status.EMPTY);
        }
        // Gear collapses to 1 unit and other items are capped at 1,000,000; a request of 0 or less
        // becomes 0 and is reported as NOT_TRADEABLE.
        int count = MallPurchaseMath.requestedUnits(GearOffers.isGearItem(item), requestedCount);
        if (count < 1 || !PriceCatalog.isTradeable(new ItemStack(item))) {
            return PurchaseResult.fail(Status.NOT_TRADEABLE);
        }
        MarketEvents.ensureMarketInitialized(player);
        PlayerNetShopData data = PlayerNetShopData.get(player);
        String shopId = data.market().cheapestShop(item);
        if (shopId == null || shopId.isEmpty() || !data.market().shopSells(shopId, item)) {
            return PurchaseResult.fail(Status.NOT_TRADEABLE);
        }
        ItemStack delivery = new ItemStack(item);
        delivery.m_41764_(1);
        int unit = data.market().getShopBuyPrice(shopId, item);
        if (unit < 1) return PurchaseResult.fail(Status.NOT_TRADEABLE);

        long balance = data.wallet().balance();
        // Example: balance 100, unit 7 and 64 requested buy 14.
        int buy = affordableCount(balance, unit, count);
        if (buy < 1) return PurchaseResult.fail(Status.NOT_ENOUGH_COINS);
        // The sale cap applies only to lines on sale that pass the m_41793_ test. It subtracts the
        // sale units already in the checkout cart, so API purchases share one daily allowance with
        // the cart. When no allowance remains the purchase fails instead of buying fewer units.
        if (!delivery.m_41793_() && data.market().isSale(shopId, item)) {
            int remain = SaleDailyLimit.remaining(
                    data.market().getSaleBoughtToday(),
                    CheckoutService.countSaleUnitsInCart(data));
            if (remain < 1) return PurchaseResult.fail(Status.SALE_DAILY_LIMIT);
            // Example: 14 affordable with 5 sale units left buys 5.
            buy = Math.min(buy, remain);
        }
        // The long multiply keeps large totals exact: 2,000,000 × 2,000 = 4,000,000,000 would
        // overflow an int.
        long total = (long) unit * buy;
        // Coins are taken before any record is written, so a refusal here returns before this
        // method writes anything.
        if (!CurrencyHelper.takeCoins(data, total)) {
            return PurchaseResult.fail(Status.NOT_ENOUGH_COINS);
        }
        String summary = delivery.m_41786_().getString() + " x" + buy;
        data.wallet().record(false, total, summary, System.currentTimeMillis());
        // Delivery happens after payment. Units the sink refuses are still paid for and counted,
        // and reach the caller only as sinkLeftover.
        int leftover = deliverToSink(delivery, buy, sink);
        data.market().recordBought(item, buy);
        // Uses the same test as the cap above, so only units that were limited add to today's sale
        // total.
        if (!delivery.m_41793_() && data.market().isSale(shopId, item)) {
            data.market().recordSaleBought(buy);
        }
        // One save stores the wallet entry, buy stats and sale count together.
        PlayerNetShopData.save(player, data);
        return new PurchaseResult(Status.OK, buy, total, leftover);
    }

    /**
     * Enqueue delivery stacks as courier shipments to the player's default drop point. Payment and
     * item matching are the caller's responsibility.
     */
    public static Status enqueueExpress(ServerPlayer player, List<ItemStack> stacks) {
        if (player == null || stacks == null || stacks.isEmpty()) return Status.EMPTY;
        List<ItemStack> nonEmpty = new ArrayList<>();
        for (ItemStack s : stacks) {
            // Drops null stacks and stacks failing m_41619_; copies of the rest go into the
            // shipments.
            if (s != null && !s.m_41619_()) nonEmpty.add(s.m_41777_());
        }
        if (nonEmpty.isEmpty()) return Status.EMPTY;
        PlayerNetShopData data = PlayerNetShopData.get(player);
        MarketEvents.ensureMarketInitialized(player);
        // Loaded again after the market init call, so the working data reflects anything that call
        // stored.
        data = PlayerNetShopData.get(player);
        if (DropPointIndex.resolveDefault(player, data) == null) {
            // Saved even on this failure, which keeps whatever the init call stored.
            PlayerNetShopData.save(player, data);
            return Status.NO_DROP_POINT;
        }
        int slots = SellVegConfig.BOX_SLOT_CAPACITY.get();
        // Each returned box becomes one shipment, with at most the configured slot count per box.
        List<NonNullList<ItemStack>> boxes = ParcelFiller.pack(nonEmpty, slots);
        int pendingCap = SellVegConfig.DELIVERY_PENDING_CAP.get();
        // Checked for all boxes at once, so either every box is queued or none is.
        if (!ShipmentCapacity.canAdd(data.shipments().size(), boxes.size(), pendingCap)) {
            return Status.SHIPMENTS_FULL;
        }
        int min = SellVegConfig.DELIVERY_MIN_TICKS.get();
        // max is raised to at least min, so the bound max - min + 1 is at least 1.
        int max = Math.max(min, SellVegConfig.DELIVERY_MAX_TICKS.get());
        for (NonNullList<ItemStack> box : boxes) {
            Courier courier = Courier.pick(player.m_217043_().m_188503_(Courier.values().length));
            // Each box gets its own delay; with min 1200 and max 2400 the bound is 1201, added to
            // 1200.
            int delay = min + player.m_217043_().m_188503_(max - min + 1);
            // The courier's scaleDelay adjusts the drawn delay, and each shipment gets a fresh
            // random UUID.
            data.shipments().add(new Shipment(UUID.randomUUID(), box, courier.scaleDelay(delay), courier));
        }
        PlayerNetShopData.save(player, data);
        return Status.OK;
    }

    /**
     * Splits count into stacks of at most the template's m_41741_ value, clamped to at least 1.
     * For example, 130 units with a limit of 64 go out as 64, 64 and 2. Refusals from each call
     * are summed.
     */
    private static int deliverToSink(ItemStack unitTemplate, int count, ItemSink sink) {
        int leftover = 0;
        int remaining = count;
        int maxStack = Math.max(1, unitTemplate.m_41741_());
        while (remaining > 0) {
            int n = Math.min(remaining, maxStack);
            ItemStack stack = unitTemplate.m_41777_();
            stack.m_41764_(n);
            leftover += Math.max(0, sink.accept(stack));
            remaining -= n;
        }
        return leftover;
    }
}
