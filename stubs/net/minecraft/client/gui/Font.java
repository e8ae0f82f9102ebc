// Stand-in for Minecraft's net.minecraft.client.gui.Font: a fixed-width font, 6 px per character, 9 px lines.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** host: width of every glyph, spacing included. */
    public static final int GLYPH_W = 6;
    /** lineHeight. */
    public final int f_92710_ = 9;

    /** width(String). */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * GLYPH_W;
    }

    /** width(Component). */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest start of the text that fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int glyphs = Math.max(0, maxWidth / GLYPH_W);
        if (text.codePointCount(0, text.length()) <= glyphs) return text;
        return text.substring(0, text.offsetByCodePoints(0, glyphs));
    }
}
