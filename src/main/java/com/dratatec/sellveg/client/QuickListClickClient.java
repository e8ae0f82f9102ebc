/*
 * Turns a right-click on a container slot into a Quick List request when the Quick Lister is
 * ready. It finds the slot under the cursor with QuickListScreens, asks QuickListHints whether to
 * take the click and resolves the slot's menu index. Only then does it cancel the event and send
 * the server the container id, the slot index and the Screen.m_96638_() flag.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.item.QuickListerItem;
import com.dratatec.sellveg.network.ModNetwork;
import com.dratatec.sellveg.network.QuickListFromSlotPacket;
import com.dratatec.sellveg.shop.QuickListHints;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Right-click on a container slot while the Quick Lister is ready sends a
 * {@link QuickListFromSlotPacket} and cancels the click so the screen does not handle it.
 */
@Mod.EventBusSubscriber(modid = "homestead_sell_veg", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuickListClickClient {
    private QuickListClickClient() {}

    /**
     * HIGH priority runs ahead of normal listeners, and cancelling the Pre event stops the screen
     * from handling the click.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || player.f_36096_ == null) {
            return;
        }
        if (!QuickListScreens.isQuickListReady(player)) {
            return;
        }
        // Checks against mouse coordinates rather than relying only on the screen's hovered slot.
        Slot slot = QuickListScreens.slotAt(screen, event.getMouseX(), event.getMouseY());
        if (slot == null) {
            return;
        }
        boolean hoveringQuickLister = slot.m_7993_().m_41720_() instanceof QuickListerItem;
        if (!QuickListHints.shouldInterceptClick(
                true,
                hoveringQuickLister,
                slot.m_7993_().m_41619_())) {
            return;
        }
        int slotIndex = QuickListScreens.menuIndex(screen, slot);
        // A negative index means the slot is not in the menu, so the click is left to the screen.
        if (slotIndex < 0) {
            return;
        }
        event.setCanceled(true);
        ModNetwork.CHANNEL.sendToServer(new QuickListFromSlotPacket(
                player.f_36096_.f_38840_,
                slotIndex,
                Screen.m_96638_()));
    }

    /**
     * Public entry point to the package-private readiness check.
     */
    public static boolean isQuickListReady(Player player) {
        return QuickListScreens.isQuickListReady(player);
    }
}
