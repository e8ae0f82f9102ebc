// Stand-in for Minecraft's net.minecraft.client.gui.Font: the default font's advance widths, 9 px lines.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** lineHeight. */
    public final int f_92710_ = 9;

    /** host: a glyph's advance in the default font, 1 px spacing included. */
    private static int advance(int c) {
        if ("!',.:;i|".indexOf(c) >= 0) return 2;
        if ("`l".indexOf(c) >= 0) return 3;
        if (" It[]".indexOf(c) >= 0) return 4;
        if ("\"()*<>fk{}".indexOf(c) >= 0) return 5;
        return "@~".indexOf(c) >= 0 ? 7 : 6;
    }

    /** width(String). */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePoints().map(Font::advance).sum();
    }

    /** width(Component). */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest start of the text that fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int end = 0;
        for (int width = 0; end < text.length(); end += Character.charCount(text.codePointAt(end))) {
            width += advance(text.codePointAt(end));
            if (width > maxWidth) break;
        }
        return text.substring(0, end);
    }
}
