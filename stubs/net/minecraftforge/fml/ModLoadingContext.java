// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: where a mod registers its configs.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /** host: the id of the mod being constructed, set by the launcher. */
    public String modId;
    /** host: the registered specs and their file names under config/, loaded by the launcher. */
    public final Map<ForgeConfigSpec, String> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(spec, modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }
}
