// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block's (single) state.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    /** is(block). */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** getBlock. */
    public Block m_60734_() {
        return block;
    }

    /** isAir. */
    public boolean m_60795_() {
        // Only this air block; Minecraft's also counts cave and void air.
        return block == Blocks.f_50016_;
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
