/*
 * Creates, completes and cancels a player's shop listings. A new listing passes these checks in
 * order: stack, price, count, tradeability, stock and free slot. It then draws the items out
 * through StockIndex.takeTracking and finishListing turns the asking price into a sell delay. tick
 * counts every listing down each call and completes the due ones through completeListing, which
 * pays the seller via settleToSeller. cancel puts the items back into the recorded StockDraw
 * sources. Every change is written with PlayerNetShopData.save.
 */
package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.currency.CurrencyHelper;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.market.MarketEvents;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.market.PriceMath;
import com.dratatec.sellveg.network.ShopFeedback;
import com.dratatec.sellveg.network.ShopSyncPacket;
import com.dratatec.sellveg.stock.StockDraw;
import com.dratatec.sellveg.stock.StockIndex;
import com.dratatec.sellveg.stock.StockPacker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ListingService {
    private ListingService() {
    }

    /**
     * Outcome of a listing attempt; QuickListService.tell maps each value to its own message key.
     */
    public enum ListResult {
        OK,
        EMPTY_HAND,
        NOT_TRADEABLE,
        NOT_ENOUGH_ITEMS,
        SLOTS_FULL,
        BAD_PRICE
    }

    /**
     * Builds a template from the held stack with m_41777_ and m_41764_(1) and hands it to create,
     * which does all count, price and stock checks.
     */
    public static ListResult createFromHeld(ServerPlayer player, int count, int unitPrice) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            return ListResult.EMPTY_HAND;
        }

        ItemStack template = held.m_41777_();
        template.m_41764_(1);
        return create(player, template, count, unitPrice);
    }

    /**
     * Checks run cheapest first, and nothing is drawn from stock until the slot check has passed.
     * A refused request therefore leaves the player's items untouched.
     */
    public static ListResult create(ServerPlayer player, ItemStack template, int count, int unitPrice) {
        if (template.m_41619_()) {
            return ListResult.EMPTY_HAND;
        }
        if (unitPrice < 1) {
            return ListResult.BAD_PRICE;
        }

        // If reading LIST_MAX_COUNT throws for any reason, StockPacker.LIST_MAX stays the limit.
        int maxList = StockPacker.LIST_MAX;
        try {
            maxList = SellVegConfig.LIST_MAX_COUNT.get();
        } catch (Exception ignored) {
        }

        template = template.m_41777_();
        template.m_41764_(1);
        // The requested count is clamped by GearTradeRules using the gear flag. A result below 1
        // is reported as NOT_ENOUGH_ITEMS, the same as a real shortage.
        count = GearTradeRules.clampTradeCount(GearOffers.isGearItem(template.m_41720_()), count, maxList);
        if (count < 1) {
            return ListResult.NOT_ENOUGH_ITEMS;
        }
        if (!PriceCatalog.isTradeable(template)) {
            return ListResult.NOT_TRADEABLE;
        }
        // Comparing StockIndex.available first lets a plain shortage return before takeTracking
        // draws anything.
        if (StockIndex.available(player, template) < count) {
            return ListResult.NOT_ENOUGH_ITEMS;
        }

        PlayerNetShopData data = PlayerNetShopData.get(player);
        MarketEvents.ensureMarketInitialized(player);
        // The first fetch is superseded by this one, so the slot check and the listing see the
        // data as it stands after ensureMarketInitialized.
        data = PlayerNetShopData.get(player);
        if (!data.shop().canAddListing()) {
            return ListResult.SLOTS_FULL;
        }

        ItemStack taken = template.m_41777_();
        taken.m_41764_(count);
        // takeTracking returns the draws it made, and the listing keeps them so cancel can send
        // each item back where it came from.
        StockIndex.TakeOutcome take = StockIndex.takeTracking(player, template, count);
        if (!take.ok()) {
            // A shortfall puts back what was already drawn.
            if (!take.draws().isEmpty()) {
                StockIndex.restore(player, template, take.draws());
            }
            return ListResult.NOT_ENOUGH_ITEMS;
        }

        return finishListing(player, data, taken, unitPrice, take.draws());
    }

    /**
     * Used when the caller has already removed the items itself, as QuickListService does, so the
     * count clamp and the stock check are skipped. The only source recorded is StockDraw.player
     * sized by listed.m_41613_(), so cancel passes it to StockIndex.restore like any other draw.
     */
    public static ListResult createFromTaken(ServerPlayer player, ItemStack taken, int unitPrice) {
        if (taken == null || taken.m_41619_()) {
            return ListResult.EMPTY_HAND;
        }
        if (unitPrice < 1) {
            return ListResult.BAD_PRICE;
        }
        ItemStack template = taken.m_41777_();
        template.m_41764_(1);
        if (!PriceCatalog.isTradeable(template)) {
            return ListResult.NOT_TRADEABLE;
        }
        PlayerNetShopData data = PlayerNetShopData.get(player);
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        if (!data.shop().canAddListing()) {
            return ListResult.SLOTS_FULL;
        }
        ItemStack listed = taken.m_41777_();
        return finishListing(player, data, listed, unitPrice, List.of(StockDraw.player(listed.m_41613_())));
    }

    private static ListResult finishListing(
            ServerPlayer player,
            PlayerNetShopData data,
            ItemStack taken,
            int unitPrice,
            List<StockDraw> sources
    ) {
        // Flooring the reference at 1 keeps the ratio division below from dividing by zero. For
        // gear, the reference is replaced by GearOffers.suggestUnitPrice, also floored at 1.
        int marketRef = Math.max(1, data.market().getReferencePrice(taken.m_41720_()));
        if (GearOffers.isGearItem(taken.m_41720_())) {
            marketRef = Math.max(1, GearOffers.suggestUnitPrice(marketRef, taken));
        }

        int[] live = data.market().getLiveBand(taken.m_41720_());
        // The upper bound of the live band is index 1, or 0 when there is no band. Gear raises it
        // to marketRef: with no band and marketRef 200, liveHi becomes 200.
        int liveHi = live == null ? 0 : live[1];
        if (GearOffers.isGearItem(taken.m_41720_())) {
            liveHi = Math.max(liveHi, marketRef);
        }
        // Example: a unit price of 150 against marketRef 100 gives a ratio of 1.5.
        double ratio = (double) unitPrice / marketRef;

        int delay;
        // An unsaleable price gets the NEVER_SELLS sentinel and skips the random delay. Otherwise
        // computeDelayTicks draws from a fresh Random seeded by one value taken from
        // player.m_217043_().
        if (ListingDelay.isUnsaleable(unitPrice, liveHi, SellVegConfig.LISTING_UNSALEABLE_RATIO.get())) {
            delay = ListingDelay.NEVER_SELLS;
        } else {
            delay = ListingDelay.computeDelayTicks(
                    ratio,
                    SellVegConfig.LISTING_BASE_DELAY_TICKS.get(),
                    SellVegConfig.LISTING_MIN_DELAY_TICKS.get(),
                    SellVegConfig.INSTANT_SELL_RATIO.get(),
                    SellVegConfig.INSTANT_SELL_CHANCE.get(),
                    new Random(player.m_217043_().m_188505_())
            );
        }
        // The hot multiplier is applied only to a positive delay, so an instant sale (delay 0)
        // stays instant.
        if (data.market().isHot(taken.m_41720_()) && delay > 0) {
            delay = PriceMath.applyHotDelay(
                    delay,
                    SellVegConfig.HOT_SALE_DELAY_MULTIPLIER.get(),
                    SellVegConfig.LISTING_MIN_DELAY_TICKS.get()
            );
        }

        Listing listing = new Listing(UUID.randomUUID(), taken, unitPrice, delay, sources);
        // The listing is added and saved before completeListing runs, because completeListing
        // finds it by id and removes it from the shop.
        data.shop().addListing(listing);
        PlayerNetShopData.save(player, data);
        if (delay == 0) {
            completeListing(player, listing.getId());
        }
        return ListResult.OK;
    }

    /**
     * Returns false and saves nothing when the id is not in the shop. Otherwise the stack goes
     * back to the listing's recorded sources.
     */
    public static boolean cancel(ServerPlayer player, UUID id) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        return data.shop().removeListing(id)
                .map(listing -> {
                    StockIndex.restore(player, listing.getStack(), listing.getSources());
                    PlayerNetShopData.save(player, data);
                    return true;
                })
                .orElse(false);
    }

    /**
     * Removing by id first means a second call for the same id finds nothing and returns false, so
     * a listing is paid out at most once.
     */
    public static boolean completeListing(ServerPlayer player, UUID id) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        return data.shop().removeListing(id)
                .map(listing -> {
                    String itemName = listing.getStack().m_41786_().getString();
                    int count = listing.getStack().m_41613_();
                    settleToSeller(
                            player,
                            data,
                            listing,
                            itemName + " x" + count,
                            "message.homestead_sell_veg.listing_sold",
                            new Object[]{itemName, count, listing.getPayout()},
                            true
                    );
                    return true;
                })
                .orElse(false);
    }

    /**
     * Pays the listing's payout as coins, records it in the wallet ledger with the wall-clock time
     * in milliseconds, and adds it to the sold total. When countMarket is true it also records the
     * stack with the market. The data is saved before the toast, chat message and sync packet go
     * out.
     */
    public static void settleToSeller(
            ServerPlayer owner,
            PlayerNetShopData data,
            Listing listing,
            String ledgerSummary,
            String messageKey,
            Object[] messageArgs,
            boolean countMarket
    ) {
        long payout = listing.getPayout();
        CurrencyHelper.giveCoins(data, payout);
        data.wallet().record(true, payout, ledgerSummary, System.currentTimeMillis());
        data.shop().addSoldTotal(payout);
        if (countMarket) {
            data.market().recordSold(listing.getStack().m_41720_(), listing.getStack().m_41613_());
        }
        PlayerNetShopData.save(owner, data);
        ShopFeedback.toast(owner, messageKey, messageArgs);
        owner.m_213846_(Component.m_237110_(messageKey, messageArgs));
        ShopSyncPacket.send(owner, false);
    }

    /**
     * Due ids are gathered first and completed after the loop, so completeListing does not remove
     * listings while listings() is being iterated.
     */
    public static void tick(ServerPlayer player) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        if (data.shop().listings().isEmpty()) {
            return;
        }

        List<UUID> due = new ArrayList<>();
        boolean dirty = false;
        for (Listing listing : data.shop().listings()) {
            int before = listing.getRemainingTicks();
            if (listing.tickDown()) {
                due.add(listing.getId());
            }
            if (listing.getRemainingTicks() != before) {
                dirty = true;
            }
        }

        // Countdown progress is saved only when player.f_19797_ is a multiple of 20. Completed
        // listings are saved by completeListing itself.
        if (dirty && player.f_19797_ % 20 == 0) {
            PlayerNetShopData.save(player, data);
        }

        for (UUID id : due) {
            completeListing(player, id);
        }
    }
}
