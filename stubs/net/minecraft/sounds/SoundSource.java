// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    PLAYERS
}
