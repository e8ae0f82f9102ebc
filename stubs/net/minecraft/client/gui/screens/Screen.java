// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a full-window GUI holding widgets and routing input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen {
    /** host: whether shift is held (the host sets it around a click). */
    public static boolean shiftDown;
    /** title. */
    public final Component f_96539_;
    /** width, height. */
    public int f_96543_, f_96544_;
    /** font. */
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** host: what the game does when it shows the screen in a window of this size. */
    public void init(Minecraft mc, int width, int height) {
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        clearWidgets();
        m_7856_();
    }

    /** init: lay out the widgets. */
    protected void m_7856_() {}

    /** rebuildWidgets. */
    protected void m_232761_() {
        clearWidgets();
        m_7856_();
    }

    private void clearWidgets() {
        widgets.clear();
        setFocused(null);
    }

    /** addRenderableWidget. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** setInitialFocus. */
    protected void m_264313_(AbstractWidget widget) {
        setFocused(widget);
    }

    /** host */
    public List<AbstractWidget> widgets() { return widgets; }

    /** host */
    public AbstractWidget getFocused() { return focused; }

    /** host */
    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    /** render: the widgets, in the order added. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(widgets)) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** renderBackground: darkens the world behind the screen. */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** isPauseScreen. */
    public boolean m_7043_() { return true; }

    /** tick. */
    public void m_86600_() {}

    /** onClose: the game shows no screen. */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** host: the screen is being taken down (replaced or closed). */
    public void removed() {}

    /** mouseClicked: the first widget that takes the click gets the focus; a left press starts dragging. */
    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.m_6375_(mx, my, button)) {
                if (widgets.contains(w)) setFocused(w);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }

    /** host: mouse released: ends dragging. */
    public boolean mouseReleased(double mx, double my, int button) {
        m_7897_(false);
        return focused != null && focused.mouseReleased(mx, my, button);
    }

    /** mouseScrolled: the widget under the mouse. */
    public boolean m_6050_(double mx, double my, double delta) {
        for (AbstractWidget w : List.copyOf(widgets)) if (w.isMouseOver(mx, my) && w.m_6050_(mx, my, delta)) return true;
        return false;
    }

    /** mouseDragged: goes to the focused widget while dragging with the left button. */
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mx, my, button, dx, dy);
    }

    /** setDragging. */
    public void m_7897_(boolean dragging) { this.dragging = dragging; }

    /** isDragging. */
    public boolean m_7282_() { return dragging; }

    /** host: a typed character goes to the focused widget. */
    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    /** host: a pressed key (GLFW code): Escape closes, others go to the focused widget. */
    public boolean keyPressed(int key) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    /** hasShiftDown. */
    public static boolean m_96638_() { return shiftDown; }
}
