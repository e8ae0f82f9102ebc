/*
 * Readiness and hit-testing helpers shared by the click and tooltip handlers, so both agree on
 * which slot is under the cursor and when the Quick Lister is active.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.item.QuickListerItem;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

final class QuickListScreens {
    private QuickListScreens() {}

    /**
     * Ready if the carried stack is a Quick Lister, or if nothing is carried and the main hand
     * holds one. With no menu, only the main hand counts.
     */
    static boolean isQuickListReady(Player player) {
        if (player.f_36096_ == null) {
            return player.m_21205_().m_41720_() instanceof QuickListerItem;
        }
        ItemStack carried = player.f_36096_.m_142621_();
        if (carried.m_41720_() instanceof QuickListerItem) {
            return true;
        }
        return carried.m_41619_() && player.m_21205_().m_41720_() instanceof QuickListerItem;
    }

    /**
     * Converts the mouse to screen-relative coordinates. It prefers the hovered slot if its hit
     * box contains the point, otherwise it returns the first menu slot that does.
     */
    @Nullable
    static Slot slotAt(AbstractContainerScreen<?> screen, double mouseX, double mouseY) {
        int relX = (int) mouseX - screen.getGuiLeft();
        int relY = (int) mouseY - screen.getGuiTop();
        Slot hovered = screen.getSlotUnderMouse();
        if (hovered != null && inside(hovered, relX, relY)) {
            return hovered;
        }
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (inside(slot, relX, relY)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Uses the slot's own index field when it points back to this same slot; otherwise its list
     * position, or -1 when absent.
     */
    static int menuIndex(AbstractContainerScreen<?> screen, Slot slot) {
        if (slot.f_40219_ >= 0
                && slot.f_40219_ < screen.m_6262_().f_38839_.size()
                && screen.m_6262_().m_38853_(slot.f_40219_) == slot) {
            return slot.f_40219_;
        }
        return screen.m_6262_().f_38839_.indexOf(slot);
    }

    /**
     * The hit box is 18×18, starting one pixel left of and above the slot position; a slot at x =
     * 8 covers relX 7 to 24.
     */
    private static boolean inside(Slot slot, int relX, int relY) {
        return relX >= slot.f_40220_ - 1
                && relX < slot.f_40220_ + 17
                && relY >= slot.f_40221_ - 1
                && relY < slot.f_40221_ + 17;
    }
}
