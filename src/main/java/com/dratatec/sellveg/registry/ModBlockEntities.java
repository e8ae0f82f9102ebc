/*
 * Declares the deferred register for this mod's block entity types and binds the drop point and
 * parcel box entities to their blocks.
 */
package com.dratatec.sellveg.registry;

import com.dratatec.sellveg.block.entity.DropPointBE;
import com.dratatec.sellveg.block.entity.ParcelBoxBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 方块实体注册（Drop Point 与包裹盒）。Block entity types. */
public final class ModBlockEntities {

    /**
     * Entries take effect only once this register is attached to the mod event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "homestead_sell_veg");

    /**
     * The supplier calls ModBlocks.DROP_POINT.get(), so it can only run after block registration
     * has filled that entry; Forge registers blocks before block entity types.
     */
    public static final RegistryObject<BlockEntityType<DropPointBE>> DROP_POINT =
            BLOCK_ENTITIES.register("drop_point",
                    () -> BlockEntityType.Builder.m_155273_(DropPointBE::new,
                            new Block[]{ModBlocks.DROP_POINT.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ParcelBoxBE>> PARCEL_BOX =
            BLOCK_ENTITIES.register("parcel_box",
                    () -> BlockEntityType.Builder.m_155273_(ParcelBoxBE::new,
                            new Block[]{ModBlocks.PARCEL_BOX.get()}).m_58966_(null));

    private ModBlockEntities() {
    }
}
