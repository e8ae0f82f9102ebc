// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget: a rectangle on a screen that draws and takes input.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, y;
    /** width, height. */
    public int f_93618_, f_93619_;
    private final Component message;
    protected boolean isHovered;
    private boolean focused;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int w, int h, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = w;
        this.f_93619_ = h;
        this.message = message;
    }

    /** getX. */
    public int m_252754_() { return x; }

    /** getY. */
    public int m_252907_() { return y; }

    /** getMessage. */
    public Component m_6035_() { return message; }

    /** isHoveredOrFocused. */
    public boolean m_198029_() { return isHovered || focused; }

    /** setTooltip. */
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    /** renderWidget. */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** render: hover follows the mouse; a hovered widget shows its tooltip. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        isHovered = isMouseOver(mouseX, mouseY);
        m_87963_(g, mouseX, mouseY, partialTick);
        if (isHovered && tooltip != null) g.tooltip(Minecraft.m_91087_().f_91062_, List.of(tooltip.text()), mouseX, mouseY);
    }

    /** host */
    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    /** host */
    public boolean isFocused() { return focused; }

    /** host */
    public void setFocused(boolean focused) { this.focused = focused; }

    /** host */
    public Tooltip tooltip() { return tooltip; }

    /** mouseClicked: a left click inside the widget. */
    public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    /** host: what a click does. */
    protected void onClick(double mx, double my) {}

    /** mouseScrolled. */
    public boolean m_6050_(double mx, double my, double delta) { return false; }

    /** mouseDragged. */
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) { return false; }

    /** host: mouse released. */
    public boolean mouseReleased(double mx, double my, int button) { return false; }

    /** host: a typed character, while focused. */
    public boolean charTyped(char c) { return false; }

    /** host: a pressed key (GLFW code), while focused. */
    public boolean keyPressed(int key) { return false; }
}
