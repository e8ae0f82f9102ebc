// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: block sounds.
package net.minecraft.world.level.block;

public class SoundType {
    /** WOOD. */
    public static final SoundType f_56736_ = new SoundType();
}
