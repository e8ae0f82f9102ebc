/*
 * Draws flat, rounded card buttons in two layouts. The inline layout has an optional accent
 * stripe, an optional icon and a left-aligned label. The tile layout has a centred icon and label.
 * drawRounded builds every rounded shape out of one-pixel-tall rows and is shared with
 * PlayerFaceButton. The factories tile and of choose the layout, and the tile factory always
 * passes accent 0.
 */
package com.dratatec.sellveg.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A flat, rounded "card" button: rounded fill, an optional colored accent
 * stripe, an inline icon and a dark label. When {@code vertical} is set it
 * renders as a tile (icon above the label) instead of inline.
 */
@OnlyIn(Dist.CLIENT)
public class RoundedCardButton extends Button {
    /**
     * These are ARGB colours with full alpha. PlayerFaceButton reuses BG and BG_HOVER for its own
     * rows.
     */
    public static final int BG = 0xFFE6CE9C;
    public static final int BG_HOVER = 0xFFF0DCB0;
    public static final int BOARD_BG = 0xFFD8B472;

    private final ItemStack icon;
    private final int accent; // 0 = no stripe
    private final boolean vertical;

    public RoundedCardButton(int x, int y, int w, int h, Component label,
                             ItemStack icon, int accent, OnPress onPress) {
        this(x, y, w, h, label, icon, accent, onPress, false);
    }

    public RoundedCardButton(int x, int y, int w, int h, Component label,
                             ItemStack icon, int accent, OnPress onPress, boolean vertical) {
        super(x, y, w, h, label, onPress, Button.f_252438_);
        // A null icon becomes the empty stack, so the render code needs no null check, and the
        // inline layout then omits the icon.
        this.icon = icon == null ? ItemStack.f_41583_ : icon;
        this.accent = accent;
        this.vertical = vertical;
    }

    /** Factory for the tile variant (icon above the label). */
    public static RoundedCardButton tile(int x, int y, int w, int h, Component label,
                                         ItemStack icon, OnPress onPress) {
        return new RoundedCardButton(x, y, w, h, label, icon, 0, onPress, true);
    }

    /** Builds an inline rounded card button. */
    public static RoundedCardButton of(int x, int y, int w, int h, Component label,
                                       ItemStack icon, int accent, OnPress onPress) {
        return new RoundedCardButton(x, y, w, h, label, icon, accent, onPress);
    }

    /** Fills a rounded rectangle row by row. */
    public static void drawRounded(GuiGraphics g, int x, int y, int w, int h, int radius, int color) {
        // The radius is clamped to [0, min(w,h)/2] so the top and bottom corners never overlap.
        // For example, a radius of 4 on a box 6px tall becomes 3.
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        for (int row = 0; row < h; row++) {
            int inset = 0;
            // This is the distance from the nearer top or bottom edge, and only the first and last
            // r rows get an inset.
            int dist = Math.min(row, h - 1 - row);
            if (dist < r) {
                int dy = r - dist - 1;
                // The inset follows a circle of radius r. For r=4, row 0 has dy=3, sqrt(7) rounds
                // to 3 and the inset is 1, while row 2 has dy=1, sqrt(15) rounds to 4 and the
                // inset is 0.
                inset = r - (int) Math.round(Math.sqrt(Math.max(0, r * r - dy * dy)));
            }
            // Each row is a 1px strip, shrunk by the inset on both sides.
            g.m_280509_(x + inset, y + row, x + w - inset, y + row + 1, color);
        }
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int bg = this.m_198029_() ? BG_HOVER : BG;
        drawRounded(g, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 4, bg);
        // The tile layout ignores accent entirely.
        if (vertical) {
            // Tile: icon centred near the top, label centred below.
            g.m_280480_(icon, this.m_252754_() + (this.f_93618_ - 16) / 2, this.m_252907_() + 7);
            var font = Minecraft.m_91087_().f_91062_;
            var label = this.m_6035_();
            int lx = this.m_252754_() + this.f_93618_ / 2;
            g.m_280653_(font, label, lx, this.m_252907_() + this.f_93619_ - 13, 0xFF3F2A14);
            return;
        }
        if (accent != 0) {
            // The stripe is 3px wide, 4px in from the left and 6px from the top and bottom. A
            // height of 12 or less gives the stripe no rows.
            drawRounded(g, this.m_252754_() + 4, this.m_252907_() + 6, 3, this.f_93619_ - 12, 1, accent);
        }
        Font font = Minecraft.m_91087_().f_91062_;
        int pad = 10;
        int labelX = this.m_252754_() + pad;
        // With an icon, the label moves 22px past the pad. For example, x=100 puts the icon at 111
        // and the label at 132, and without an icon the label sits at 110.
        if (!icon.m_41619_()) {
            g.m_280480_(icon, this.m_252754_() + pad + 1, this.m_252907_() + (this.f_93619_ - 16) / 2);
            labelX = this.m_252754_() + pad + 22;
        }
        var label = this.m_6035_();
        // The text is centred vertically as if 8px tall, so a height of 20 draws it at y+6.
        g.m_280614_(font, label, labelX, this.m_252907_() + (this.f_93619_ - 8) / 2, 0xFF3F2A14, false);
    }
}
