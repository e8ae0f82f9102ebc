// Stand-in for Forge's net.minecraftforge.client.event.ScreenEvent: events around a screen's drawing and input.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only Render.Post and MouseButtonPressed.Pre exist here; Forge has more screen events, and its
 * Render also gives the partial tick.
 */
public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() { return screen; }

    public static class Render extends ScreenEvent {
        private final GuiGraphics graphics;
        private final int mouseX, mouseY;

        protected Render(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
            super(screen);
            this.graphics = graphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public GuiGraphics getGuiGraphics() { return graphics; }

        public int getMouseX() { return mouseX; }

        public int getMouseY() { return mouseY; }

        /** Fired after the screen has drawn itself. */
        public static class Post extends Render {
            /** host */
            public Post(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
                super(screen, graphics, mouseX, mouseY);
            }
        }
    }

    public static class MouseButtonPressed extends ScreenEvent {
        private final double mouseX, mouseY;
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }

        public int getButton() { return button; }

        /** Fired before the screen gets the press; canceling it keeps the press from the screen. */
        public static class Pre extends MouseButtonPressed {
            /** host */
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }

            @Override
            public boolean isCancelable() { return true; }
        }
    }
}
