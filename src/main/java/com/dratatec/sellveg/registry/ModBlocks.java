/*
 * Registers the drop point and parcel box blocks under the mod namespace, each built lazily from a
 * property chain with a map colour, destroy time and sound type.
 */
package com.dratatec.sellveg.registry;

import com.dratatec.sellveg.block.DropPointBlock;
import com.dratatec.sellveg.block.DropPointMining;
import com.dratatec.sellveg.block.ParcelBoxBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 方块注册：投放口与包裹盒。 */
public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "homestead_sell_veg");

    /**
     * Destroy time comes from DropPointMining.DESTROY_TIME, so the value is shared with that class
     * rather than fixed here.
     */
    public static final RegistryObject<Block> DROP_POINT = BLOCKS.register("drop_point",
            () -> new DropPointBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60978_(DropPointMining.DESTROY_TIME)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    /** 包裹盒方块。Parcel Box block. */
    public static final RegistryObject<Block> PARCEL_BOX = BLOCKS.register("parcel_box",
            () -> new ParcelBoxBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_)
                    .m_60978_(0.5F)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    private ModBlocks() {
    }
}
