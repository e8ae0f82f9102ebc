/*
 * Server handler for quick listing from an open menu. listFromMenuSlot drops any request whose
 * container id is stale, that lacks a QuickListerItem on the cursor or in player.m_21205_(), or
 * that names a bad slot, then calls listFromSlot. listFromSlot picks the count and price, splits
 * the items off the slot and passes them to ListingService.createFromTaken, putting them back on
 * failure. Each outcome reaches the player through feedback, which sends a toast, a Component
 * message and a ShopSyncPacket.
 */
package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.inventory.PlayerItemHelper;
import com.dratatec.sellveg.item.QuickListerItem;
import com.dratatec.sellveg.market.MarketEvents;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.network.ShopFeedback;
import com.dratatec.sellveg.network.ShopSyncPacket;
import com.dratatec.sellveg.stock.StockPacker;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Server side: lists the item in a slot of the open menu using the quick lister. */
public final class QuickListService {
    private QuickListService() {
    }

    public static void listFromMenuSlot(ServerPlayer player, int containerId, int slotIndex, boolean wholeStack) {
        AbstractContainerMenu menu = player.f_36096_;
        // A request for a menu that is no longer open is ignored without feedback.
        if (menu.f_38840_ != containerId) {
            return;
        }

        ItemStack carried = menu.m_142621_();
        boolean cursorMode = carried.m_41720_() instanceof QuickListerItem;
        // Hand mode applies only when nothing is carried, so a non-lister item on the cursor
        // blocks both modes.
        boolean handMode = carried.m_41619_() && player.m_21205_().m_41720_() instanceof QuickListerItem;
        if (!cursorMode && !handMode) {
            return;
        }

        if (slotIndex < 0 || slotIndex >= menu.f_38839_.size()) {
            return;
        }
        Slot slot = menu.m_38853_(slotIndex);
        // Both slot checks must pass. A failure of either is reported with the not-tradeable
        // message.
        if (!slot.m_8010_(player) || !slot.m_150651_(player)) {
            feedback(player, "message.homestead_sell_veg.listing_not_tradeable");
            return;
        }

        listFromSlot(player, slot, wholeStack);
        menu.m_38946_();
    }

    public static void listFromSlot(ServerPlayer player, Slot slot, boolean wholeStack) {
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) {
            return;
        }
        if (!PriceCatalog.isTradeable(stack)) {
            feedback(player, "message.homestead_sell_veg.listing_not_tradeable");
            return;
        }

        int maxList = StockPacker.LIST_MAX;
        try {
            maxList = SellVegConfig.LIST_MAX_COUNT.get();
        } catch (Exception ignored) {
        }

        // Without wholeStack the count is 1. Otherwise the stack size is clamped by GearTradeRules
        // against the configured maximum.
        int count = QuickListMath.listCount(stack.m_41613_(), wholeStack, maxList, GearOffers.isGearItem(stack.m_41720_()));
        if (count < 1) {
            feedback(player, "message.homestead_sell_veg.listing_not_enough");
            return;
        }

        MarketEvents.ensureMarketInitialized(player);
        PlayerNetShopData data = PlayerNetShopData.get(player);
        if (!data.shop().canAddListing()) {
            feedback(player, "message.homestead_sell_veg.listing_slots_full");
            return;
        }

        // The price is floored at 1, so createFromTaken never returns BAD_PRICE for quick
        // listings.
        int unitPrice = Math.max(1, data.market().getSuggestMid(stack.m_41720_()));
        if (GearOffers.isGearItem(stack.m_41720_())) {
            unitPrice = Math.max(1, GearOffers.suggestUnitPrice(data.market().getReferencePrice(stack.m_41720_()), stack));
        }
        // The items leave the slot before the listing is attempted. On any failure they are
        // offered back through slot.m_150659_, and whatever that returns, unless its m_41619_ is
        // true, goes to PlayerItemHelper.giveOrDrop.
        ItemStack taken = stack.m_41620_(count);
        slot.m_6654_();
        ListingService.ListResult result = ListingService.createFromTaken(player, taken, unitPrice);
        if (result != ListingService.ListResult.OK) {
            ItemStack leftover = slot.m_150659_(taken);
            if (!leftover.m_41619_()) {
                PlayerItemHelper.giveOrDrop(player, leftover);
            }
            tell(player, result);
        } else {
            feedback(player, "message.homestead_sell_veg.listing_created");
        }
    }

    private static void tell(ServerPlayer player, ListingService.ListResult result) {
        switch (result) {
            case OK -> feedback(player, "message.homestead_sell_veg.listing_created");
            case EMPTY_HAND -> feedback(player, "message.homestead_sell_veg.listing_empty_hand");
            case NOT_TRADEABLE -> feedback(player, "message.homestead_sell_veg.listing_not_tradeable");
            case NOT_ENOUGH_ITEMS -> feedback(player, "message.homestead_sell_veg.listing_not_enough");
            case SLOTS_FULL -> feedback(player, "message.homestead_sell_veg.listing_slots_full");
            case BAD_PRICE -> feedback(player, "message.homestead_sell_veg.listing_bad_price");
        }
    }

    private static void feedback(ServerPlayer player, String key) {
        ShopFeedback.toast(player, key);
        player.m_5661_(Component.m_237115_(key), true);
        ShopSyncPacket.send(player, false);
    }
}
