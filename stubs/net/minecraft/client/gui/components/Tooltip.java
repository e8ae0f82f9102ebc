// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip: text shown while a widget is hovered.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component text) {
    /** create. */
    public static Tooltip m_257550_(Component text) {
        return new Tooltip(text);
    }
}
