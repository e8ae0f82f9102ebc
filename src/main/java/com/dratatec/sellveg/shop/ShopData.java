/*
 * Holds one shop's level, cumulative sold total and listings, and converts them to and from an NBT
 * compound. The level is never set directly: addSoldTotal and load both recompute it from the sold
 * total against ShopProgression's thresholds. Capacity is derived from the level on each call, and
 * addListing does not check it, so callers call canAddListing first.
 */
package com.dratatec.sellveg.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** One shop's persisted state: its progression {@link #getLevel level}, which sets the
 *  listing capacity (10 at level 0, +10 per level), the sold total, and the {@link Listing
 *  public listings}. */
public final class ShopData {

    private static final String KEY_LEVEL = "Level";
    private static final String KEY_SOLD_TOTAL = "SoldTotal";
    private static final String KEY_LISTINGS = "Listings";

    private int level;
    private long soldTotal;
    /**
     * Returned live by listings(); entries whose stacks empty after a sale stay until
     * canAddListing prunes them.
     */
    private final List<Listing> listings = new ArrayList<>();

    public int getLevel() {
        return level;
    }

    public long getSoldTotal() {
        return soldTotal;
    }

    public int getListingCapacity() {
        return ShopProgression.listingCapacity(level);
    }

    /** Live view of the listings, in insertion order. */
    public List<Listing> listings() {
        return listings;
    }

    public boolean canAddListing() {
        // Prune empty stacks so a slot emptied by a sale frees instead of taking capacity.
        listings.removeIf(l -> l.getStack().m_41619_());
        // Example: level 2 gives capacity 30, so with 30 non-empty listings this returns false.
        return listings.size() < getListingCapacity();
    }

    public void addListing(Listing listing) {
        if (listing == null || listing.getStack().m_41619_()) {
            return;
        }
        listings.add(listing);
    }

    public Optional<Listing> removeListing(UUID id) {
        // Linear scan that removes only the first listing with a matching id; no match leaves the
        // list unchanged and returns empty.
        for (int i = 0; i < listings.size(); i++) {
            if (listings.get(i).getId().equals(id)) {
                return Optional.of(listings.remove(i));
            }
        }
        return Optional.empty();
    }

    public void addSoldTotal(long amount) {
        // Zero or negative amounts are ignored, so the total never decreases through this method.
        if (amount <= 0) {
            return;
        }
        soldTotal += amount;
        refreshLevel();
    }

    public void refreshLevel() {
        // With the default thresholds, a total of 12,000 passes 5,000 and 10,000, giving level 2.
        level = ShopProgression.levelForSoldTotal(soldTotal, ShopProgression.thresholds());
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(KEY_LEVEL, level);
        tag.m_128356_(KEY_SOLD_TOTAL, soldTotal);
        ListTag list = new ListTag();
        for (Listing listing : listings) {
            list.add(listing.save());
        }
        tag.m_128365_(KEY_LISTINGS, list);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag == null || tag.m_128456_()) {
            return;
        }
        // The stored level is provisional; refreshLevel at the end replaces it from the loaded
        // sold total.
        level = tag.m_128451_(KEY_LEVEL);
        soldTotal = tag.m_128454_(KEY_SOLD_TOTAL);
        listings.clear();
        ListTag list = tag.m_128437_(KEY_LISTINGS, 10);
        for (int i = 0; i < list.size(); i++) {
            Listing listing = Listing.load(list.m_128728_(i));
            if (!listing.getStack().m_41619_()) {
                listings.add(listing);
            }
        }
        refreshLevel();
    }
}
