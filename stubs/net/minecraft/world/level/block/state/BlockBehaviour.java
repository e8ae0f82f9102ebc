// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: block properties and shapes.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    /** getRenderShape. */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** getShape. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Always a full block here; Minecraft's default is empty for blocks without collision.
        return Shapes.m_83144_();
    }

    /** getBlockSupportShape. */
    public VoxelShape m_7947_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83144_();
    }

    public static class Properties {
        /** of. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor. */
        public Properties m_284180_(MapColor color) {
            // Each setter here ignores its argument and returns this; Minecraft's Properties
            // records the value.
            return this;
        }

        /** strength. */
        public Properties m_60978_(float strength) {
            return this;
        }

        /** sound. */
        public Properties m_60918_(SoundType sound) {
            return this;
        }

        /** noOcclusion. */
        public Properties m_60955_() {
            return this;
        }
    }
}
