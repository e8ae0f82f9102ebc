/*
 * Forge event handlers that keep the cached shop data and the player NBT consistent. On respawn or
 * dimension clone, the cached data is flushed into the old entity and its compound is copied to
 * the new one. On logout and server stop, cached data is flushed before the caches are cleared, so
 * the next get reloads from NBT.
 */
package com.dratatec.sellveg.data;

import com.dratatec.sellveg.market.FoodRecipeIndex;
import com.dratatec.sellveg.network.ShopFeedback;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerShopLifecycle {
    private PlayerShopLifecycle() {}

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Flushing first ensures the copied tag includes cached edits not yet saved.
        if (event.getOriginal() instanceof ServerPlayer original) {
            PlayerNetShopData.flush(original);
        }
        CompoundTag tag = event.getOriginal().getPersistentData().m_128469_(PlayerNetShopData.ROOT_KEY);
        if (!tag.m_128456_()) {
            // A copy is stored so the old and new entities do not share one tag, and an empty tag
            // is not copied at all.
            player.getPersistentData().m_128365_(PlayerNetShopData.ROOT_KEY, tag.m_6426_());
        }
        // Forces the next get for this UUID to load the copied NBT instead of returning the object
        // cached for the old entity.
        PlayerNetShopData.invalidate(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        PlayerNetShopData.flushAndInvalidate(player);
        ShopFeedback.clear(player.m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Every online player is flushed before clearCache, which discards without writing.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            PlayerNetShopData.flush(player);
        }
        PlayerNetShopData.clearCache();
        ShopFeedback.clearAll();
        FoodRecipeIndex.clear();
    }
}
