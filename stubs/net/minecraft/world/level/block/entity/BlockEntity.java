// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: per-block data, saved to NBT.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private final BlockState state;
    @Nullable
    private Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos;
        this.state = state;
    }

    /** host: setLevel. */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** host: getType. */
    public BlockEntityType<?> getType() {
        return type;
    }

    /** getBlockPos. */
    public BlockPos m_58899_() {
        return pos;
    }

    /** getBlockState. */
    public BlockState m_58900_() {
        return state;
    }

    /** setChanged. */
    public void m_6596_() {
    }

    /** saveAdditional. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** load. */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveWithoutMetadata. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** Forge: getCapability; none unless a block entity offers one. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Always empty here; Forge's block entity also returns capabilities attached through its
        // capability provider.
        return LazyOptional.empty();
    }
}
