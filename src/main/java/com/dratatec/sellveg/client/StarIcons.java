/*
 * Draws a five-star rating as a row of 16 px textures, choosing full, half or empty for each star
 * from StarRating.fill, and reports the row's size so callers can lay it out.
 */
package com.dratatec.sellveg.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 五星评分图标：满星 / 半星 / 空星三种 16×16 贴图，每颗错开 14px。
 */
@OnlyIn(Dist.CLIENT)
public final class StarIcons {

    private static final ResourceLocation EMPTY =
        new ResourceLocation("homestead_sell_veg", "textures/gui/star_empty.png");
    private static final ResourceLocation HALF =
        new ResourceLocation("homestead_sell_veg", "textures/gui/star_half.png");
    private static final ResourceLocation FULL =
        new ResourceLocation("homestead_sell_veg", "textures/gui/star_full.png");

    private static final int SIZE = 16;
    private static final int STEP = 14;

    private StarIcons() {}

    public static void blit(GuiGraphics graphics, int x, int y, float rating) {
        for (int i = 0; i < 5; i++) {
            ResourceLocation tex = switch (StarRating.fill(i, rating)) {
                case FULL -> FULL;
                case HALF -> HALF;
                case EMPTY -> EMPTY;
            };
            // Stars are placed 14 px apart while each is 16 px wide, so neighbours overlap by 2
            // px.
            graphics.m_280163_(tex, x + i * STEP, y, 0, 0, SIZE, SIZE, SIZE, SIZE);
        }
    }

    public static int width() {
        // Four steps plus one full star: 4 × 14 + 16 = 72 px.
        return STEP * 4 + SIZE;
    }

    public static int height() {
        return SIZE;
    }
}
