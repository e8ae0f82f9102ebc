// Stand-in for Minecraft's net.minecraft.world.ContainerHelper: saves and loads slot lists as "Items".
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    /** saveAllItems: non-empty slots with a byte "Slot". */
    public static CompoundTag m_18973_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) continue;
            CompoundTag row = new CompoundTag();
            row.m_128344_("Slot", (byte) i);
            items.get(i).m_41739_(row);
            list.add(row);
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    /** loadAllItems: slots past the list's size are ignored. */
    public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.m_128728_(i);
            int slot = row.m_128445_("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.m_41712_(row));
        }
    }
}
