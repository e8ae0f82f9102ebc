/*
 * Moves coins from an online sender to another online player and reports the outcome as a Result.
 * All validation runs before any coins move. The debit happens before the credit, so a failed
 * debit returns before the target's data is touched. After a success, both wallets log the
 * transfer with one shared timestamp, both players' data is saved, and each player gets a toast
 * and a shop sync.
 */
package com.dratatec.sellveg.currency;

import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.network.ShopFeedback;
import com.dratatec.sellveg.network.ShopSyncPacket;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class TransferService {
    public enum Result {
        OK,
        BAD_AMOUNT,
        SELF,
        TARGET_OFFLINE,
        NOT_ENOUGH
    }

    private TransferService() {}

    public static Result transfer(ServerPlayer from, UUID targetId, long amount) {
        // A null sender or target id reports TARGET_OFFLINE, since there is no separate null
        // result.
        if (from == null || targetId == null) {
            return Result.TARGET_OFFLINE;
        }
        if (amount <= 0) {
            return Result.BAD_AMOUNT;
        }
        // The target id is compared with the sender's m_20148_ value, so sending to oneself is
        // refused before any lookup.
        if (targetId.equals(from.m_20148_())) {
            return Result.SELF;
        }
        if (from.m_20194_() == null) {
            return Result.TARGET_OFFLINE;
        }
        ServerPlayer target = from.m_20194_().m_6846_().m_11259_(targetId);
        if (target == null) {
            return Result.TARGET_OFFLINE;
        }

        PlayerNetShopData fromData = PlayerNetShopData.get(from);
        // NOT_ENOUGH is returned here, before the target's data is loaded or changed.
        if (!CurrencyHelper.takeCoins(fromData, amount)) {
            return Result.NOT_ENOUGH;
        }
        PlayerNetShopData targetData = PlayerNetShopData.get(target);
        CurrencyHelper.giveCoins(targetData, amount);

        // One timestamp is used for both ledger entries so that the two records line up.
        long now = System.currentTimeMillis();
        String fromName = from.m_36316_().getName();
        String targetName = target.m_36316_().getName();
        fromData.wallet().record(false, amount, "→ " + targetName, now);
        targetData.wallet().record(true, amount, "← " + fromName, now);
        // Each save updates the cache and writes the player's persistent NBT.
        PlayerNetShopData.save(from, fromData);
        PlayerNetShopData.save(target, targetData);

        ShopFeedback.toast(from, "message.homestead_sell_veg.transfer_sent", amount, targetName);
        ShopFeedback.toast(target, "message.homestead_sell_veg.transfer_received", amount, fromName);
        ShopSyncPacket.send(target, false);
        ShopSyncPacket.send(from, false);
        return Result.OK;
    }
}
