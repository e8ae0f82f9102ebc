// Stand-in for Minecraft's net.minecraft.client.gui.components.Button: a labelled widget that runs its action when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION. */
    public static final CreateNarration f_252438_ = Supplier::get;
    protected final OnPress onPress;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, w, h, message);
        // The narration argument is dropped in this stub, whereas the game's Button keeps it to
        // build its narration message.
        this.onPress = onPress;
    }

    /** builder. */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick(double mx, double my) {
        onPress.onPress(this);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A flat fill stands in for the game's button texture; hovered or focused buttons get the
        // lighter colour.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, m_198029_() ? 0xFF8080A0 : 0xFF606060);
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFF);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> message);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds. */
        public Builder m_252987_(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        /** build. */
        public Button m_253136_() {
            return new Button(x, y, w, h, message, onPress, f_252438_);
        }
    }
}
