/*
 * Registers an in-game key mapping, H by default, on the mod event bus. On the Forge bus it checks
 * that key every client tick and sends a RequestOpenShopPacket to the server for it.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.network.ModNetwork;
import com.dratatec.sellveg.network.RequestOpenShopPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "homestead_sell_veg", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientKeys {
    public static final KeyMapping OPEN_SHOP = new KeyMapping(
            "key.homestead_sell_veg.open_shop",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            "key.categories.homestead_sell_veg"
    );

    private ClientKeys() {
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SHOP);
    }

    @Mod.EventBusSubscriber(modid = "homestead_sell_veg", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ForgeEvents {
        private static boolean appliedUnboundDefault;

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // The static flag is set before the m_90862_ check, so the reset to default and the
            // KeyMapping.m_90854_ call happen at most once per game run, on the first end-phase
            // tick.
            if (!appliedUnboundDefault) {
                appliedUnboundDefault = true;
                if (OPEN_SHOP.m_90862_()) {
                    OPEN_SHOP.setToDefault();
                    KeyMapping.m_90854_();
                }
            }
            // No packet is sent while mc.f_91074_ is null or mc.f_91080_ is set; the one-time
            // reset above has already run before this check.
            if (mc.f_91074_ == null || mc.f_91080_ != null) {
                return;
            }
            // Loops until m_90859_ returns false and sends one packet for each true result, not
            // just one per tick.
            while (OPEN_SHOP.m_90859_()) {
                ModNetwork.CHANNEL.sendToServer(new RequestOpenShopPacket());
            }
        }
    }
}
