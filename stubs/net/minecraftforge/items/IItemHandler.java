// Stand-in for Forge's net.minecraftforge.items.IItemHandler: slot access to a container.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what did not fit; simulate leaves the slots unchanged. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was taken; simulate leaves the slots unchanged. */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
