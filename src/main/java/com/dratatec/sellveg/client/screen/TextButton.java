package com.dratatec.sellveg.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A text button with a one-pixel border in the label colour, which switches from an idle to a
 * hover colour. Optionally {@code fill} draws a grey panel behind it (lighter on hover), and
 * optionally {@code vertical} stacks the label one glyph per line.
 */
@OnlyIn(Dist.CLIENT)
public class TextButton extends Button {

    private final int idleColor, hoverColor;
    private final boolean fill;
    private final boolean vertical;

    public TextButton(int x, int y, int w, int h, Component msg, OnPress onPress,
                      int idleColor, int hoverColor) {
        this(x, y, w, h, msg, onPress, idleColor, hoverColor, false);
    }

    public TextButton(int x, int y, int w, int h, Component msg, OnPress onPress,
                      int idleColor, int hoverColor, boolean fill) {
        this(x, y, w, h, msg, onPress, idleColor, hoverColor, fill, false);
    }

    public TextButton(int x, int y, int w, int h, Component msg, OnPress onPress,
                      int idleColor, int hoverColor, boolean fill, boolean vertical) {
        // The shorter constructors chain here, with fill and vertical defaulting to false.
        super(x, y, w, h, msg, onPress, f_252438_);
        this.idleColor = idleColor;
        this.hoverColor = hoverColor;
        this.fill = fill;
        this.vertical = vertical;
    }

    /** Cream text on a filled panel, white on hover, one glyph per line. */
    public static TextButton woodVertical(int x, int y, int w, int h, Component msg, OnPress onPress) {
        return new TextButton(x, y, w, h, msg, onPress, 0xFFF5F0E6, 0xFFFFFFFF, true, true);
    }

    /** Cream text on a filled panel, white on hover. */
    public static TextButton wood(int x, int y, int w, int h, Component msg, OnPress onPress) {
        return new TextButton(x, y, w, h, msg, onPress, 0xFFF5F0E6, 0xFFFFFFFF, true);
    }

    /** Dark-ink text without a panel, reddish-brown on hover. */
    public static TextButton ink(int x, int y, int w, int h, Component msg, OnPress onPress) {
        return new TextButton(x, y, w, h, msg, onPress, 0xFF3F2A14, 0xFF9A3412, false);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {
        int color = m_198029_() ? hoverColor : idleColor;
        int x0 = m_252754_(), y0 = m_252907_();
        int x1 = x0 + f_93618_, y1 = y0 + f_93619_;
        // The panel goes down first so the border and label draw on top of it.
        if (fill) {
            int bg = m_198029_() ? 0xFF7A7A7A : 0xFF5A5A5A;
            g.m_280509_(x0, y0, x1, y1, bg);
        }
        // The border always uses the label colour, 1px thick, inside the exclusive x1/y1 bounds.
        g.m_280509_(x0, y0, x1, y0 + 1, color);
        g.m_280509_(x0, y1 - 1, x1, y1, color);
        g.m_280509_(x0, y0, x0 + 1, y1, color);
        g.m_280509_(x1 - 1, y0, x1, y1, color);
        Font f = Minecraft.m_91087_().f_91062_;
        if (vertical) {
            String s = m_6035_().getString();
            // Each glyph takes a fixed 10px row. A 4-character label totals 40px, so in a
            // 60px-high button it starts at y0 + 10. A label taller than the button is clamped to
            // start 2px down and overflows the bottom.
            int step = 10;
            int total = s.length() * step;
            int startY = y0 + Math.max(2, (f_93619_ - total) / 2);
            for (int i = 0; i < s.length(); i++) {
                String ch = s.substring(i, i + 1);
                // Each glyph is centred by its own width, so narrow and wide characters line up on
                // the same axis.
                int cx = x0 + (f_93618_ - f.m_92895_(ch)) / 2;
                g.m_280056_(f, ch, cx, startY + i * step, color, false);
            }
        } else {
            // Vertical centring treats the line as 8px tall. For example, a 20px button puts the
            // text at y0 + 6.
            g.m_280653_(f, m_6035_(), x0 + f_93618_ / 2, y0 + (f_93619_ - 8) / 2, color);
        }
    }
}
