/*
 * Shows one transient message at a time as a light capsule that fades in, holds and fades out over
 * 3600 ms. show replaces whatever toast is active, and the toast is drawn either inside a panel by
 * render or near the window top by renderWindow. Both go through renderActive, which derives the
 * alpha from elapsed wall-clock time, while drawImmediate draws a fully opaque capsule without
 * touching the active toast.
 */
package com.dratatec.sellveg.client;

import com.mojang.blaze3d.systems.RenderSystem;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** 游戏风格 Toast：淡入、停留、自动淡出 */
@OnlyIn(Dist.CLIENT)
public final class ShopToasts {

    private static final int FADE_IN_MS = 320;
    private static final int HOLD_MS = 2800;
    private static final int FADE_OUT_MS = 480;
    private static final int PAD_X = 10;
    private static final int PAD_Y = 6;
    private static final int MAX_W = 248;
    private static final int BG = 0xFFFDF8F0;
    private static final int EDGE = 0xFF8B5A2B;
    private static final int TEXT = 0xFF3F2A14;

    /**
     * startMs is wall-clock time, so the fade keeps running even while the game is paused.
     */
    private record Active(Component text, long startMs) {}

    @Nullable
    private static Active active;

    private ShopToasts() {}

    public static void show(Component text) {
        active = new Active(text, System.currentTimeMillis());
    }

    public static void render(
        GuiGraphics graphics,
        Font font,
        int panelLeft,
        int panelTop,
        int panelW,
        int panelH
    ) {
        int bh = font.f_92710_ + PAD_Y * 2;
        int cx = panelLeft + panelW / 2;
        int by = panelTop + 40;
        // The capsule sits 40 px below the panel top unless that would bring it within 24 px of
        // the panel bottom; e.g. with a 9 px font bh is 21, and an 80 px panel moves it to top +
        // max(8, 80 − 21 − 24) = top + 35.
        if (by + bh > panelTop + panelH - 24) {
            by = panelTop + Math.max(8, panelH - bh - 24);
        }
        renderActive(graphics, font, cx, by);
    }

    /**
     * 窗口顶栏 Toast：非净网页（背包 / 箱子等）用，纯文字自绘。
     */
    public static void renderWindow(GuiGraphics graphics, Font font, int screenW, int screenH) {
        // E.g. a 240 px high screen puts the capsule 30 px down; small screens keep a 12 px
        // margin.
        int by = Math.max(12, screenH / 8);
        renderActive(graphics, font, screenW / 2, by);
    }

    /**
     * 在指定位置立即绘制一条不透明的提示胶囊。
     */
    public static void drawImmediate(GuiGraphics graphics, Font font, Component text, int x, int y) {
        drawLine(graphics, font, text.getString(), x, y, 255);
    }

    private static void renderActive(GuiGraphics graphics, Font font, int cx, int by) {
        if (active == null) {
            return;
        }
        long elapsed = System.currentTimeMillis() - active.startMs;
        float alpha = alphaFor(elapsed);
        // The toast is dropped only here, once faded out, so it expires only while something is
        // rendering it.
        if (alpha <= 0.01F && elapsed >= FADE_IN_MS) {
            active = null;
            return;
        }

        // Centring uses the width of the truncated text, without the ellipsis that drawLine may
        // add.
        int tw = font.m_92895_(font.m_92834_(active.text.getString(), MAX_W - PAD_X * 2));
        int bw = tw + PAD_X * 2;
        drawLine(graphics, font, active.text.getString(), cx - bw / 2, by, Mth.m_14167_(alpha * 255.0F));
    }

    /** 浅色胶囊：描边 + 底 + 单行文字 */
    private static void drawLine(
        GuiGraphics graphics,
        Font font,
        String raw,
        int bx,
        int by,
        int alpha255
    ) {
        String line = font.m_92834_(raw, MAX_W - PAD_X * 2);
        if (line.length() < raw.length()) {
            line = line.trim() + "…";
        }
        int tw = font.m_92895_(line);
        int bw = tw + PAD_X * 2;
        int bh = font.f_92710_ + PAD_Y * 2;

        var pose = graphics.m_280168_();
        pose.m_85836_();
        // Pushing the pose and raising z to 400 draws the capsule above items and widgets already
        // on screen; the matching pop restores the transform.
        pose.m_252880_(0, 0, 400);
        RenderSystem.enableBlend();
        graphics.m_280509_(bx - 1, by - 1, bx + bw + 1, by + bh + 1, withAlpha(EDGE, alpha255));
        graphics.m_280509_(bx, by, bx + bw, by + bh, withAlpha(BG, alpha255));
        graphics.m_280056_(font, line, bx + PAD_X, by + PAD_Y, withAlpha(TEXT, alpha255), false);
        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    private static float alphaFor(long elapsedMs) {
        // Example: 160 ms gives 0.5 while fading in, 320 to 3120 ms gives 1, and 3360 ms is 240 ms
        // into the fade-out, giving 0.5 again; from 3600 ms on it is 0.
        if (elapsedMs < FADE_IN_MS) {
            return elapsedMs / (float) FADE_IN_MS;
        }
        if (elapsedMs < FADE_IN_MS + HOLD_MS) {
            return 1F;
        }
        long fade = elapsedMs - FADE_IN_MS - HOLD_MS;
        if (fade >= FADE_OUT_MS) {
            return 0F;
        }
        return 1F - fade / (float) FADE_OUT_MS;
    }

    private static int withAlpha(int rgb, int alpha255) {
        // The alpha is clamped to 0–255 and replaces the top byte, e.g. 128 with EDGE gives
        // 0x808B5A2B.
        return (Mth.m_14045_(alpha255, 0, 255) << 24) | (rgb & 0x00FFFFFF);
    }
}
