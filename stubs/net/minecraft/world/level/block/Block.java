// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block type and its hooks.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    /** host: the block item of each block. */
    public static final Map<Block, Item> ITEMS = new HashMap<>();
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** box: a shape from 0..16 coordinates. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** defaultBlockState. */
    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public Item m_5456_() {
        return ITEMS.getOrDefault(this, Items.f_41852_);
    }

    /** setPlacedBy. */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** onRemove: the block entity goes when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (this instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) level.removeBlockEntity(pos);
    }

    /** host: onPlace. */
    public void onPlace(BlockState state, Level level, BlockPos pos) {
    }

    /** use. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Forge: onDestroyedByPlayer. */
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        // Always leaves air and ignores the fluid. Forge's default calls playerWillDestroy first
        // and puts back the block's fluid, such as water from a waterlogged block.
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    public String toString() {
        // Gives the bare registry id, while Minecraft's blocks print as Block{id}.
        return BuiltInRegistries.BLOCK.m_7981_(this).toString();
    }
}
