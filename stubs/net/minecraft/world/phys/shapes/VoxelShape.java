// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a block shape in 0..1 coordinates.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    private final double[] bounds;

    public VoxelShape(double... bounds) {
        this.bounds = bounds;
    }
}
