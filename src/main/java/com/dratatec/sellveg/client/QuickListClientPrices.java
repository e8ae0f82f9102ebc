/*
 * Keeps the item-id-to-mid map the server syncs for the Quick Lister hover hint. apply replaces
 * the whole map, so entries missing from a new sync disappear. A lookup returns 0 when there is no
 * entry, which the tooltip code treats as "no synced price" and answers with a local fallback.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.network.QuickListPriceSyncPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Client-side mid cache for Quick Lister shift+hover (synced from server). */
@OnlyIn(Dist.CLIENT)
public final class QuickListClientPrices {
    private static final Map<ResourceLocation, Integer> MIDS = new HashMap<>();

    private QuickListClientPrices() {}

    public static void apply(QuickListPriceSyncPacket packet) {
        MIDS.clear();
        MIDS.putAll(packet.mids);
    }

    public static void clear() {
        MIDS.clear();
    }

    /**
     * Returns 0 for a null item, an item without a registry id or an unsynced item.
     */
    public static int suggestMid(Item item) {
        if (item == null) {
            return 0;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return 0;
        }
        return MIDS.getOrDefault(id, 0);
    }
}
