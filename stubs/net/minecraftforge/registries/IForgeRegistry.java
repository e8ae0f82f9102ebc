// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: Forge's view of a game registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A class here, where Forge declares IForgeRegistry as an interface.
 */
public class IForgeRegistry<T> {
    private final ResourceKey<Registry<T>> key;

    IForgeRegistry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<Registry<T>> getRegistryKey() {
        return key;
    }

    public ResourceLocation getKey(T value) {
        return BuiltInRegistries.byKey(key).m_7981_(value);
    }
}
