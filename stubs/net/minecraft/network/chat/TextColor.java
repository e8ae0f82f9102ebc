// Stand-in for Minecraft's net.minecraft.network.chat.TextColor: an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int value) {
    /** getValue. */
    public int m_131265_() {
        return value;
    }
}
