// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: named SavedData, loaded from the save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final CompoundTag saved;

    /** host: over the "data" part of a save. */
    public DimensionDataStorage(CompoundTag saved) {
        this.saved = saved;
    }

    /** computeIfAbsent: cached, else loaded from the save, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> saved.m_128441_(n) ? load.apply(saved.m_128469_(n)) : create.get());
    }

    /** host: writes dirty data back into the save. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) saved.m_128365_(name, data.m_7176_(new CompoundTag()));
        });
    }
}
