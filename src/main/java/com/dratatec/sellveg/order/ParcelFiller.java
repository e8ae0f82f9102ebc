/*
 * Packs a list of item lines into fixed-size slot grids, and turns a grid into a CompoundTag and
 * back. For each line, pack first merges what it can into matching slots of the current grid with
 * mergeInto. It then puts a portion into the slot that firstEmpty finds. Only when neither step
 * fits does it store the grid and start a new one. The last grid is kept only if isEmpty finds
 * something in it.
 */
package com.dratatec.sellveg.order;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/** Fills parcel box grids in order; overflow creates a new box. */
public final class ParcelFiller {

    private ParcelFiller() {}

    public static List<NonNullList<ItemStack>> pack(List<ItemStack> lines, int slotsPerBox) {
        List<NonNullList<ItemStack>> boxes = new ArrayList<>();
        NonNullList<ItemStack> current = NonNullList.m_122780_(slotsPerBox, ItemStack.f_41583_);
        for (ItemStack line : lines) {
            ItemStack remaining = line.m_41777_();
            while (!remaining.m_41619_()) {
                mergeInto(current, remaining);
                if (remaining.m_41619_()) {
                    break;
                }
                int empty = firstEmpty(current);
                if (empty >= 0) {
                    int take = Math.min(remaining.m_41741_(), remaining.m_41613_());
                    current.set(empty, remaining.m_41620_(take));
                    continue;
                }
                // The full grid is stored, and the loop tries the same remaining stack again
                // against a fresh grid.
                boxes.add(current);
                current = NonNullList.m_122780_(slotsPerBox, ItemStack.f_41583_);
            }
        }
        if (!isEmpty(current)) {
            boxes.add(current);
        }
        return boxes;
    }

    public static CompoundTag saveBox(NonNullList<ItemStack> items) {
        CompoundTag tag = new CompoundTag();
        ContainerHelper.m_18973_(tag, items);
        return tag;
    }

    public static NonNullList<ItemStack> loadBox(CompoundTag tag, int slots) {
        // Every slot starts as ItemStack.f_41583_ before m_18980_ reads the tag into it.
        NonNullList<ItemStack> items = NonNullList.m_122780_(slots, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        return items;
    }

    private static void mergeInto(NonNullList<ItemStack> box, ItemStack remaining) {
        for (ItemStack slot : box) {
            if (remaining.m_41619_()) {
                return;
            }
            if (slot.m_41619_() || !ItemStack.m_150942_(slot, remaining)) {
                continue;
            }
            // A slot whose count already meets m_41741_ has no space and is skipped.
            int space = slot.m_41741_() - slot.m_41613_();
            if (space <= 0) {
                continue;
            }
            int take = Math.min(space, remaining.m_41613_());
            slot.m_41769_(take);
            remaining.m_41774_(take);
        }
    }

    private static int firstEmpty(NonNullList<ItemStack> box) {
        for (int i = 0; i < box.size(); i++) {
            if (box.get(i).m_41619_()) {
                return i;
            }
        }
        // Returning -1 means no slot passed m_41619_, and this is what makes pack close the grid.
        return -1;
    }

    private static boolean isEmpty(NonNullList<ItemStack> box) {
        for (ItemStack s : box) {
            if (!s.m_41619_()) {
                return false;
            }
        }
        return true;
    }
}
