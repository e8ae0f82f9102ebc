/*
 * Handles one player buying one listing from another player's shop and reports the outcome as a
 * Result code. Checks run first and return early: the arguments, self-purchase, whether the owner
 * is online, whether the listing exists and whether the buyer can afford it. Only after those
 * checks pass is the listing removed from the owner's shop. If that removal fails, the purchase
 * stops before any coins are taken. On success, the buyer is charged and the ledger entry is
 * saved, then the buyer receives the stack copy, the seller is settled, and the buyer gets a toast
 * and a sync packet.
 */
package com.dratatec.sellveg.order;

import com.dratatec.sellveg.currency.CurrencyHelper;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.inventory.PlayerItemHelper;
import com.dratatec.sellveg.network.ShopFeedback;
import com.dratatec.sellveg.network.ShopSyncPacket;
import com.dratatec.sellveg.shop.Listing;
import com.dratatec.sellveg.shop.ListingService;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side purchase of a single listing from another online player's shop.
 */
public final class PeerPurchaseService {

    /**
     * Outcome codes returned to the caller. Only OK means coins and items actually moved.
     */
    public enum Result {
        OK,
        SELF,
        OWNER_OFFLINE,
        LISTING_GONE,
        NOT_ENOUGH_MONEY
    }

    private PeerPurchaseService() {
    }

    public static Result purchase(ServerPlayer buyer, UUID ownerId, UUID listingId) {
        // A missing argument is reported as LISTING_GONE; no separate code exists for it.
        if (buyer == null || ownerId == null || listingId == null) return Result.LISTING_GONE;
        if (ownerId.equals(buyer.m_20148_())) return Result.SELF;
        // the owner must be online
        if (buyer.m_20194_() == null) return Result.OWNER_OFFLINE;
        // Both a missing server and a failed lookup of the owner end as OWNER_OFFLINE.
        ServerPlayer owner = buyer.m_20194_().m_6846_().m_11259_(ownerId);
        if (owner == null) return Result.OWNER_OFFLINE;

        PlayerNetShopData ownerData = PlayerNetShopData.get(owner);
        Listing found = null;
        // Linear scan of the owner's listings by id; the first match wins.
        for (Listing candidate : ownerData.shop().listings()) {
            if (candidate.getId().equals(listingId)) {
                found = candidate;
                break;
            }
        }
        if (found == null || found.getStack().m_41619_()) return Result.LISTING_GONE;
        final Listing listing = found;

        long price = listing.getPayout();  // the listing's payout is what the buyer pays
        PlayerNetShopData buyerData = PlayerNetShopData.get(buyer);
        // The check is strict, so a balance of 50 covers a price of 50.
        if (buyerData.wallet().balance() < price) return Result.NOT_ENOUGH_MONEY;

        // grab the listing only if it is still there to avoid a double-sell on a race
        if (ownerData.shop().removeListing(listingId).isEmpty()) return Result.LISTING_GONE;

        // Charging comes after the removal succeeded, so a lost race never costs the buyer coins.
        CurrencyHelper.takeCoins(buyerData, price);
        String ownerName = owner.m_36316_().getName();
        String buyerName = buyer.m_36316_().getName();
        String itemName = listing.getStack().m_41786_().getString();
        int count = listing.getStack().m_41613_();
        // The ledger text has the form "→ Seller Carrot x16". The item name and count are captured
        // before the stack is copied out.
        buyerData.wallet().record(false, price, "→ " + ownerName + " " + itemName + " x" + count,
                System.currentTimeMillis());
        // The buyer's data is saved before the item is delivered and the seller is settled.
        PlayerNetShopData.save(buyer, buyerData);

        // the buyer receives a copy of the listed stack
        PlayerItemHelper.giveOrDrop(buyer, listing.getStack().m_41777_());
        // ownerData no longer holds the listing at this point. The message arguments are
        // buyerName, itemName, count and price, in that order.
        ListingService.settleToSeller(owner, ownerData, listing,
                "← " + buyerName + " " + itemName + " x" + count,
                "message.homestead_sell_veg.listing_bought_by_player",
                new Object[]{buyerName, itemName, count, price}, false);

        ShopFeedback.toast(buyer, "message.homestead_sell_veg.peer_buy_ok",
                itemName, count, price);
        ShopSyncPacket.send(buyer, false);
        return Result.OK;
    }

}
