/*
 * Block item for the parcel box. Its static factory builds a stack whose contents are attached as
 * parcel box block entity data rather than as separate item data.
 */
package com.dratatec.sellveg.item;

import com.dratatec.sellveg.block.entity.ParcelBoxBE;
import com.dratatec.sellveg.registry.ModBlockEntities;
import com.dratatec.sellveg.registry.ModItems;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/** 包裹盒的方块物品：内容物以方块实体数据的形式附在物品栈上。 */
public class ParcelBoxItem extends BlockItem {
    public ParcelBoxItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** 生成一个预装了几份示例物品的包裹盒。 */
    public static ItemStack createPrefilledDemo() {
        ItemStack stack = new ItemStack(ModItems.PARCEL_BOX.get());
        // Every slot of the box starts empty; only slots 0 to 2 are filled.
        NonNullList<ItemStack> items = NonNullList.m_122780_(ParcelBoxBE.SLOT_CAPACITY, ItemStack.f_41583_);
        items.set(0, new ItemStack(Items.f_42405_, 64));
        items.set(1, new ItemStack(Items.f_42619_, 32));
        items.set(2, new ItemStack(Items.f_42620_, 16));
        // The slot list is written into a fresh compound. That compound is then attached to the
        // stack under the parcel box block entity type.
        CompoundTag beTag = new CompoundTag();
        ContainerHelper.m_18973_(beTag, items);
        BlockItem.m_186338_(stack, ModBlockEntities.PARCEL_BOX.get(), beTag);
        return stack;
    }
}
