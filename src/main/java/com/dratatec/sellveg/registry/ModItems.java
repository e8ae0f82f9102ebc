/*
 * Declares the mod's four items through a DeferredRegister. Each supplier runs at registration
 * time, so the block-backed items read their ModBlocks entries only then, and those blocks must
 * already be registered.
 */
package com.dratatec.sellveg.registry;

import com.dratatec.sellveg.item.ParcelBoxItem;
import com.dratatec.sellveg.item.QuickListerItem;
import com.dratatec.sellveg.item.SourcePermitItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
            ForgeRegistries.ITEMS, "homestead_sell_veg");

    // drop point and parcel box block items
    public static final RegistryObject<Item> DROP_POINT = ITEMS.register("drop_point",
            () -> new BlockItem(ModBlocks.DROP_POINT.get(), new Item.Properties()));

    /**
     * Unlike DROP_POINT's plain BlockItem, this uses ParcelBoxItem and passes 1 to m_41487_ on its
     * properties.
     */
    public static final RegistryObject<Item> PARCEL_BOX = ITEMS.register("parcel_box",
            () -> new ParcelBoxItem(ModBlocks.PARCEL_BOX.get(), new Item.Properties().m_41487_(1)));

    /**
     * SOURCE_PERMIT and QUICK_LISTER are standalone items not tied to any block.
     */
    public static final RegistryObject<Item> SOURCE_PERMIT = ITEMS.register("source_permit",
            () -> new SourcePermitItem(new Item.Properties()));

    public static final RegistryObject<Item> QUICK_LISTER = ITEMS.register("quick_lister",
            () -> new QuickListerItem(new Item.Properties()));

    private ModItems() {
    }
}
