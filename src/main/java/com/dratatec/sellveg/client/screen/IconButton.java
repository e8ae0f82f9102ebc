package com.dratatec.sellveg.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A square button drawn as a bordered panel containing a small icon texture, with the given
 * component shown as its tooltip.
 */
@OnlyIn(Dist.CLIENT)
public class IconButton extends Button {

    private final ResourceLocation texture;
    private final int texSize;

    public IconButton(int x, int y, int size, ResourceLocation texture, int texSize,
                      Component tooltip, OnPress onPress) {
        // Width and height are both size, which is why the inset below can reuse the horizontal
        // padding for the vertical axis.
        super(x, y, size, size, tooltip, onPress, f_252438_);
        this.texture = texture;
        this.texSize = texSize;
        m_257544_(Tooltip.m_257550_(tooltip));
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int x0 = m_252754_(), y0 = m_252907_();
        int x1 = x0 + f_93618_, y1 = y0 + f_93619_;
        // The first colour of each pair is used while m_198029_() is true, so the border and fill
        // change together.
        int border = m_198029_() ? 0xFFFFFFFF : 0xFFF5F0E6;
        int fill = m_198029_() ? 0xFF7A7A7A : 0xFF5A5A5A;
        g.m_280509_(x0, y0, x1, y1, fill);
        // The four 1px edges are drawn after the fill so they paint over it. They lie inside the
        // exclusive x1/y1 bounds.
        g.m_280509_(x0, y0, x1, y0 + 1, border);
        g.m_280509_(x0, y1 - 1, x1, y1, border);
        g.m_280509_(x0, y0, x0 + 1, y1, border);
        g.m_280509_(x1 - 1, y0, x1, y1, border);
        // Icon centred horizontally; the same inset (at least 1px) is used for both axes.
        int pad = Math.max(1, (f_93618_ - texSize) / 2);
        // For a 20px button and a 16px texture, pad is 2, so the icon covers 2..18 on both axes. A
        // texture as large as the button clamps pad to 1 and runs past the right and bottom edges.
        g.m_280163_(texture, x0 + pad, y0 + pad, 0.0F, 0.0F, texSize, texSize, texSize, texSize);
    }
}
