// Stand-in for Minecraft's net.minecraft.locale.Language: en_us text from assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraftforge.fml.ModList;

public final class Language {
    private static Language instance;
    private final Map<String, String> text = new HashMap<>();

    private Language() {
        load("minecraft");
        for (ModList.ModInfo mod : ModList.get().getMods()) load(mod.getModId());
    }

    private void load(String namespace) {
        InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
        if (in == null) return;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                text.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** The text for a key, or the key itself when no language file has it. */
    public String getOrDefault(String key) {
        return text.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return text.containsKey(key);
    }
}
