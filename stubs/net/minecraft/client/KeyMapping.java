// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key binding that counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<Integer, List<KeyMapping>> BY_KEY = new HashMap<>();
    private final String name;
    private final int defaultKey;
    private int key;
    private int clicks;

    /** Forge's constructor: name, conflict context, input type, GLFW key code, category. */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.defaultKey = key;
        this.key = key;
        ALL.put(name, this);
        m_90854_();
    }

    /** isUnbound. */
    public boolean m_90862_() { return key == -1; }

    /** Forge's setToDefault: back to the key it was made with. */
    public void setToDefault() { key = defaultKey; }

    /** resetMapping: key codes are looked up afresh after bindings change. */
    public static void m_90854_() {
        BY_KEY.clear();
        for (KeyMapping m : ALL.values()) if (m.key != -1) BY_KEY.computeIfAbsent(m.key, k -> new ArrayList<>()).add(m);
    }

    /** consumeClick: true once for each press not yet taken. */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** host: a press of the GLFW key, counted on every mapping bound to it; false if none is. */
    public static boolean click(int glfwKey) {
        List<KeyMapping> list = BY_KEY.getOrDefault(glfwKey, List.of());
        list.forEach(m -> m.clicks++);
        return !list.isEmpty();
    }

    /** host: the mapping with this name (e.g. key.homestead_sell_veg.open_shop), or null. */
    public static KeyMapping byName(String name) { return ALL.get(name); }

    /** host: all mappings, in creation order. */
    public static Iterable<KeyMapping> all() { return ALL.values(); }

    /** host */
    public String name() { return name; }

    /** host: the bound GLFW key code, -1 when unbound. */
    public int key() { return key; }
}
