/*
 * Listens on the client-side Forge bus for the player logging out and wipes the cached shop
 * snapshot and QuickListClientPrices, so data from one server never shows on the next.
 */
package com.dratatec.sellveg.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShopClientLifecycle {

    private ShopClientLifecycle() {}

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ShopClientState.clear();
        QuickListClientPrices.clear();
    }
}
