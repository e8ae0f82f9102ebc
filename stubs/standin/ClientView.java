// Host helper (not a Minecraft class): plays the client for the launcher: renders the open screen, feeds it mouse and keys.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Locale;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Feeds the open screen clicks, drags, wheel, text and keys by calling it directly. Of Forge's
 * screen input events only MouseButtonPressed.Pre is posted, and of the render events only
 * Render.Post. The game also posts Render.Pre, the press Post, the release, scroll,
 * character-typed and key-pressed events before and after the screen handles the input.
 */
public final class ClientView {
    private static int mouseX, mouseY;

    private ClientView() {}

    private static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    /** The client joins with its player (sharing the server player's inventory) and level. */
    public static void join(LocalPlayer player, Level level) {
        mc().join(player, level);
    }

    /** The client leaves: Forge's LoggingOut event, then screen, player and level are dropped. */
    public static void leave() {
        if (mc().f_91074_ == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc().f_91074_));
        mc().leave();
    }

    /** One client tick: ClientTickEvent START, the open screen's tick, ClientTickEvent END. */
    public static void tick() {
        // In the game a client tick also advances the level, the local player and key input
        // between these two events; here only the open screen ticks.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc().f_91080_ != null) mc().f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Opens a container screen on the menu the server player has open; slot clicks run on that menu. */
    public static void openContainer(Player serverPlayer, Component title) {
        LocalPlayer local = mc().f_91074_;
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        local.f_36096_ = menu;
        mc().m_91152_(new AbstractContainerScreen<>(menu, title,
                (slot, button, shift) -> menu.clicked(slot, button, serverPlayer),
                () -> {
                    serverPlayer.closeContainer();
                    local.closeContainer();
                }));
    }

    /** One frame, as the game draws it: the screen renders, then ScreenEvent.Render.Post. Null without a screen. */
    public static GuiGraphics frame(int mx, int my) {
        Screen screen = mc().f_91080_;
        if (screen == null) return null;
        GuiGraphics g = new GuiGraphics();
        // Partial tick is fixed at 0 here, where the game passes the frame's real partial tick.
        screen.m_88315_(g, mx, my, 0F);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mx, my));
        return g;
    }

    /** Runs one client verb (screen, click, scroll, type, drag, close, key, outlines); null if the verb is not one. */
    public static String run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            return switch (a[0]) {
                case "screen" -> a.length >= 3 ? screen(Integer.parseInt(a[1]), Integer.parseInt(a[2]), line.endsWith(" all"))
                        : screen(mouseX, mouseY, line.endsWith(" all"));
                case "click" -> click(num(a[1]), num(a[2]), a.length > 3 ? button(a[3]) : 0, line.endsWith(" shift"));
                case "scroll" -> scroll(num(a[1]), num(a[2]), Double.parseDouble(a[3]));
                case "type" -> type(line.trim().substring(4).trim());
                case "drag" -> drag(num(a[1]), num(a[2]), num(a[3]), num(a[4]));
                case "close" -> close();
                case "key" -> key(a[1]);
                case "outlines" -> outlines();
                default -> null;
            };
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return "usage: screen [x y] [all] | click x y [left|right|middle] [shift] | scroll x y delta | type text"
                    + " | drag x1 y1 x2 y2 | close | key <mapping|key> | outlines";
        }
    }

    private static int num(String s) {
        return (int) Math.floor(Double.parseDouble(s));
    }

    private static int button(String s) {
        return switch (s) {
            case "left" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            case "shift" -> 0;
            default -> Integer.parseInt(s);
        };
    }

    private static String noScreen() {
        return "(no screen open)";
    }

    private static String now(Screen before) {
        Screen s = mc().f_91080_;
        if (s == before) return "";
        return s == null ? "; screen closed" : "; screen now " + name(s);
    }

    private static String name(Object o) {
        String n = o.getClass().getSimpleName();
        return n.isEmpty() ? o.getClass().getSuperclass().getSimpleName() : n;
    }

    /** Draws a frame with the mouse at x, y and lists what it shows; all adds the fills and blits. */
    public static String screen(int mx, int my, boolean all) {
        Screen s = mc().f_91080_;
        if (s == null) return noScreen();
        mouseX = mx;
        mouseY = my;
        GuiGraphics g = frame(mx, my);
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("screen %s \"%s\" %dx%d, mouse %d,%d%n", name(s), s.f_96539_.getString(),
                s.f_96543_, s.f_96544_, mx, my));
        for (GuiGraphics.Op op : g.ops) {
            if (op.clipped() || (!all && (op.kind().equals("fill") || op.kind().equals("blit")))) continue;
            if (op.text().isBlank() && op.kind().matches("text|struck")) continue;
            sb.append(String.format("  %-7s %4d,%-4d %3dx%-3d ", op.kind(), op.x(), op.y(), op.w(), op.h()));
            switch (op.kind()) {
                case "text", "struck" -> sb.append('"').append(op.text()).append('"').append(String.format(" #%08X", op.color()));
                case "item" -> sb.append(op.text()).append(" [").append(itemId((ItemStack) op.ref())).append(']');
                case "fill" -> sb.append(String.format("#%08X", op.color()));
                default -> sb.append(op.text());
            }
            sb.append('\n');
        }
        sb.append("widgets:\n");
        int i = 0;
        for (AbstractWidget w : s.widgets()) {
            sb.append(String.format("  [%d] %s \"%s\" at %d,%d %dx%d (click %d %d)", i++, name(w), w.m_6035_().getString(),
                    w.m_252754_(), w.m_252907_(), w.f_93618_, w.f_93619_, w.m_252754_() + w.f_93618_ / 2,
                    w.m_252907_() + w.f_93619_ / 2));
            if (w instanceof EditBox box) {
                sb.append(" value=\"").append(box.m_94155_()).append('"').append(box.isEditable() ? "" : " (read-only)");
            }
            if (w.tooltip() != null) sb.append(" tooltip=\"").append(w.tooltip().text().getString()).append('"');
            if (w == s.getFocused()) sb.append(" (focused)");
            sb.append('\n');
        }
        if (s instanceof AbstractContainerScreen<?> cs) {
            sb.append("slots (panel at ").append(cs.getGuiLeft()).append(',').append(cs.getGuiTop()).append("):\n");
            for (Slot slot : cs.m_6262_().f_38839_) {
                ItemStack st = slot.m_7993_();
                if (st.m_41619_()) continue;
                sb.append(String.format("  slot %d at %d,%d: %s x%d [%s]%n", cs.m_6262_().f_38839_.indexOf(slot),
                        cs.getGuiLeft() + slot.f_40220_ + 8, cs.getGuiTop() + slot.f_40221_ + 8,
                        st.m_41786_().getString(), st.m_41613_(), itemId(st)));
            }
            ItemStack carried = cs.m_6262_().m_142621_();
            if (!carried.m_41619_()) sb.append("  carried: ").append(carried.m_41786_().getString()).append(" x")
                    .append(carried.m_41613_()).append('\n');
        }
        return sb.toString().stripTrailing();
    }

    private static String itemId(ItemStack stack) {
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }

    private static String widgetAt(Screen s, double x, double y) {
        for (AbstractWidget w : s.widgets()) {
            if (w.isMouseOver(x, y)) return name(w) + " \"" + w.m_6035_().getString() + "\"";
        }
        return null;
    }

    /** A press and release at x, y; ScreenEvent.MouseButtonPressed.Pre goes first and may take the press. */
    public static String click(int x, int y, int button, boolean shift) {
        Screen s = mc().f_91080_;
        if (s == null) return noScreen();
        frame(x, y);
        mouseX = x;
        mouseY = y;
        String target = widgetAt(s, x, y);
        Screen.shiftDown = shift;
        try {
            if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, button))) {
                return "click " + x + "," + y + ": taken by a mod before the screen" + now(s);
            }
            boolean taken = s.m_6375_(x, y, button);
            // Press and release come in the same call here, with nothing between them. The game
            // releases only when the button comes up, and it posts Forge's MouseButtonReleased
            // events around the release.
            s.mouseReleased(x, y, button);
            return "click " + x + "," + y + (target != null ? " on " + target : "") + (taken ? "" : ": nothing there") + now(s);
        } finally {
            Screen.shiftDown = false;
        }
    }

    /** The mouse wheel at x, y (positive delta scrolls up). */
    public static String scroll(int x, int y, double delta) {
        Screen s = mc().f_91080_;
        if (s == null) return noScreen();
        frame(x, y);
        mouseX = x;
        mouseY = y;
        boolean taken = s.m_6050_(x, y, delta);
        return "scroll " + delta + " at " + x + "," + y + (taken ? "" : ": nothing scrolled") + now(s);
    }

    /** Types the text into the focused widget, one character at a time. */
    public static String type(String text) {
        Screen s = mc().f_91080_;
        if (s == null) return noScreen();
        if (!(s.getFocused() instanceof EditBox box)) return "no text box has focus (click one first)";
        for (char c : text.toCharArray()) s.charTyped(c);
        return "typed; box value now \"" + box.m_94155_() + "\"" + now(s);
    }

    /** Left press at x1, y1, moves to x2, y2 in steps of up to 4 px, release there. */
    public static String drag(int x1, int y1, int x2, int y2) {
        Screen s = mc().f_91080_;
        if (s == null) return noScreen();
        frame(x1, y1);
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x1, y1, 0))) {
            return "drag: press taken by a mod before the screen";
        }
        s.m_6375_(x1, y1, 0);
        // The path is cut into steps of at most 4 px along the longer axis. For example, 0,0 to
        // 10,3 gives ceil(10/4) = 3 steps, at x 3.33, 6.67 and 10. The game instead sends one drag
        // for each cursor-move event it receives.
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 4.0));
        double px = x1, py = y1;
        for (int i = 1; i <= steps && mc().f_91080_ == s; i++) {
            double nx = x1 + (x2 - x1) * (double) i / steps, ny = y1 + (y2 - y1) * (double) i / steps;
            s.m_7979_(nx, ny, 0, nx - px, ny - py);
            px = nx;
            py = ny;
        }
        s.mouseReleased(x2, y2, 0);
        mouseX = x2;
        mouseY = y2;
        return "dragged " + x1 + "," + y1 + " -> " + x2 + "," + y2 + now(s);
    }

    /** Closes the open screen as Escape does. */
    public static String close() {
        Screen s = mc().f_91080_;
        if (s == null) return noScreen();
        s.m_7379_();
        return "closed " + name(s) + now(s).replace("; screen closed", "");
    }

    /** Presses a key: a mapping's name (or its last part, e.g. open_shop) or a key (H, escape, backspace, enter).
     *  With a screen open the screen gets it; otherwise the key mappings bound to it count a press for the next tick. */
    public static String key(String name) {
        KeyMapping mapping = KeyMapping.byName(name);
        for (KeyMapping m : KeyMapping.all()) {
            if (mapping == null && (m.name().endsWith("." + name) || Component.m_237115_(m.name()).getString().equalsIgnoreCase(name))) {
                mapping = m;
            }
        }
        int code = mapping != null ? mapping.key() : glfwKey(name);
        if (mapping != null && mapping.m_90862_()) return mapping.name() + " is unbound";
        if (code == -1) return "unknown key " + name;
        Screen s = mc().f_91080_;
        if (s != null) {
            boolean taken = s.keyPressed(code);
            return "key " + name + " to " + name(s) + (taken ? "" : ": ignored") + now(s);
        }
        return KeyMapping.click(code) ? "pressed " + name + " (key code " + code + "); the game reads it on the next tick"
                : "key " + name + " is bound to nothing";
    }

    private static int glfwKey(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.length() == 1 && n.charAt(0) >= 'a' && n.charAt(0) <= 'z') return GLFW.GLFW_KEY_A + n.charAt(0) - 'a';
        if (n.length() == 1 && n.charAt(0) >= '0' && n.charAt(0) <= '9') return GLFW.GLFW_KEY_0 + n.charAt(0) - '0';
        return switch (n) {
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            default -> -1;
        };
    }

    /** Renders the world's stages as seen from the player's eyes and lists the line boxes drawn, in world coordinates. */
    public static String outlines() {
        LocalPlayer p = mc().f_91074_;
        if (p == null) return "(not in a world)";
        BlockPos at = p.m_20183_();
        // The eye is placed at the block's centre plus 1.62, the standing eye height, not at the
        // player's exact position. A sneaking or swimming eye height is not modelled.
        Vec3 eye = new Vec3(at.m_123341_() + 0.5, at.m_123342_() + 1.62, at.m_123343_() + 0.5);
        Camera camera = new Camera(eye);
        MultiBufferSource.BufferSource buffers = mc().m_91269_().m_110104_();
        buffers.drawn.clear();
        // Only these two stages are posted here, each with a fresh PoseStack. The game posts
        // RenderLevelStageEvent for many more stages every frame.
        for (RenderLevelStageEvent.Stage stage : new RenderLevelStageEvent.Stage[] {
                RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS}) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera));
        }
        if (buffers.drawn.isEmpty()) return "no outlines drawn";
        StringBuilder sb = new StringBuilder();
        for (MultiBufferSource.BufferSource.Box b : buffers.drawn) {
            sb.append(String.format(Locale.ROOT, "%s box %.3f,%.3f,%.3f -> %.3f,%.3f,%.3f rgba %.2f,%.2f,%.2f,%.2f%n", b.type(),
                    b.x0() + eye.f_82479_, b.y0() + eye.f_82480_, b.z0() + eye.f_82481_,
                    b.x1() + eye.f_82479_, b.y1() + eye.f_82480_, b.z1() + eye.f_82481_, b.r(), b.g(), b.b(), b.a()));
        }
        buffers.drawn.clear();
        return sb.toString().stripTrailing();
    }
}
