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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraftforge.fml.ModList;

public final class Language {
    private static final Pattern VANILLA_NAME = Pattern.compile("(?:item|block|enchantment|effect)\\.minecraft\\.([a-z0-9_]+)");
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

    /** The text for a key; a vanilla name is its id in words; else the key itself. */
    public String getOrDefault(String key) {
        String found = text.get(key);
        Matcher vanilla = VANILLA_NAME.matcher(key);
        // A missing vanilla key gets a name built from its id here, where the game returns the key
        // itself. For example, item.minecraft.golden_apple splits into golden and apple and gives
        // Golden Apple.
        if (found != null || !vanilla.matches()) return found != null ? found : key;
        StringBuilder name = new StringBuilder();
        for (String word : vanilla.group(1).split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
