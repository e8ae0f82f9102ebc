/*
 * Builds one Entry for each player in the server's player list other than the viewer. The listing
 * count includes only listings whose stack reports false from m_41619_.
 */
package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.data.PlayerNetShopData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Lists the other online players with their listing counts, sorted by name. */
public final class PeerShopIndex {
    public record Entry(UUID ownerId, String name, int listingCount) {
    }

    private PeerShopIndex() {
    }

    public static List<Entry> visibleTo(ServerPlayer viewer) {
        List<Entry> entries = new ArrayList<>();
        // With no viewer, or no server from m_20194_, the result is an empty list rather than
        // null.
        if (viewer == null || viewer.m_20194_() == null) {
            return entries;
        }

        for (ServerPlayer other : viewer.m_20194_().m_6846_().m_11314_()) {
            if (other.m_20148_().equals(viewer.m_20148_())) {
                continue;
            }
            int count = 0;
            for (Listing listing : PlayerNetShopData.get(other).shop().listings()) {
                if (!listing.getStack().m_41619_()) {
                    count++;
                }
            }
            entries.add(new Entry(other.m_20148_(), other.m_36316_().getName(), count));
        }

        // Names are compared ignoring case, and List.sort is stable, so equal names keep the
        // player-list order.
        entries.sort(Comparator.comparing(Entry::name, String.CASE_INSENSITIVE_ORDER));
        return entries;
    }
}
