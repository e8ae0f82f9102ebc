// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: air, stone and the vanilla chest.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /** AIR. */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    /** host: STONE, a plain solid block. */
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.m_284310_()));
    /** host: CHEST, a container of 27 slots. */
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_()));

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation(id), block);
    }
}
