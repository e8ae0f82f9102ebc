/*
 * Carries a container id, a slot index and a whole-stack flag from client to server. There the
 * handler passes them to QuickListService.listFromMenuSlot for the sending player, inside work
 * queued with enqueueWork.
 */
package com.dratatec.sellveg.network;

import com.dratatec.sellveg.shop.QuickListService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client asks the server to quick-list the item in a menu slot. */
public final class QuickListFromSlotPacket {
    public final int containerId;
    public final int slotIndex;
    public final boolean wholeStack;

    public QuickListFromSlotPacket(int containerId, int slotIndex, boolean wholeStack) {
        this.containerId = containerId;
        this.slotIndex = slotIndex;
        this.wholeStack = wholeStack;
    }

    public static void encode(QuickListFromSlotPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.containerId);
        buf.m_130130_(p.slotIndex);
        buf.writeBoolean(p.wholeStack);
    }

    public static QuickListFromSlotPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the two reads fill containerId and then
        // slotIndex, matching encode's write order.
        return new QuickListFromSlotPacket(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(QuickListFromSlotPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player, the request is dropped.
            if (player == null) {
                return;
            }
            QuickListService.listFromMenuSlot(player, packet.containerId, packet.slotIndex, packet.wholeStack);
        });
        // Marked handled at once; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
