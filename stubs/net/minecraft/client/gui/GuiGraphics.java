// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: a renderer that records what is drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class GuiGraphics {
    /**
     * host: one drawn thing in screen pixels (the pose applied). kind is text, struck (struck-through text), item,
     * fill, blit or tooltip; clipped when it lies wholly outside the active scissor; ref is the ItemStack or texture.
     */
    public record Op(String kind, int x, int y, int w, int h, int color, String text, Object ref, boolean clipped) {}

    /** host: everything drawn, in order. */
    public final List<Op> ops = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private int tint = 0xFFFFFFFF;

    /** pose. */
    public PoseStack m_280168_() {
        return pose;
    }

    private void add(String kind, double x, double y, double w, double h, int color, String text, Object ref) {
        int x0 = (int) Math.floor(pose.mapX(x)), y0 = (int) Math.floor(pose.mapY(y));
        int pw = (int) Math.round(w * pose.scaleX()), ph = (int) Math.round(h * pose.scaleY());
        int[] s = scissors.peek();
        boolean clipped = s != null && (x0 + pw <= s[0] || x0 >= s[2] || y0 + ph <= s[1] || y0 >= s[3]);
        ops.add(new Op(kind, x0, y0, pw, ph, color, text, ref, clipped));
    }

    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        add("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, "", null);
    }

    /** drawString(String): returns the x after the text; a colour with no alpha is drawn opaque. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text("text", font, text, x, y, color, shadow);
    }

    /** drawString(Component): struck-through text is recorded as kind struck. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(text.m_7383_().strikethrough() ? "struck" : "text", font, text.getString(), x, y, color, shadow);
    }

    private int text(String kind, Font font, String text, int x, int y, int color, boolean shadow) {
        int w = font.m_92895_(text);
        add(kind, x, y, w, font.f_92710_ - 1, (color & 0xFC000000) == 0 ? color | 0xFF000000 : color, text, null);
        return x + w + (shadow ? 1 : 0);
    }

    /** drawCenteredString: centred on x, with shadow. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, true);
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight). */
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        add("blit", x, y, w, h, tint, tex + " uv " + (int) u + "," + (int) v, tex);
    }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight): a stretched region. */
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH,
                          int texW, int texH) {
        add("blit", x, y, w, h, tint, tex + " uv " + (int) u + "," + (int) v + " " + uW + "x" + vH, tex);
    }

    /** renderItem: a 16x16 icon. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        String count = stack.m_41613_() > 1 ? " x" + stack.m_41613_() : "";
        add("item", x, y, 16, 16, 0, stack.m_41786_().getString() + count, stack);
    }

    /** renderTooltip(font, stack, x, y): the item's tooltip lines, as Forge lets mods extend them. */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, TooltipFlag.NORMAL);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Minecraft.m_91087_().f_91074_, lines));
        tooltip(font, lines, x, y);
    }

    /** host: a tooltip box of lines beside the mouse (also used for widget tooltips). */
    public void tooltip(Font font, List<Component> lines, int x, int y) {
        int w = 0;
        StringBuilder sb = new StringBuilder();
        for (Component line : lines) {
            w = Math.max(w, font.m_92852_(line));
            sb.append(sb.length() == 0 ? "" : " | ").append(line.getString());
        }
        add("tooltip", x + 12, y - 12, w, lines.size() * 10, 0xFFFFFFFF, sb.toString(), lines);
    }

    /** enableScissor: later draws outside x1..x2, y1..y2 are clipped. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    /** disableScissor. */
    public void m_280618_() {
        scissors.poll();
    }

    /** setColor: tints later blits. */
    public void m_280246_(float r, float g, float b, float a) {
        tint = (Math.round(a * 255) << 24) | (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }
}
