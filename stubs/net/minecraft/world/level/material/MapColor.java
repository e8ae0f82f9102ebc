// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor: map colours.
package net.minecraft.world.level.material;

public class MapColor {
    /** COLOR_BROWN. */
    public static final MapColor f_283748_ = new MapColor();
    /** COLOR_GREEN. */
    public static final MapColor f_283784_ = new MapColor();
}
