package com.dratatec.sellveg.data;

import com.dratatec.sellveg.currency.WalletAccount;
import com.dratatec.sellveg.currency.WalletNbt;
import com.dratatec.sellveg.market.MarketData;
import com.dratatec.sellveg.order.CartData;
import com.dratatec.sellveg.order.Shipment;
import com.dratatec.sellveg.shop.ShopData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Bundles one player's market, shop, cart, wallet, shipments and drop points, and stores them as
 * one compound under ROOT_KEY in the player's persistent data. On the server-side path, get hands
 * back one cached instance per player UUID, so every caller mutates the same object. save updates
 * both that cache and the NBT. flush writes a cached instance back to NBT, and invalidate forgets
 * it, so pending edits are lost unless they are flushed or saved first. Outside that path, each
 * get builds a fresh copy from NBT, and edits persist only through save.
 */
public final class PlayerNetShopData {
    /**
     * PlayerShopLifecycle also reads and writes this key when copying data to a cloned player.
     */
    public static final String ROOT_KEY = "homestead_sell_veg";

    // Server-side cache of loaded data, keyed by player UUID
    private static final Map<UUID, PlayerNetShopData> CACHE = new ConcurrentHashMap<>();

    /**
     * Sections are final and load fills them in place, so references taken from the accessors stay
     * valid after a reload.
     */
    private final MarketData market = new MarketData();
    private final ShopData shop = new ShopData();
    private final CartData cart = new CartData();
    private final WalletAccount wallet = new WalletAccount();
    /**
     * Returned as the live list, so changes made through shipments() are written on the next save.
     */
    private final List<Shipment> shipments = new ArrayList<>();
    private final List<DropPointRecord> dropPoints = new ArrayList<>();
    @Nullable private UUID defaultDropPointId;

    public MarketData market() {
        return market;
    }

    public ShopData shop() {
        return shop;
    }

    public CartData cart() {
        return cart;
    }

    public WalletAccount wallet() {
        return wallet;
    }

    public List<Shipment> shipments() {
        return shipments;
    }

    public List<DropPointRecord> dropPoints() {
        return dropPoints;
    }

    @Nullable
    public UUID getDefaultDropPointId() {
        return defaultDropPointId;
    }

    public void setDefaultDropPointId(@Nullable UUID defaultDropPointId) {
        this.defaultDropPointId = defaultDropPointId;
    }

    /**
     * Returns the first record with a matching id; if two records share an id, the later one is
     * never found.
     */
    public Optional<DropPointRecord> findDropPoint(UUID id) {
        return dropPoints.stream().filter(p -> p.id.equals(id)).findFirst();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Market", market.save());
        tag.m_128365_("Shop", shop.save());
        tag.m_128365_("Cart", cart.save());
        tag.m_128365_("Wallet", WalletNbt.save(wallet));
        ListTag ships = new ListTag();
        for (Shipment shipment : shipments) {
            ships.add(shipment.save());
        }
        tag.m_128365_("Shipments", ships);
        ListTag points = new ListTag();
        for (DropPointRecord record : dropPoints) {
            points.add(record.save());
        }
        tag.m_128365_("DropPoints", points);
        // The key is omitted when no default is set, and load then maps its absence back to null.
        if (defaultDropPointId != null) {
            tag.m_128362_("DefaultDropPoint", defaultDropPointId);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        // A null or empty tag returns early and leaves every section unchanged, including the
        // lists, which are not cleared in that case.
        if (tag == null || tag.m_128456_()) {
            return;
        }
        // A missing section keeps its current contents rather than being reset.
        if (tag.m_128441_("Market")) {
            market.load(tag.m_128469_("Market"));
        }
        if (tag.m_128441_("Shop")) {
            shop.load(tag.m_128469_("Shop"));
        }
        if (tag.m_128441_("Cart")) {
            cart.load(tag.m_128469_("Cart"));
        }
        if (tag.m_128441_("Wallet")) {
            WalletNbt.load(wallet, tag.m_128469_("Wallet"));
        }
        shipments.clear();
        // 10 is the NBT compound tag type, so only compound entries are read back as shipments.
        ListTag ships = tag.m_128437_("Shipments", 10);
        for (int i = 0; i < ships.size(); i++) {
            shipments.add(Shipment.load(ships.m_128728_(i)));
        }
        dropPoints.clear();
        ListTag points = tag.m_128437_("DropPoints", 10);
        for (int i = 0; i < points.size(); i++) {
            dropPoints.add(DropPointRecord.load(points.m_128728_(i)));
        }
        defaultDropPointId = tag.m_128403_("DefaultDropPoint") ? tag.m_128342_("DefaultDropPoint") : null;
    }

    /**
     * On the cached path, edits to the returned object are seen by later get calls even before
     * save. Otherwise every call returns a new copy loaded from NBT.
     */
    public static PlayerNetShopData get(Player player) {
        if (!player.m_9236_().m_5776_()) {
            PlayerNetShopData cached = CACHE.get(player.m_20148_());
            if (cached != null) {
                return cached;
            }
        }
        PlayerNetShopData data = new PlayerNetShopData();
        data.load(player.getPersistentData().m_128469_(ROOT_KEY));
        if (!player.m_9236_().m_5776_()) {
            CACHE.put(player.m_20148_(), data);
        }
        return data;
    }

    /**
     * Passing an instance other than the cached one replaces it in the cache.
     */
    public static void save(Player player, PlayerNetShopData data) {
        if (!player.m_9236_().m_5776_()) {
            CACHE.put(player.m_20148_(), data);
        }
        player.getPersistentData().m_128365_(ROOT_KEY, data.save());
    }

    /**
     * Does nothing if no instance is cached for this player, so the existing NBT stays as it is.
     */
    public static void flush(Player player) {
        if (player.m_9236_().m_5776_()) {
            return;
        }
        PlayerNetShopData data = CACHE.get(player.m_20148_());
        if (data != null) {
            player.getPersistentData().m_128365_(ROOT_KEY, data.save());
        }
    }

    public static void invalidate(UUID playerId) {
        CACHE.remove(playerId);
    }

    /**
     * Flushing must come first; invalidating first would discard unsaved cached edits.
     */
    public static void flushAndInvalidate(Player player) {
        flush(player);
        invalidate(player.m_20148_());
    }

    /**
     * Drops all cached instances without writing them, so callers must flush first.
     */
    public static void clearCache() {
        CACHE.clear();
    }

    public static PlayerNetShopData get(ServerPlayer player) {
        return get((Player) player);
    }
}
