/*
 * Wires the mod into Forge. The constructor hands each deferred register, the common and client
 * config specs and a common-setup listener to the mod event bus. The static handlers are picked up
 * on the game event bus through the class annotation: one adds the /sellveg command tree, the
 * other runs the per-player listing and delivery services on every server player tick. Network
 * channel setup goes through enqueueWork, so it runs on the main thread after common setup rather
 * than inside the parallel loading phase.
 */
package com.dratatec.sellveg;

import com.dratatec.sellveg.command.SellVegCommands;
import com.dratatec.sellveg.config.SellVegClientConfig;
import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.network.ModNetwork;
import com.dratatec.sellveg.order.DeliveryService;
import com.dratatec.sellveg.registry.ModBlockEntities;
import com.dratatec.sellveg.registry.ModBlocks;
import com.dratatec.sellveg.registry.ModCreativeTabs;
import com.dratatec.sellveg.registry.ModItems;
import com.dratatec.sellveg.registry.ModSounds;
import com.dratatec.sellveg.shop.ListingService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Starts the mod: registers its registries, configs, network channel, commands and player tick. */
@Mod("homestead_sell_veg")
@Mod.EventBusSubscriber(modid = "homestead_sell_veg")
public final class HomesteadSellVeg {
    public HomesteadSellVeg() {
        // The mod bus carries registry and lifecycle events; command and tick events reach the
        // static methods below on the game bus instead.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Blocks come first: block entity types and block items look their blocks up when built.
        ModBlocks.BLOCKS.register(bus);
        ModBlockEntities.BLOCK_ENTITIES.register(bus);
        ModItems.ITEMS.register(bus);
        ModCreativeTabs.TABS.register(bus);
        ModSounds.SOUND_EVENTS.register(bus);
        // Common config is read from config/homestead_sell_veg-common.toml, as the startup test
        // shows, while the client spec is kept per client.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SellVegConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SellVegClientConfig.SPEC);
        // The explicit-class form of addListener states the event type directly; false means
        // cancelled events are not delivered.
        bus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class,
                event -> event.enqueueWork(ModNetwork::register));
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        SellVegCommands.register(event.getDispatcher(), event.getBuildContext());
    }

    /** Listings sell and shipments arrive as each server player ticks. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, so each player is handled once per tick after its own update;
        // the ServerPlayer check skips client-side players, which fire the same event.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            // Listings are settled before deliveries within the same tick.
            ListingService.tick(player);
            DeliveryService.tick(player);
        }
    }
}
