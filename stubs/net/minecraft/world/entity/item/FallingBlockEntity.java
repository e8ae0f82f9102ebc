// Stand-in for Minecraft's net.minecraft.world.entity.item.FallingBlockEntity: a falling block that drops a block a tick and lands.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    /** dropItem. */
    public boolean f_31943_ = true;
    /** blockData. */
    public CompoundTag f_31944_;
    private final BlockState state;

    private FallingBlockEntity(Level level, BlockPos pos, BlockState state) {
        super(level, UUID.randomUUID());
        setPos(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        this.state = state;
    }

    /** fall: lifts the block out of the level as a falling entity. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos, state);
        // Whatever the block, this always writes the default state of Blocks.f_50016_ at pos,
        // whereas Minecraft's fall leaves the block's own fluid there, so a waterlogged block
        // leaves water.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    /** getBlockState. */
    public BlockState m_31980_() {
        return state;
    }

    /** host: falls one block a tick; on landing places the block (or breaks), leaves the level, then lands. */
    @Override
    public void tick() {
        super.tick();
        Level level = m_9236_();
        BlockPos pos = m_20183_();
        BlockPos below = pos.m_7495_();
        if (FallingBlock.m_53241_(level.m_8055_(below)) && below.m_123342_() >= level.m_141937_()) {
            // Moves exactly one block per tick with no velocity, unlike Minecraft's falling block,
            // which accelerates under gravity.
            y -= 1;
            return;
        }
        FallingBlock block = (FallingBlock) state.m_60734_();
        BlockState there = level.m_8055_(pos);
        if (there.m_60795_() && level.m_7731_(pos, state, 3)) {
            discard();
            block.m_48792_(level, pos, state, there, this);
            BlockEntity be = level.m_7702_(pos);
            // The data replaces the block entity's state outright; Minecraft merges these keys
            // into the block entity's own saved data.
            if (f_31944_ != null && be != null) be.m_142466_(f_31944_);
        } else {
            discard();
            block.m_142525_(level, pos, this);
            if (f_31943_) level.m_7967_(new ItemEntity(level, x, y, z, new ItemStack(block)));
        }
    }

    /** host: saved with its chunk: position, block, block data and persistent data. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        BlockPos pos = m_20183_();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        tag.m_128359_("Block", BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()).toString());
        // Saved under BlockData with only the block's id, whereas Minecraft writes TileEntityData
        // and the full block state, properties included.
        if (f_31944_ != null) tag.m_128365_("BlockData", f_31944_);
        tag.m_128379_("DropItem", f_31943_);
        tag.m_128365_("ForgeData", getPersistentData());
        return tag;
    }

    /** host: a saved falling block back in its level. */
    public static void load(Level level, CompoundTag tag) {
        BlockPos pos = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
        Block block = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(tag.m_128461_("Block")));
        FallingBlockEntity entity = new FallingBlockEntity(level, pos, block.m_49966_());
        if (tag.m_128441_("BlockData")) entity.f_31944_ = tag.m_128469_("BlockData");
        entity.f_31943_ = tag.m_128471_("DropItem");
        entity.setPersistentData(tag.m_128469_("ForgeData"));
        level.m_7967_(entity);
    }

    @Override
    public String toString() {
        return "falling " + state + " at " + m_20183_().m_123344_();
    }
}
