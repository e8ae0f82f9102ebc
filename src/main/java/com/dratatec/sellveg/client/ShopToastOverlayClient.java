/*
 * Draws the active shop toast over every other screen after that screen has rendered, centred
 * horizontally near the top of the window; NetShopScreen is skipped because it draws the toast
 * itself inside its panel.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.client.screen.NetShopScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
    modid = "homestead_sell_veg",
    value = Dist.CLIENT,
    bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class ShopToastOverlayClient {

    private ShopToastOverlayClient() {}

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (screen instanceof NetShopScreen) {
            return; /* 净网页自绘 */
        }
        var mc = Minecraft.m_91087_();
        // The screen's width and height are passed so the position follows the current GUI size.
        ShopToasts.renderWindow(event.getGuiGraphics(), mc.f_91062_, screen.f_96543_, screen.f_96544_);
    }
}
