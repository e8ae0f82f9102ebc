// Stand-in for Minecraft's net.minecraft.world.Nameable: something with a display name.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface Nameable {
    /** getName. */
    Component m_7755_();
}
