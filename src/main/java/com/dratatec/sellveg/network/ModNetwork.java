/*
 * Creates the mod's one SimpleChannel, main under the homestead_sell_veg namespace, and registers
 * seven packet types with their decoder, encoder and handler. A connection is accepted only when
 * the other side reports exactly the same protocol string, on both client and server. Packet ids
 * come from a static counter in the order that register makes its calls, so both sides need the
 * same sequence of registrations.
 */
package com.dratatec.sellveg.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Changing this string makes peers holding the old value fail the equals check and refuse the
     * channel.
     */
    private static final String PROTOCOL = "10";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("homestead_sell_veg", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Incremented once per registered message, giving ids 0 to 6 in the order below.
     */
    private static int id = 0;

    private ModNetwork() {
    }

    public static void register() {
        // Inserting or reordering a registration shifts the id of every packet after it.
        CHANNEL.messageBuilder(OpenDropPointNameScreenPacket.class, id++)
                .decoder(OpenDropPointNameScreenPacket::decode)
                .encoder(OpenDropPointNameScreenPacket::encode)
                .consumerMainThread(OpenDropPointNameScreenPacket::handle)
                .add();
        CHANNEL.messageBuilder(SetDropPointNamePacket.class, id++)
                .decoder(SetDropPointNamePacket::decode)
                .encoder(SetDropPointNamePacket::encode)
                .consumerMainThread(SetDropPointNamePacket::handle)
                .add();
        CHANNEL.messageBuilder(RequestOpenShopPacket.class, id++)
                .decoder(RequestOpenShopPacket::decode)
                .encoder(RequestOpenShopPacket::encode)
                .consumerMainThread(RequestOpenShopPacket::handle)
                .add();
        CHANNEL.messageBuilder(ShopSyncPacket.class, id++)
                .decoder(ShopSyncPacket::decode)
                .encoder(ShopSyncPacket::encode)
                .consumerMainThread(ShopSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(ShopActionPacket.class, id++)
                .decoder(ShopActionPacket::decode)
                .encoder(ShopActionPacket::encode)
                .consumerMainThread(ShopActionPacket::handle)
                .add();
        CHANNEL.messageBuilder(QuickListPriceSyncPacket.class, id++)
                .decoder(QuickListPriceSyncPacket::decode)
                .encoder(QuickListPriceSyncPacket::encode)
                .consumerMainThread(QuickListPriceSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(QuickListFromSlotPacket.class, id++)
                .decoder(QuickListFromSlotPacket::decode)
                .encoder(QuickListFromSlotPacket::encode)
                .consumerMainThread(QuickListFromSlotPacket::handle)
                .add();
    }
}
