// Stand-in for Forge's net.minecraftforge.items.wrapper.InvWrapper: an IItemHandler over a Container.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.m_8020_(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Unlike Forge's InvWrapper, this never asks the container whether the item may go in the
        // slot and ignores the container's own stack limit.
        ItemStack in = container.m_8020_(slot);
        if (stack.m_41619_() || !in.m_41619_() && !ItemStack.m_150942_(in, stack)) return stack;
        int room = stack.m_41741_() - in.m_41613_();
        int put = Math.min(room, stack.m_41613_());
        if (put <= 0) return stack;
        if (!simulate) {
            ItemStack next = stack.m_41777_();
            next.m_41764_(in.m_41613_() + put);
            container.m_6836_(slot, next);
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(put);
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack in = container.m_8020_(slot);
        int take = Math.min(amount, in.m_41613_());
        if (take <= 0) return ItemStack.f_41583_;
        ItemStack out = in.m_41777_();
        out.m_41764_(take);
        if (!simulate) {
            ItemStack rest = in.m_41777_();
            rest.m_41774_(take);
            container.m_6836_(slot, rest.m_41619_() ? ItemStack.f_41583_ : rest);
        }
        return out;
    }
}
