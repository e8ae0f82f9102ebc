/*
 * Sent by the client to open either its own shop or a peer's. The server calls
 * MarketEvents.ensureMarketInitialized for the sender and replies with a ShopSyncPacket. NONE
 * marks the own-shop case and replaces null both when building and when encoding.
 */
package com.dratatec.sellveg.network;

import com.dratatec.sellveg.market.MarketEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client asks server to open/sync the shop UI, either its own or a peer's. */
public final class RequestOpenShopPacket {
    private static final UUID NONE = new UUID(0L, 0L);

    /**
     * Defaults to NONE, so openSelf needs no argument and a packet built with the plain
     * constructor also means the sender's own shop.
     */
    public UUID peerTarget = NONE;

    public static RequestOpenShopPacket openSelf() {
        return new RequestOpenShopPacket();
    }

    public static RequestOpenShopPacket openPeer(UUID peerTarget) {
        RequestOpenShopPacket packet = new RequestOpenShopPacket();
        packet.peerTarget = peerTarget == null ? NONE : peerTarget;
        return packet;
    }

    public static void encode(RequestOpenShopPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.peerTarget == null ? NONE : packet.peerTarget);
    }

    public static RequestOpenShopPacket decode(FriendlyByteBuf buf) {
        RequestOpenShopPacket packet = new RequestOpenShopPacket();
        packet.peerTarget = buf.m_130259_();
        return packet;
    }

    public static void handle(RequestOpenShopPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                MarketEvents.ensureMarketInitialized(player);
                UUID target = packet.peerTarget;
                // Any decoded id other than NONE takes the peer path, passing false and the target
                // to ShopSyncPacket.send; otherwise send gets true for the sender's own shop.
                if (target != null && !NONE.equals(target)) {
                    ShopSyncPacket.send(player, false, target);
                } else {
                    ShopSyncPacket.send(player, true);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
