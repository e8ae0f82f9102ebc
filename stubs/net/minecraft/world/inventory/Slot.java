// Stand-in for Minecraft's net.minecraft.world.inventory.Slot: one slot of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int slot;
    /** index in the menu. */
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem. */
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    /** host: set. */
    public void set(ItemStack stack) {
        container.m_6836_(slot, stack);
    }

    /** mayPickup. */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** allowModification. */
    public boolean m_150651_(Player player) {
        return true;
    }

    /** setChanged. */
    public void m_6654_() {
        container.m_6596_();
    }

    /** safeInsert: puts what fits and returns the rest. */
    public ItemStack m_150659_(ItemStack stack) {
        ItemStack in = m_7993_();
        if (stack.m_41619_() || !in.m_41619_() && !ItemStack.m_150942_(in, stack)) return stack;
        int put = Math.min(stack.m_41613_(), stack.m_41741_() - in.m_41613_());
        if (put <= 0) return stack;
        ItemStack next = stack.m_41777_();
        next.m_41764_(in.m_41613_() + put);
        set(next);
        stack.m_41774_(put);
        m_6654_();
        return stack;
    }
}
