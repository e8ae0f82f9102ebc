// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: the fluid in a block (always empty here).
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState();
}
