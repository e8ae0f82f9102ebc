// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a screen showing a menu's slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** host: how a slot click reaches the server's menu (slot index, mouse button, shift held). */
    public interface SlotClicks {
        void click(int slotIndex, int button, boolean shift);
    }

    protected final T menu;
    protected final int imageWidth = 176, imageHeight;
    protected int leftPos, topPos;
    protected Slot hoveredSlot;
    private final SlotClicks clicks;
    private final Runnable onClosed;

    /** host: a plain container screen; its size follows the lowest slot, as the vanilla layouts do. */
    public AbstractContainerScreen(T menu, Component title, SlotClicks clicks, Runnable onClosed) {
        super(title);
        this.menu = menu;
        this.clicks = clicks;
        this.onClosed = onClosed;
        int bottom = 0;
        for (Slot s : menu.f_38839_) bottom = Math.max(bottom, s.f_40221_);
        this.imageHeight = Math.max(166, bottom + 25);
    }

    @Override
    protected void m_7856_() {
        leftPos = (f_96543_ - imageWidth) / 2;
        topPos = (f_96544_ - imageHeight) / 2;
    }

    /** getMenu. */
    public T m_6262_() { return menu; }

    /** Forge's getGuiLeft: the panel's left edge; slot positions are relative to it. */
    public int getGuiLeft() { return leftPos; }

    /** Forge's getGuiTop. */
    public int getGuiTop() { return topPos; }

    /** Forge's getSlotUnderMouse: the slot hovered when last drawn. */
    public Slot getSlotUnderMouse() { return hoveredSlot; }

    private Slot slotAt(double mx, double my) {
        for (Slot s : menu.f_38839_) {
            double rx = mx - leftPos, ry = my - topPos;
            if (rx >= s.f_40220_ - 1 && rx < s.f_40220_ + 17 && ry >= s.f_40221_ - 1 && ry < s.f_40221_ + 17) return s;
        }
        return null;
    }

    /** render: panel, title, each slot's item; the carried stack follows the mouse; a hovered item shows its tooltip. */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280509_(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        g.m_280614_(f_96547_, f_96539_, leftPos + 8, topPos + 6, 0xFF404040, false);
        hoveredSlot = slotAt(mouseX, mouseY);
        for (Slot s : menu.f_38839_) g.m_280480_(s.m_7993_(), leftPos + s.f_40220_, topPos + s.f_40221_);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        ItemStack carried = menu.m_142621_();
        if (!carried.m_41619_()) {
            g.m_280480_(carried, mouseX - 8, mouseY - 8);
        } else if (hoveredSlot != null && !hoveredSlot.m_7993_().m_41619_()) {
            g.m_280153_(f_96547_, hoveredSlot.m_7993_(), mouseX, mouseY);
        }
    }

    /** mouseClicked: widgets first, then the slot under the mouse is clicked on the server's menu. */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (super.m_6375_(mx, my, button)) return true;
        Slot slot = slotAt(mx, my);
        if (slot == null) return false;
        clicks.click(menu.f_38839_.indexOf(slot), button, m_96638_());
        return true;
    }

    /** Closing also closes the menu, as the game tells the server. */
    @Override
    public void removed() {
        onClosed.run();
    }
}
