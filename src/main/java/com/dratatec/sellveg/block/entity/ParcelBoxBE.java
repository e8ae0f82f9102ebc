/*
 * Stores a parcel box's contents as a list of item stacks and saves it through ContainerHelper.
 * Besides the normal load and save overrides, the contents can travel in a standalone tag:
 * saveItemsOnly writes only the item data, and readItemsFromTag rebuilds a SLOT_CAPACITY list from
 * it.
 */
package com.dratatec.sellveg.block.entity;

import com.dratatec.sellveg.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ParcelBoxBE extends BlockEntity {
    /**
     * The largest boxSlotCapacity the config allows (a double chest). Every list this class
     * builds has this many slots, including the one loaded data is read into, so a box keeps
     * every stack of a shipment packed at any allowed capacity.
     */
    public static final int SLOT_CAPACITY = 54;

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_CAPACITY, ItemStack.f_41583_);

    public ParcelBoxBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PARCEL_BOX.get(), pos, state);
    }

    public NonNullList<ItemStack> getItems() {
        return items;
    }

    public void setItems(NonNullList<ItemStack> items) {
        // Keeps the given list itself rather than a copy, so changes made through the caller's
        // reference show up in this box and in its saved data.
        this.items = items;
        m_6596_();
    }

    public void clearContents() {
        items.clear();
        m_6596_();
    }

    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh empty list is built before loading, so slots the tag leaves out come back empty
        // instead of keeping earlier stacks.
        items = NonNullList.m_122780_(SLOT_CAPACITY, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
    }

    public static NonNullList<ItemStack> readItemsFromTag(CompoundTag tag) {
        NonNullList<ItemStack> list = NonNullList.m_122780_(SLOT_CAPACITY, ItemStack.f_41583_);
        // If the check on the "Items" entry fails, an all-empty list of SLOT_CAPACITY slots is
        // returned.
        if (tag.m_128425_("Items", 9)) {
            ContainerHelper.m_18980_(tag, list);
        }
        return list;
    }

    public CompoundTag saveItemsOnly() {
        CompoundTag tag = new CompoundTag();
        ContainerHelper.m_18973_(tag, items);
        return tag;
    }
}
