// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client, holding its player, level, open screen and font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** font. */
    public final Font f_91062_ = new Font();
    /** player. */
    public LocalPlayer f_91074_;
    /** level. */
    public Level f_91073_;
    /** screen. */
    public Screen f_91080_;
    /** host: the window's size in GUI pixels. */
    public int windowWidth = 480, windowHeight = 270;
    private ClientPacketListener connection;
    private final RenderBuffers renderBuffers = new RenderBuffers();

    /** getInstance. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: the old screen is taken down, the new one laid out for the window. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, windowWidth, windowHeight);
    }

    /** getConnection: null while not in a world. */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** renderBuffers. */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** host: the client joins: its player, level and connection are set. */
    public void join(LocalPlayer player, Level level) {
        f_91074_ = player;
        f_91073_ = level;
        connection = new ClientPacketListener();
    }

    /** host: the client leaves: the screen is closed and player, level and connection cleared. */
    public void leave() {
        m_91152_(null);
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
    }
}
