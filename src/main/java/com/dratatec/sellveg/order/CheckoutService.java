/*
 * Runs the server-side purchase flow: pricing items into the cart, changing cart counts, checking
 * out the whole cart, and direct purchases that bypass the cart. Every entry point that touches
 * the market first calls ensureMarketInitialized and then re-reads PlayerNetShopData, so it works
 * on the data as it stands after that step. checkout and buyNow both check the drop point and the
 * daily sale limit, pack goods into boxes against the pending-shipment cap, and then take coins.
 * Only after payment do they log to the wallet, queue one Shipment per box, record purchases and
 * save.
 */
package com.dratatec.sellveg.order;

import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.currency.CurrencyHelper;
import com.dratatec.sellveg.data.DropPointIndex;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.market.MarketEvents;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.market.SaleDailyLimit;
import com.dratatec.sellveg.network.ShopFeedback;
import com.dratatec.sellveg.shop.GearOffers;
import com.dratatec.sellveg.shop.GearTradeRules;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CheckoutService {
    /**
     * Outcome of the cart and purchase calls. Every non-OK value is returned before the cart is
     * changed or any shipment is queued.
     */
    public enum Result {
        OK,
        EMPTY_CART,
        NOT_TRADEABLE,
        NO_DROP_POINT,
        NOT_ENOUGH_COINS,
        SALE_DAILY_LIMIT,
        SHIPMENTS_FULL
    }

    private CheckoutService() {
    }

    /**
     * Multiplies in long, so large prices times counts do not overflow int. The data argument is
     * replaced by a fresh read after market initialization.
     */
    public static long cartTotal(ServerPlayer player, PlayerNetShopData data) {
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        long sum = 0L;
        for (CartData.Line line : data.cart().lines()) {
            sum += (long) line.unitPrice * line.count;
        }
        return sum;
    }

    /**
     * Counts only the units on non-enchanted lines whose shop currently lists the item as on sale,
     * so enchanted gear never counts toward the daily sale limit.
     */
    public static int countSaleUnitsInCart(PlayerNetShopData data) {
        int sum = 0;
        for (CartData.Line line : data.cart().lines()) {
            if (!line.stack.m_41793_() && data.market().isSale(line.shopId, line.item())) {
                sum += line.count;
            }
        }
        return sum;
    }

    /**
     * Returns the count of the first line that matches both shop and offer, or 0 when none does. A
     * null shop id is treated as empty, the same way CartData stores it.
     */
    private static int cartLineCount(PlayerNetShopData data, String shopId, ItemStack template) {
        for (CartData.Line line : data.cart().lines()) {
            if (line.shopId.equals(shopId == null ? "" : shopId) && GearOffers.sameOffer(line.stack, template)) {
                return line.count;
            }
        }
        return 0;
    }

    /**
     * Returns the extra sale units a line would gain if set to newTotal. Enchanted or non-sale
     * items give 0, and the result is never negative, so shrinking a line adds nothing.
     */
    private static int saleUnitsDelta(PlayerNetShopData data, String shopId, ItemStack template, int newTotal) {
        if (template.m_41793_() || !data.market().isSale(shopId, template.m_41720_())) {
            return 0;
        }
        return Math.max(0, newTotal - cartLineCount(data, shopId, template));
    }

    /**
     * Example: 5 sale units bought today and 12 sale units in the cart, 4 of them on this line,
     * with the line asked to reach 10. Then inCart is 12 and delta is 6, and canAdd(5, 12, 6)
     * decides. The line's old count stays in inCart and only its growth is added.
     */
    public static boolean wouldExceedSaleLimit(PlayerNetShopData data, String shopId, ItemStack template, int newTotalCount) {
        int delta = saleUnitsDelta(data, shopId, template, newTotalCount);
        int inCart = countSaleUnitsInCart(data);
        int bought = data.market().getSaleBoughtToday();
        return !SaleDailyLimit.canAdd(bought, inCart, delta);
    }

    /**
     * Delegates with the shop the market reports as cheapest for this item.
     */
    public static Result addToCart(ServerPlayer player, Item item, int count) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        String shopId = data.market().cheapestShop(item);
        return addToCart(player, shopId, new ItemStack(item), count);
    }

    /** 按指定商铺将物品加入购物车 */
    public static Result addToCart(ServerPlayer player, String shopId, Item item, int count) {
        return addToCart(player, shopId, new ItemStack(item), count);
    }

    /** 按指定商铺将物品加入购物车；附魔物品按所选档位定价 */
    public static Result addToCart(ServerPlayer player, String shopId, ItemStack template, int count) {
        // The count is clamped first, using GearTradeRules with a cap of 64, so every later check
        // uses the clamped value.
        count = GearTradeRules.clampTradeCount(
                GearOffers.isGearItem(template == null ? null : template.m_41720_()), count, 64);
        // Tradeability is checked on a plain stack of the item, so the template's enchantments or
        // tags do not affect it.
        if (count < 1 || template == null || template.m_41619_() || !PriceCatalog.isTradeable(new ItemStack(template.m_41720_()))) {
            return Result.NOT_TRADEABLE;
        }
        PlayerNetShopData data = PlayerNetShopData.get(player);
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        // The shop must be named and must sell the item. An empty id is rejected here even though
        // CartData would accept one.
        if (shopId == null || shopId.isEmpty() || !data.market().shopSells(shopId, template.m_41720_())) {
            return Result.NOT_TRADEABLE;
        }
        // 折成单件本体
        ItemStack base = template.m_41777_();
        base.m_41764_(1);
        int unit;
        // An enchanted template is priced by the matching gear offer tier, and base is swapped for
        // that offer's stack so the cart line matches the offer exactly. Other items use the
        // shop's buy price.
        if (base.m_41793_()) {
            GearOffers.Offer hit = data.market().findGearEnchantOffer(shopId, base);
            if (hit == null) {
                return Result.NOT_TRADEABLE;
            }
            unit = hit.unitPrice();
            base = hit.stack().m_41777_(); // 归一成该档真实本体，购物车/包裹保留附魔
        } else {
            unit = data.market().getShopBuyPrice(shopId, base.m_41720_());
        }
        int existing = cartLineCount(data, shopId, base);
        // This path returns OK without a sale-limit check. Example: a sword line with count 1 plus
        // an add of 3 still leaves count 1.
        if (GearOffers.isGearItem(base.m_41720_()) && existing >= 1) {
            // 装备已在购物车中时数量固定为 1
            data.cart().setCount(shopId, base, 1);
            PlayerNetShopData.save(player, data);
            return Result.OK;
        }
        // The sale limit is judged on the line's total after the add. Example: existing 4 plus
        // count 6 gives newTotal 10, so a growth of 6 is tested if the item is on sale.
        int newTotal = existing + count;
        if (wouldExceedSaleLimit(data, shopId, base, newTotal)) {
            return Result.SALE_DAILY_LIMIT;
        }
        // If a line already exists, add merges into it and keeps that line's stored unit price
        // instead of unit.
        data.cart().add(shopId, base, count, unit);
        PlayerNetShopData.save(player, data);
        return Result.OK;
    }

    public static Result setCartCount(ServerPlayer player, String shopId, Item item, int count) {
        return setCartCount(player, shopId, new ItemStack(item), count);
    }

    /**
     * Unlike addToCart, this does not check the shop id or re-price, and it never creates a line.
     * setCount only updates a matching line, or removes it when the clamped count is below 1.
     */
    public static Result setCartCount(ServerPlayer player, String shopId, ItemStack template, int count) {
        if (template == null || template.m_41619_() || !PriceCatalog.isTradeable(new ItemStack(template.m_41720_()))) {
            return Result.NOT_TRADEABLE;
        }
        PlayerNetShopData data = PlayerNetShopData.get(player);
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        count = GearTradeRules.clampTradeCount(
                GearOffers.isGearItem(template.m_41720_()), count, 64);
        // Counts below 1 skip the sale-limit check, so removing a line is never refused for that
        // reason.
        if (count >= 1 && wouldExceedSaleLimit(data, shopId, template, count)) {
            return Result.SALE_DAILY_LIMIT;
        }
        data.cart().setCount(shopId, template, count);
        PlayerNetShopData.save(player, data);
        return Result.OK;
    }

    public static Result checkout(ServerPlayer player) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        // An empty cart returns before market initialization and saves nothing.
        if (data.cart().isEmpty()) {
            return Result.EMPTY_CART;
        }
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        if (DropPointIndex.resolveDefault(player, data) == null) {
            PlayerNetShopData.save(player, data);
            return Result.NO_DROP_POINT;
        }
        // The whole cart's sale units are tested as one addition on top of today's purchases, with
        // 0 passed as already pending.
        if (!SaleDailyLimit.canAdd(data.market().getSaleBoughtToday(), 0, countSaleUnitsInCart(data))) {
            return Result.SALE_DAILY_LIMIT;
        }

        int slotCap = SellVegConfig.BOX_SLOT_CAPACITY.get();
        // Packing happens before payment so that the number of boxes, one Shipment each, can be
        // checked against the pending-shipment cap first.
        List<NonNullList<ItemStack>> boxes = ParcelFiller.pack(data.cart().asStacks(), slotCap);
        int pendingCap = SellVegConfig.DELIVERY_PENDING_CAP.get();
        if (!ShipmentCapacity.canAdd(data.shipments().size(), boxes.size(), pendingCap)) {
            return Result.SHIPMENTS_FULL;
        }

        long total = 0L;
        // The total is rebuilt from the unit prices stored on the lines, so the price paid is the
        // one captured when each line was added. A single untradeable line rejects the whole order
        // before any coins are taken.
        for (CartData.Line line : data.cart().lines()) {
            if (!PriceCatalog.isTradeable(new ItemStack(line.item()))) {
                return Result.NOT_TRADEABLE;
            }
            total += (long) line.unitPrice * line.count;
        }
        // Every rejection happens before this point. After a successful payment there are no early
        // returns, so a paid order is always queued, recorded, cleared and saved.
        if (!CurrencyHelper.takeCoins(data, total)) {
            return Result.NOT_ENOUGH_COINS;
        }

        data.wallet().record(false, total, cartSummary(data), System.currentTimeMillis());

        int dMin = SellVegConfig.DELIVERY_MIN_TICKS.get();
        // dMax is raised to dMin when it is configured lower, so the random range in rollShipment
        // is never empty.
        int dMax = Math.max(dMin, SellVegConfig.DELIVERY_MAX_TICKS.get());
        for (NonNullList<ItemStack> box : boxes) {
            data.shipments().add(rollShipment(player, box, dMin, dMax));
        }
        int orderedSale = 0;
        for (CartData.Line line : data.cart().lines()) {
            // Every line, enchanted or not, is recorded as bought per item. Only non-enchanted
            // sale lines add to the daily sale total, matching countSaleUnitsInCart.
            data.market().recordBought(line.item(), line.count);
            if (!line.stack.m_41793_() && data.market().isSale(line.shopId, line.item())) {
                orderedSale += line.count;
            }
        }
        if (orderedSale > 0) {
            data.market().recordSaleBought(orderedSale);
        }

        // The summary is built before clear(), which empties the lines it reads, and cut to the
        // 256 characters ShopSyncPacket allows for a toast argument.
        String items = orderItemsSummary(data.cart().lines());
        if (items.length() > 256) {
            items = items.substring(0, 256);
        }
        data.cart().clear();
        PlayerNetShopData.save(player, data);
        ShopFeedback.toast(player, "message.homestead_sell_veg.checkout_ok", items, total);
        return Result.OK;
    }

    public static Result buyNow(ServerPlayer player, Item item, int count) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        String shopId = data.market().cheapestShop(item);
        return buyNow(player, shopId, new ItemStack(item), count);
    }

    /** 按指定商铺直接购买，不经购物车 */
    public static Result buyNow(ServerPlayer player, String shopId, Item item, int count) {
        return buyNow(player, shopId, new ItemStack(item), count);
    }

    /** 按指定商铺直接购买；附魔物品按所选档位定价 */
    public static Result buyNow(ServerPlayer player, String shopId, ItemStack template, int count) {
        count = GearTradeRules.clampTradeCount(
                GearOffers.isGearItem(template == null ? null : template.m_41720_()), count, 64);
        if (count < 1 || template == null || template.m_41619_() || !PriceCatalog.isTradeable(new ItemStack(template.m_41720_()))) {
            return Result.NOT_TRADEABLE;
        }
        PlayerNetShopData data = PlayerNetShopData.get(player);
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        if (shopId == null || shopId.isEmpty() || !data.market().shopSells(shopId, template.m_41720_())) {
            return Result.NOT_TRADEABLE;
        }
        // 折成单件本体
        ItemStack base = template.m_41777_();
        base.m_41764_(1);
        int unit;
        if (base.m_41793_()) {
            GearOffers.Offer hit = data.market().findGearEnchantOffer(shopId, base);
            if (hit == null) {
                return Result.NOT_TRADEABLE;
            }
            unit = hit.unitPrice();
            base = hit.stack().m_41777_(); // 该档真实本体
        } else {
            unit = data.market().getShopBuyPrice(shopId, base.m_41720_());
        }
        // Sale units are checked against both today's purchases and the sale units already in the
        // cart, so the cart's contents reduce what can be bought directly.
        if (!base.m_41793_() && data.market().isSale(shopId, base.m_41720_())) {
            if (!SaleDailyLimit.canAdd(data.market().getSaleBoughtToday(), countSaleUnitsInCart(data), count)) {
                return Result.SALE_DAILY_LIMIT;
            }
        }
        if (DropPointIndex.resolveDefault(player, data) == null) {
            PlayerNetShopData.save(player, data);
            return Result.NO_DROP_POINT;
        }
        // The price, either the tier price or the shop buy price, times the clamped count,
        // computed in long.
        long total = (long) unit * count;

        // 与购物车结算同源打包：按 BOX_SLOT_CAPACITY 切箱（一盒一 shipment）
        CartData temp = new CartData();
        // A separate CartData turns the single purchase into stacks the same way the cart does,
        // and the player's own cart is not touched.
        temp.add(shopId, base, count, unit);
        int slotCap = SellVegConfig.BOX_SLOT_CAPACITY.get();
        List<NonNullList<ItemStack>> boxes = ParcelFiller.pack(temp.asStacks(), slotCap);
        int pendingCap = SellVegConfig.DELIVERY_PENDING_CAP.get();
        if (!ShipmentCapacity.canAdd(data.shipments().size(), boxes.size(), pendingCap)) {
            return Result.SHIPMENTS_FULL;
        }
        if (!CurrencyHelper.takeCoins(data, total)) {
            return Result.NOT_ENOUGH_COINS;
        }
        data.wallet().record(false, total, buyNowSummary(base, count), System.currentTimeMillis());
        int dMin = SellVegConfig.DELIVERY_MIN_TICKS.get();
        int dMax = Math.max(dMin, SellVegConfig.DELIVERY_MAX_TICKS.get());
        for (NonNullList<ItemStack> box : boxes) {
            data.shipments().add(rollShipment(player, box, dMin, dMax));
        }
        // Unlike checkout, the player's cart is neither read for recording nor cleared here.
        data.market().recordBought(base.m_41720_(), count);
        if (!base.m_41793_() && data.market().isSale(shopId, base.m_41720_())) {
            data.market().recordSaleBought(count);
        }
        PlayerNetShopData.save(player, data);
        ShopFeedback.toast(player, "message.homestead_sell_veg.checkout_ok", buyNowSummary(base, count), total);
        return Result.OK;
    }

    /**
     * Passes a random index below the number of couriers to Courier.pick. The delay is dMin plus a
     * draw bounded by dMax - dMin + 1, then scaled by the courier. Example: dMin 100 and dMax 300
     * draw below 201, giving 100 to 300 before scaling.
     */
    private static Shipment rollShipment(ServerPlayer player, NonNullList<ItemStack> box, int dMin, int dMax) {
        Courier courier = Courier.pick(player.m_217043_().m_188503_(Courier.values().length));
        int delay = dMin + player.m_217043_().m_188503_(dMax - dMin + 1);
        return new Shipment(UUID.randomUUID(), box, courier.scaleDelay(delay), courier);
    }

    /**
     * Falls back to "checkout" for an empty cart, the same text orderItemsSummary gives when there
     * are no lines.
     */
    private static String cartSummary(PlayerNetShopData data) {
        if (data.cart().isEmpty()) {
            return "checkout";
        }
        return orderItemsSummary(data.cart().lines());
    }

    /**
     * Joins each line's display name and count with commas. Example: two lines give "Carrot x5,
     * Potato x3".
     */
    private static String orderItemsSummary(List<CartData.Line> lines) {
        StringBuilder sb = new StringBuilder();
        for (CartData.Line line : lines) {
            if (!sb.isEmpty()) {
                sb.append(", ");
            }
            sb.append(line.stack.m_41786_().getString()).append(" x").append(line.count);
        }
        return sb.isEmpty() ? "checkout" : sb.toString();
    }

    private static String buyNowSummary(ItemStack stack, int count) {
        return stack.m_41786_().getString() + " x" + count;
    }
}
