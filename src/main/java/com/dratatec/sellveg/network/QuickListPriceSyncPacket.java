/*
 * On the server, gathers the suggested mid price of each item from
 * PriceCatalog.collectTradeableItems out of the player's market data, and sends the result to that
 * player alone. The map is written as a count followed by id and price pairs, and read back in the
 * same order. On receipt, the handler passes the packet to QuickListClientPrices.apply, only on
 * the client dist.
 */
package com.dratatec.sellveg.network;

import com.dratatec.sellveg.client.QuickListClientPrices;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.market.MarketEvents;
import com.dratatec.sellveg.market.PriceCatalog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Syncs the suggested mid price of every tradeable item to the client. */
public final class QuickListPriceSyncPacket {
    public final Map<ResourceLocation, Integer> mids = new HashMap<>();

    public static QuickListPriceSyncPacket build(ServerPlayer player) {
        // Runs before PlayerNetShopData is read for this player.
        MarketEvents.ensureMarketInitialized(player);
        PlayerNetShopData data = PlayerNetShopData.get(player);
        QuickListPriceSyncPacket p = new QuickListPriceSyncPacket();
        for (Item item : PriceCatalog.collectTradeableItems()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            // Items whose id lookup gives null are left out of the map.
            if (id == null) {
                continue;
            }
            // Prices are floored at 1, so a suggested mid of 0 or -5 is sent as 1.
            p.mids.put(id, Math.max(1, data.market().getSuggestMid(item)));
        }
        return p;
    }

    public static void send(ServerPlayer player) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), build(player));
    }

    public static void encode(QuickListPriceSyncPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.mids.size());
        for (Map.Entry<ResourceLocation, Integer> e : p.mids.entrySet()) {
            buf.m_130085_(e.getKey());
            buf.m_130130_(e.getValue());
        }
    }

    public static QuickListPriceSyncPacket decode(FriendlyByteBuf buf) {
        QuickListPriceSyncPacket p = new QuickListPriceSyncPacket();
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            ResourceLocation id = buf.m_130281_();
            // The floor is applied again on read, so a value below 1 on the wire still arrives as
            // 1.
            int mid = Math.max(1, buf.m_130242_());
            p.mids.put(id, mid);
        }
        return p;
    }

    public static void handle(QuickListPriceSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor keeps the client-only QuickListClientPrices call from running on a
        // dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> QuickListClientPrices.apply(packet)));
        ctx.get().setPacketHandled(true);
    }
}
