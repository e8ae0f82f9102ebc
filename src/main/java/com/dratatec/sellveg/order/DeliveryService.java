/*
 * Carries queued shipments from countdown to delivery. tick counts every shipment down and hands
 * those that report due to tryDeliver. tryDeliver places a parcel box block holding the shipment's
 * items in the first free spot above the player's default drop point. A blocked delivery stays
 * queued and is marked blocked, while a successful one is removed, saved and announced by chat,
 * toast, sound and a sync packet. rushAll sets every shipment's remaining ticks to 1.
 */
package com.dratatec.sellveg.order;

import com.dratatec.sellveg.block.entity.ParcelBoxBE;
import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.data.DropPointIndex;
import com.dratatec.sellveg.data.DropPointRecord;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.network.ShopFeedback;
import com.dratatec.sellveg.network.ShopSyncPacket;
import com.dratatec.sellveg.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class DeliveryService {
    private DeliveryService() {
    }

    public static void tick(ServerPlayer player) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        if (data.shipments().isEmpty()) {
            return;
        }
        // Due ids are collected and delivered after the loop, because tryDeliver removes entries
        // from the same shipments list being iterated.
        List<UUID> due = new ArrayList<>();
        boolean dirty = false;
        for (Shipment s : data.shipments()) {
            int before = s.getRemainingTicks();
            if (s.tickDown()) {
                due.add(s.getId());
            }
            if (s.getRemainingTicks() != before) {
                dirty = true;
            }
        }
        // Countdown progress is saved only when some shipment's remaining ticks changed and the
        // player's tick counter is a multiple of 20. tryDeliver does its own saving.
        if (dirty && player.f_19797_ % 20 == 0) {
            PlayerNetShopData.save(player, data);
        }
        for (UUID id : due) {
            tryDeliver(player, id);
        }
    }

    public static void rushAll(ServerPlayer player) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        for (Shipment s : data.shipments()) {
            // Setting 1 instead of delivering here leaves arrival to the regular tick and
            // tryDeliver path.
            s.setRemainingTicks(1);
        }
        PlayerNetShopData.save(player, data);
    }

    /**
     * Returns false for an unknown id and for each blocked case. Each blocked case marks the
     * shipment and saves, but messages the player only when consumeBlockedNotify returns true.
     */
    public static boolean tryDeliver(ServerPlayer player, UUID shipmentId) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        Shipment shipment = data.shipments().stream()
                .filter(s -> s.getId().equals(shipmentId))
                .findFirst()
                .orElse(null);
        if (shipment == null) {
            return false;
        }
        DropPointRecord target = DropPointIndex.resolveDefault(player, data);
        if (target == null) {
            shipment.markBlocked();
            boolean notify = shipment.consumeBlockedNotify();
            PlayerNetShopData.save(player, data);
            if (notify) {
                ShopFeedback.toast(player, "message.homestead_sell_veg.delivery_no_point");
                ShopSyncPacket.send(player, false);
            }
            return false;
        }
        // The drop point's dimension is looked up on the server. If that level is unavailable, the
        // shipment is blocked with only a sync packet and no toast.
        ServerLevel level = player.f_8924_.m_129880_(target.dimension);
        if (level == null) {
            shipment.markBlocked();
            boolean notify = shipment.consumeBlockedNotify();
            PlayerNetShopData.save(player, data);
            if (notify) {
                ShopSyncPacket.send(player, false);
            }
            return false;
        }
        BlockPos place = findPlacePos(level, target.pos);
        if (place == null) {
            shipment.markBlocked();
            boolean notify = shipment.consumeBlockedNotify();
            PlayerNetShopData.save(player, data);
            if (notify) {
                ShopFeedback.toast(player, "message.homestead_sell_veg.delivery_blocked", target.name);
                ShopSyncPacket.send(player, false);
            }
            return false;
        }
        if (!placeBox(level, place, shipment.getContents())) {
            shipment.markBlocked();
            boolean notify = shipment.consumeBlockedNotify();
            PlayerNetShopData.save(player, data);
            if (notify) {
                ShopSyncPacket.send(player, false);
            }
            return false;
        }

        // The shipment leaves the queue only after the box has been placed and filled.
        data.shipments().removeIf(s -> s.getId().equals(shipmentId));
        PlayerNetShopData.save(player, data);
        // The arrival phrase key is derived from the shipment id, so the chat line and the toast
        // use the same wording.
        String arrivedKey = DeliveryPhrases.langKey(shipmentId);
        chat(player, Component.m_237110_(arrivedKey, target.name));
        ShopFeedback.toast(player, arrivedKey, target.name);
        try {
            if (SellVegConfig.DELIVERY_SOUND_ENABLED.get()) {
                player.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 0.7f, 1.2f);
            }
        } catch (Exception ignored) {
            player.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 0.7f, 1.2f);
        }
        ShopSyncPacket.send(player, false);
        return true;
    }

    // 从收货点上方向上找第一个空位，途中只允许穿过已有的包裹箱
    private static BlockPos findPlacePos(ServerLevel level, BlockPos dropPoint) {
        // Scans at most DELIVERY_COLUMN_MAX positions, starting one above the drop point. Example:
        // with two boxes already stacked there, the third position up is returned if it is empty.
        // Any other block in the way, or reaching the limit, gives null.
        int maxDepth = SellVegConfig.DELIVERY_COLUMN_MAX.get();
        BlockPos cursor = dropPoint.m_7494_();
        for (int i = 0; i < maxDepth; i++) {
            BlockState state = level.m_8055_(cursor);
            if (state.m_60795_()) {
                return cursor;
            }
            if (!state.m_60713_(ModBlocks.PARCEL_BOX.get())) {
                return null;
            }
            cursor = cursor.m_7494_();
        }
        return null;
    }

    private static boolean placeBox(ServerLevel level, BlockPos pos, NonNullList<ItemStack> contents) {
        // The block is placed first and its block entity filled afterwards. A failed placement
        // returns false before any contents are handled.
        if (!level.m_7731_(pos, ModBlocks.PARCEL_BOX.get().m_49966_(), 3)) {
            return false;
        }
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof ParcelBoxBE parcel) {
            // Contents go into a list of the box's full capacity, so every entry a shipment can
            // hold is placed; the shipment's stacks are copied.
            NonNullList<ItemStack> copy = NonNullList.m_122780_(ParcelBoxBE.SLOT_CAPACITY, ItemStack.f_41583_);
            // Entries past the box's capacity are not copied, and a shorter shipment leaves the
            // remaining slots empty.
            for (int i = 0; i < Math.min(copy.size(), contents.size()); i++) {
                copy.set(i, contents.get(i).m_41777_());
            }
            parcel.setItems(copy);
            return true;
        }
        return false;
    }

    /**
     * Chat notices follow DELIVERY_CHAT_ENABLED. If reading that setting throws, the message is
     * sent anyway.
     */
    private static void chat(ServerPlayer player, Component message) {
        try {
            if (!SellVegConfig.DELIVERY_CHAT_ENABLED.get()) {
                return;
            }
        } catch (Exception ignored) {
        }
        player.m_213846_(message);
    }
}
