/*
 * A falling block that uses a ParcelBoxBE block entity to hold items. Using it, or having a player
 * destroy it, spills the stored stacks as item entities at the block centre and plays
 * PARCEL_BOX_OPEN. The use path also sets the position to Blocks.f_50016_'s default state. When
 * the box falls, its block-entity tag rides on the FallingBlockEntity in f_31944_ and in a
 * persistent-data mirror under FALL_CARGO_KEY. The package-level helpers let ParcelBoxFallEvents
 * test for and scatter that cargo. m_5940_ returns SHAPE, while m_5939_ and m_7947_ both return
 * Shapes.m_83144_().
 */
package com.dratatec.sellveg.block;

import com.dratatec.sellveg.block.entity.ParcelBoxBE;
import com.dratatec.sellveg.registry.ModBlocks;
import com.dratatec.sellveg.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ParcelBoxBlock extends FallingBlock implements EntityBlock {
    /**
     * The corners are (1,0,1) and (15,14,15), so the box spans 14 units along x, y and z, inset
     * one unit on each horizontal side.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D);

    public ParcelBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_7947_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83144_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ParcelBoxBE(pos, state);
    }

    // Starts the fall and carries the box's block-entity data on the falling entity,
    // mirrored into its persistent data under FALL_CARGO_KEY.
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only fall when the block below is free and the box is not below the build limit.
        if (!m_53241_(level.m_8055_(pos.m_7495_())) || pos.m_123342_() < level.m_141937_()) {
            return;
        }

        // cargo stays null when no ParcelBoxBE is at pos, and then the falling entity carries no
        // extra data.
        CompoundTag cargo = null;
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof ParcelBoxBE parcel) {
            cargo = parcel.m_187482_();
        }

        FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, state);
        // An empty tag is treated like no cargo, so neither f_31944_ nor the mirror is set.
        if (cargo != null && !cargo.m_128456_()) {
            falling.f_31944_ = cargo;
            // takeFallCargo falls back to this entry when f_31944_ is null or empty, and
            // hasFallCargo checks for its key.
            falling.getPersistentData().m_128365_(FALL_CARGO_KEY, cargo.m_6426_());
        }
        // Calls the override below on the new entity before the method returns.
        m_6788_(falling);
    }

    // A falling parcel never drops itself as an item.
    @Override
    protected void m_6788_(FallingBlockEntity entity) {
        entity.f_31943_ = false;
    }

    @Override
    public void m_48792_(Level level, BlockPos pos, BlockState state, BlockState overriddenState, FallingBlockEntity fallingEntity) {
        // Removes only the mirror and leaves f_31944_ as it is.
        fallingEntity.getPersistentData().m_128473_(FALL_CARGO_KEY);
    }

    @Override
    public void m_142525_(Level level, BlockPos pos, FallingBlockEntity fallingEntity) {
        // scatterFallCargo clears both f_31944_ and the mirror, so a second call for the same
        // entity finds no data and returns false.
        scatterFallCargo(level, pos, fallingEntity);
    }

    /** Persistent-data key that mirrors the falling entity's block data. */
    static final String FALL_CARGO_KEY = "HomesteadParcelCargo";

    /**
     * Drops a falling box's stored items. Does nothing on the client.
     *
     * @return {@code true} if any stack was scattered.
     */
    static boolean scatterFallCargo(Level level, BlockPos pos, FallingBlockEntity falling) {
        if (level.f_46443_) {
            return false;
        }
        // takeFallCargo consumes the data. After this line both stores on the entity are empty,
        // even if every stack below turns out to be empty.
        CompoundTag data = takeFallCargo(falling);
        if (data == null || data.m_128456_()) {
            return false;
        }
        NonNullList<ItemStack> items = ParcelBoxBE.readItemsFromTag(data);
        boolean any = false;
        for (ItemStack item : items) {
            if (!item.m_41619_()) {
                // Each non-empty stack is handed to popItem as the result of m_41777_().
                popItem(level, pos, item.m_41777_());
                any = true;
            }
        }
        // For example, a tag with three slots of which two hold items spawns two item entities and
        // returns true. All-empty slots return false.
        return any;
    }

    @Nullable
    private static CompoundTag takeFallCargo(FallingBlockEntity falling) {
        CompoundTag data = falling.f_31944_;
        if (data == null || data.m_128456_()) {
            // The fallback returns null when the mirrored tag is empty. With f_31944_ empty and
            // the key missing, the result is null.
            CompoundTag fromMirror = falling.getPersistentData().m_128469_(FALL_CARGO_KEY);
            data = fromMirror.m_128456_() ? null : fromMirror;
        }
        // Both stores are cleared on every path, including the one that returns null.
        falling.f_31944_ = null;
        falling.getPersistentData().m_128473_(FALL_CARGO_KEY);
        return data;
    }

    static boolean isOurFallingParcel(FallingBlockEntity falling) {
        // Only falling entities whose block state belongs to ModBlocks.PARCEL_BOX pass; every
        // other falling block returns false.
        return falling.m_31980_().m_60713_(ModBlocks.PARCEL_BOX.get());
    }

    static boolean shouldDeferScatterForMerge(boolean parcelAtPos, boolean placedBeEmpty, boolean hasFallCargo) {
        // Returns true only when all three arguments are true, as checked in turn by
        // ParcelFallMergeMath.
        return ParcelFallMergeMath.shouldDeferScatterForMerge(parcelAtPos, placedBeEmpty, hasFallCargo);
    }

    static boolean hasFallCargo(FallingBlockEntity falling) {
        if (falling.f_31944_ != null && !falling.f_31944_.m_128456_()) {
            return true;
        }
        // Reached when f_31944_ is null or empty. The mere presence of FALL_CARGO_KEY counts, even
        // if the mirrored tag under it is empty.
        return falling.getPersistentData().m_128441_(FALL_CARGO_KEY);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            // When f_46443_ is set, returns SUCCESS without touching the block or its contents.
            return InteractionResult.SUCCESS;
        }

        openAndScatter(level, pos);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        if (!level.f_46443_) {
            // Contents are spilled before the superclass call, while the ParcelBoxBE is still at
            // pos.
            scatterContents(level, pos);
            level.m_5594_(null, pos, ModSounds.PARCEL_BOX_OPEN.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
    }

    public static void openAndScatter(Level level, BlockPos pos) {
        scatterContents(level, pos);
        level.m_5594_(null, pos, ModSounds.PARCEL_BOX_OPEN.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        // The order matters. Contents are read and cleared from the block entity before m_7731_
        // replaces the block with flag 3.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    private static void scatterContents(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof ParcelBoxBE parcel)) {
            return;
        }
        for (ItemStack stack : parcel.getItems()) {
            if (!stack.m_41619_()) {
                popItem(level, pos, stack.m_41777_());
            }
        }
        // Cleared only after every non-empty stack has been spawned. A missing ParcelBoxBE returns
        // earlier and leaves nothing to clear.
        parcel.clearContents();
    }

    private static void popItem(Level level, BlockPos pos, ItemStack stack) {
        // Each item spawns at the block centre; for example, pos (10, 64, -3) gives (10.5, 64.5,
        // -2.5).
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.m_32060_();
        // The horizontal speed on x and z is m_188583_() scaled by 0.05, and the vertical speed is
        // fixed at 0.2.
        entity.m_20334_(level.f_46441_.m_188583_() * 0.05D, 0.2D, level.f_46441_.m_188583_() * 0.05D);
        level.m_7967_(entity);
    }
}
