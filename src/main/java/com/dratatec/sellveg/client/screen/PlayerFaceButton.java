/*
 * Draws a player-picker row as a button, with a rounded card background, the player's head and the
 * label text to its right. The background reuses RoundedCardButton's drawRounded and its colours.
 * The head comes from the public static drawFace, which can be called without a button instance.
 * drawFace looks the UUID up in the client connection's player list and falls back to a grey
 * square when that lookup gives nothing.
 */
package com.dratatec.sellveg.client.screen;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** A selectable row: the player's skin head plus their name. */
@OnlyIn(Dist.CLIENT)
public class PlayerFaceButton extends Button {
    /**
     * May be null, in which case drawFace shows the flat patch.
     */
    private final UUID playerId;

    public PlayerFaceButton(int x, int y, int w, int h, Component name, UUID playerId, OnPress onPress) {
        super(x, y, w, h, name, onPress, Button.f_252438_);
        this.playerId = playerId;
    }

    /** Draws a skin head (base + hat layer) at (x,y) scaled to size, or a flat patch if unknown. */
    public static void drawFace(GuiGraphics g, UUID playerId, int x, int y, int size) {
        ResourceLocation skin = skinOf(playerId);
        if (skin == null) {
            g.m_280509_(x, y, x + size, y + size, 0xFF9CA3AF);
            return;
        }
        // Each call stretches an 8x8 region of a 64x64 skin to size by size, and the second call
        // paints over the first.
        g.m_280411_(skin, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
        g.m_280411_(skin, x, y, size, size, 40f, 8f, 8, 8, 64, 64);
    }

    /**
     * Returns null at each missing step (no id, no connection, no player entry), so drawFace can
     * fall back instead of failing.
     */
    private static ResourceLocation skinOf(UUID id) {
        if (id == null) return null;
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        if (conn == null) return null;
        PlayerInfo info = conn.m_104949_(id);
        return info == null ? null : info.m_105337_();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {
        // The face is 12px square and sits 3px from the left, with the label 4px after it. For
        // example, a height of 20 puts the face at y+4 and the text at y+6, since the text is
        // treated as 8px tall.
        int face = 12;
        RoundedCardButton.drawRounded(g, m_252754_(), m_252907_(), f_93618_, f_93619_, 3,
                m_198029_() ? RoundedCardButton.BG_HOVER : RoundedCardButton.BG);
        drawFace(g, playerId, m_252754_() + 3, m_252907_() + (f_93619_ - face) / 2, face);
        g.m_280614_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + 3 + face + 4,
                m_252907_() + (f_93619_ - 8) / 2, 0xFF3F2A14, false);
    }
}
