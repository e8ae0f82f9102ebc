// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field with filter, limit and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private boolean editable = true;
    private Component hint;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        super(x, y, w, h, message);
        this.font = font;
    }

    /** setMaxLength: a longer value is cut to it. */
    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) {
            value = value.substring(0, max);
            changed();
        }
    }

    /** setValue: ignored if the filter refuses it; cut to the max length; tells the responder. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    /** getValue. */
    public String m_94155_() { return value; }

    /** setFilter. */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** setResponder. */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setEditable. */
    public void m_94186_(boolean editable) { this.editable = editable; }

    /** setHint: grey text shown while the box is empty. */
    public void m_257771_(Component hint) { this.hint = hint; }

    /** host */
    public boolean isEditable() { return editable; }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    /** typing inserts at the end (the cursor rests there), within the limit and the filter. */
    private void edit(String next) {
        if (!editable || next.length() > maxLength || !filter.test(next)) return;
        value = next;
        changed();
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused() || c < ' ' || c == 127) return false;
        edit(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        if (!isFocused() || key != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) return false;
        edit(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        int ty = y + (f_93619_ - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.m_280056_(font, font.m_92834_(hint.getString(), f_93618_ - 8), x + 4, ty, 0xFF707070, false);
        } else {
            String shown = font.m_92834_(value, f_93618_ - 8) + (isFocused() ? "_" : "");
            g.m_280056_(font, shown, x + 4, ty, editable ? 0xFFE0E0E0 : 0xFF707070, true);
        }
    }
}
