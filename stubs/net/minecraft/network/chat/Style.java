// Stand-in for Minecraft's net.minecraft.network.chat.Style: text colour and strike-through.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

public record Style(@Nullable TextColor color, boolean strikethrough) {
    public static final Style EMPTY = new Style(null, false);

    /** getColor. */
    @Nullable
    public TextColor m_131135_() {
        return color;
    }
}
