// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: common shapes.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(0, 0, 0, 1, 1, 1);

    private Shapes() {
    }

    /** block. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }
}
