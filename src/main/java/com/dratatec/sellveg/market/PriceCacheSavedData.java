/*
 * Holds the one shared price cache snapshot as saved data in the storage of the server's
 * Level.f_46428_ level. The snapshot is stored as its text encoding, in UTF-8 bytes, under the
 * "Blob" key.
 */
package com.dratatec.sellveg.market;

import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Forge {@link SavedData} wrapper around {@link PriceCacheSnapshot} stored once on the overworld
 * (single shared world file).
 */
public final class PriceCacheSavedData extends SavedData {
    public static final String NAME = "homestead_sell_veg_price_cache";

    private PriceCacheSnapshot snapshot = PriceCacheSnapshot.empty();

    public static PriceCacheSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            // Without that level, a new empty instance is returned that is not attached to any
            // storage, so snapshots given to replace on it are not kept.
            return new PriceCacheSavedData();
        }
        return overworld.m_8895_().m_164861_(
                PriceCacheSavedData::load, PriceCacheSavedData::new, NAME);
    }

    public static PriceCacheSavedData load(CompoundTag tag) {
        PriceCacheSavedData data = new PriceCacheSavedData();
        data.snapshot = PriceCacheSnapshot.decode(readBlob(tag));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The snapshot is encoded again on every write, so the stored bytes follow the latest
        // replace.
        tag.m_128382_("Blob", snapshot.encode().getBytes(StandardCharsets.UTF_8));
        return tag;
    }

    /** Reads either a byte-array (tag type 7) or string ("Blob") payload. */
    private static String readBlob(CompoundTag tag) {
        // Byte arrays are decoded as UTF-8, matching what m_7176_ writes. Any other tag is read as
        // a string, and a malformed result decodes to an empty snapshot.
        if (tag.m_128425_("Blob", 7)) {
            return new String(tag.m_128463_("Blob"), StandardCharsets.UTF_8);
        }
        return tag.m_128461_("Blob");
    }

    public PriceCacheSnapshot snapshot() {
        return snapshot;
    }

    public void replace(PriceCacheSnapshot next) {
        this.snapshot = next;
        m_77762_();
    }
}
