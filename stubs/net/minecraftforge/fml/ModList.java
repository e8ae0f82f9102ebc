// Stand-in for Forge's net.minecraftforge.fml.ModList: the loaded mods, read from each META-INF/mods.toml.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    private static ModList instance;
    private final List<ModInfo> mods = new ArrayList<>();

    public record ModInfo(String getModId, String getVersion) {
    }

    private ModList() {
        // Fixed versions, where Forge reports the ones actually loaded.
        mods.add(new ModInfo("minecraft", "1.20.1"));
        mods.add(new ModInfo("forge", "47.2.0"));
        try {
            Enumeration<URL> tomls = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                try (InputStream in = tomls.nextElement().openStream()) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    // Unlike Forge's TOML parsing, this matches only a version line directly after
                    // the modId line.
                    Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"\\s*\\n\\s*version\\s*=\\s*\"([^\"]+)\"").matcher(text);
                    while (m.find()) mods.add(new ModInfo(m.group(1), m.group(2)));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public List<ModInfo> getMods() {
        return mods;
    }
}
