// Stand-in for Minecraft's net.minecraft.core.Holder: a registered value that knows its tags.
package net.minecraft.core;

import java.util.function.Supplier;
import net.minecraft.tags.TagKey;

public class Holder<T> implements Supplier<T> {
    private final Registry<T> registry;
    private final T value;

    public Holder(Registry<T> registry, T value) {
        this.registry = registry;
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    /** is(tag). */
    public boolean m_203656_(TagKey<T> tag) {
        return registry.isIn(value, tag);
    }
}
