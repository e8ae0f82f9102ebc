// Stand-in for Minecraft's net.minecraft.world.level.block.FallingBlock: a block that falls when the block below is free.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlock extends Block {
    public FallingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** host: a placed or disturbed falling block checks again two ticks later. */
    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos) {
        level.scheduleTick(pos, this, 2);
    }

    /** tick: falls when the block below is free. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (m_53241_(level.m_8055_(pos.m_7495_())) && pos.m_123342_() >= level.m_141937_()) {
            m_6788_(FallingBlockEntity.m_201971_(level, pos, state));
        }
    }

    /** falling. */
    protected void m_6788_(FallingBlockEntity entity) {
    }

    /** onLand. */
    public void m_48792_(Level level, BlockPos pos, BlockState state, BlockState overriddenState, FallingBlockEntity fallingEntity) {
    }

    /** onBrokenAfterFall. */
    public void m_142525_(Level level, BlockPos pos, FallingBlockEntity fallingEntity) {
    }

    /** isFree. */
    public static boolean m_53241_(BlockState state) {
        return state.m_60795_();
    }
}
