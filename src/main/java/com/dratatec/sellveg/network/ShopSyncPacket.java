/*
 * Builds, serializes and applies a server-to-client snapshot of one player's shop: wallet coins,
 * shop level and progress, cart, pickup points, shipments, preset-shop mall offers, scanned stock,
 * ledger, an optional feedback toast and peer shops. On the server, build reads the player's
 * stored data plus market, stock and peer indexes into the public fields and row lists, and send
 * delivers the result to that player only. encode and decode must walk the fields in the same
 * order with the same string length caps, because the stream carries no field tags. On the client,
 * handle queues the decoded packet onto the main thread, where ShopClientState.apply consumes it.
 */
package com.dratatec.sellveg.network;

import com.dratatec.sellveg.client.MallBrowse;
import com.dratatec.sellveg.client.ShopClientState;
import com.dratatec.sellveg.currency.CurrencyHelper;
import com.dratatec.sellveg.currency.LedgerEntry;
import com.dratatec.sellveg.data.DropPointIndex;
import com.dratatec.sellveg.data.DropPointRecord;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.order.CartData;
import com.dratatec.sellveg.order.Shipment;
import com.dratatec.sellveg.order.ShipmentSummary;
import com.dratatec.sellveg.shop.GearOffers;
import com.dratatec.sellveg.shop.Listing;
import com.dratatec.sellveg.shop.PeerShopIndex;
import com.dratatec.sellveg.shop.PresetShop;
import com.dratatec.sellveg.shop.PresetShops;
import com.dratatec.sellveg.shop.ShopOffers;
import com.dratatec.sellveg.shop.ShopProgression;
import com.dratatec.sellveg.shop.ShopShelfPlanner;
import com.dratatec.sellveg.stock.StockIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * S2C snapshot of the player's shop state.
 */
public final class ShopSyncPacket {

    public boolean open;
    /**
     * Set equal to open by build; when false, decode reads no mall rows even though the mall size
     * is still on the wire.
     */
    public boolean includeMall;
    public long coins;
    public int level;
    public int listingUsed;
    public int listingCap;
    public long soldTotal;
    public long upgradePrev;
    public long upgradeGoal;
    public long cartTotal;
    public int shipmentCount;
    public boolean shipmentBlocked;
    /**
     * Keeps this placeholder unless a drop point's id equals the stored default id, so a missing
     * or null default leaves it as "-".
     */
    public String defaultName = "-";
    public final List<ListingRow> listings = new ArrayList<>();
    public final List<CartRow> cart = new ArrayList<>();
    public final List<PointRow> points = new ArrayList<>();
    public final List<ShipmentRow> shipments = new ArrayList<>();
    public final List<MallRow> mall = new ArrayList<>();
    /**
     * Copied from the stock scan's unloadedSources count; it is not derived from the stock rows.
     */
    public int unloadedSources;
    public final List<StockRow> stock = new ArrayList<>();
    public final List<LedgerRow> ledger = new ArrayList<>();
    /** Feedback toast key (empty when none). */
    public String toastKey = "";
    public final List<String> toastArgs = new ArrayList<>();
    public final List<PeerShopRow> peerShops = new ArrayList<>();
    public final List<PeerListingRow> peerListings = new ArrayList<>();
    /**
     * True only when build found the requested peer owner, even if that owner has no listings to
     * add.
     */
    public boolean includePeerListings;

    /**
     * Each section is a count followed by that many rows, except the toast, which is a presence
     * flag followed by its fields; any change here needs the same change, in the same position, in
     * decode.
     */
    public static void encode(ShopSyncPacket m, FriendlyByteBuf buf) {
        buf.writeBoolean(m.open);
        buf.writeBoolean(m.includeMall);
        buf.writeLong(m.coins);
        buf.m_130130_(m.level);
        buf.m_130130_(m.listingUsed);
        buf.m_130130_(m.listingCap);
        buf.writeLong(m.soldTotal);
        buf.writeLong(m.upgradePrev);
        buf.writeLong(m.upgradeGoal);
        buf.writeLong(m.cartTotal);
        buf.m_130130_(m.shipmentCount);
        buf.writeBoolean(m.shipmentBlocked);
        buf.m_130072_(m.defaultName, 64);
        buf.m_130130_(m.listings.size());
        for (ListingRow r : m.listings) {
            buf.m_130077_(r.id);
            buf.m_130055_(r.stack);
            buf.m_130130_(r.unitPrice);
            buf.m_130130_(r.remainingTicks);
            buf.writeBoolean(r.hot);
        }
        buf.m_130130_(m.cart.size());
        for (CartRow r : m.cart) {
            buf.m_130072_(r.shopId, 64);
            buf.m_130055_(r.stack);
            buf.m_130130_(r.count);
            buf.m_130130_(r.unitPrice);
        }
        // Pickup points: id + name + default flag.
        buf.m_130130_(m.points.size());
        for (PointRow r : m.points) {
            buf.m_130077_(r.id);
            buf.m_130072_(r.name, 64);
            buf.writeBoolean(r.isDefault);
        }
        // Active shipments.
        buf.m_130130_(m.shipments.size());
        for (ShipmentRow r : m.shipments) {
            buf.m_130077_(r.id);
            // A shipment's primary stack goes out as an item id plus a count rather than through
            // the stack writer used elsewhere; decode rebuilds the stack from those two values.
            writeItemId(buf, r.primary.m_41720_());
            buf.m_130130_(r.primary.m_41613_());
            buf.m_130130_(r.kindCount);
            buf.m_130130_(r.remainingTicks);
            buf.writeBoolean(r.blocked);
            // A null courier id is sent as the empty string, so the client never receives null
            // here.
            buf.m_130072_(r.courierId == null ? "" : r.courierId, 32);
        }
        // Preset-shop mall: the size is always written, the rows only when includeMall is set.
        buf.m_130130_(m.mall.size());
        if (m.includeMall) {
            for (MallRow r : m.mall) {
                buf.m_130072_(r.shopId, 64);
                buf.m_130055_(r.stack);
                buf.m_130130_(r.refPrice);
                buf.m_130130_(r.buyPrice);
                buf.m_130130_(r.baseBuyPrice);
                buf.writeBoolean(r.hot);
                buf.m_130130_(r.salePercent);
            }
        }
        // Written between the mall rows and the stock rows, and decode reads it at the same spot.
        buf.m_130130_(m.unloadedSources);
        buf.m_130130_(m.stock.size());
        for (StockRow r : m.stock) {
            buf.m_130055_(r.template);
            buf.m_130130_(r.count);
            buf.m_130130_(r.refPrice);
            buf.m_130130_(r.bandLo);
            buf.m_130130_(r.bandHi);
        }
        buf.m_130130_(m.ledger.size());
        for (LedgerRow r : m.ledger) {
            buf.writeLong(r.timeMillis);
            buf.writeBoolean(r.income);
            buf.writeLong(r.amount);
            buf.m_130072_(r.summary, 64);
        }
        // Feedback toast (optional).
        buf.writeBoolean(!m.toastKey.isEmpty());
        // Toast arguments are sent only when a key is present, so a packet without a key also
        // drops any toastArgs.
        if (!m.toastKey.isEmpty()) {
            buf.m_130072_(m.toastKey, 128);
            buf.m_130130_(m.toastArgs.size());
            for (String a : m.toastArgs) buf.m_130072_(a, 256);
        }
        // Peer shops visible to this player.
        buf.m_130130_(m.peerShops.size());
        for (PeerShopRow p : m.peerShops) {
            buf.m_130077_(p.ownerId);
            buf.m_130072_(p.name, 32);
            buf.m_130130_(p.listingCount);
        }
        // The flag is sent independently of the peer listing count, so the client can tell a found
        // owner with zero listings from no peer request at all.
        buf.writeBoolean(m.includePeerListings);
        buf.m_130130_(m.peerListings.size());
        for (PeerListingRow l : m.peerListings) {
            buf.m_130077_(l.ownerId);
            buf.m_130072_(l.ownerName, 32);
            buf.m_130077_(l.listingId);
            buf.m_130055_(l.stack);
            buf.m_130130_(l.unitPrice);
        }
    }

    /**
     * Starts from a fresh packet, so any list whose count is zero stays empty and defaultName
     * keeps its "-" default until it is overwritten.
     */
    public static ShopSyncPacket decode(FriendlyByteBuf buf) {
        ShopSyncPacket m = new ShopSyncPacket();
        m.open = buf.readBoolean();
        m.includeMall = buf.readBoolean();
        m.coins = buf.readLong();
        m.level = buf.m_130242_();
        m.listingUsed = buf.m_130242_();
        m.listingCap = buf.m_130242_();
        m.soldTotal = buf.readLong();
        m.upgradePrev = buf.readLong();
        m.upgradeGoal = buf.readLong();
        m.cartTotal = buf.readLong();
        m.shipmentCount = buf.m_130242_();
        m.shipmentBlocked = buf.readBoolean();
        m.defaultName = buf.m_130136_(64);
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            UUID id = buf.m_130259_();
            ItemStack s = buf.m_130267_();
            // The reads inside the constructor arguments rely on Java evaluating arguments left to
            // right, which matches the write order in encode.
            m.listings.add(new ListingRow(id, s, buf.m_130242_(), buf.m_130242_(), buf.readBoolean()));
        }
        n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            m.cart.add(new CartRow(buf.m_130136_(64), buf.m_130267_(), buf.m_130242_(), buf.m_130242_()));
        }
        n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            m.points.add(new PointRow(buf.m_130259_(), buf.m_130136_(64), buf.readBoolean()));
        }
        n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            UUID id = buf.m_130259_();
            Item item = readItemId(buf);
            int count = buf.m_130242_();
            // Rebuild the primary stack defensively (id/count always written, so the stream
            // stays aligned even when the item no longer resolves).
            ItemStack primary = (item == null || count < 1) ? ItemStack.f_41583_ : new ItemStack(item, count);
            m.shipments.add(new ShipmentRow(id, primary, buf.m_130242_(), buf.m_130242_(),
                    buf.readBoolean(), buf.m_130136_(32)));
        }
        n = buf.m_130242_();
        // The count n is always consumed first so that later sections stay aligned whether or not
        // the rows follow.
        if (m.includeMall) {
            for (int i = 0; i < n; i++) {
                m.mall.add(new MallRow(buf.m_130136_(64), buf.m_130267_(),
                        buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.readBoolean(),
                        buf.m_130242_()));
            }
        }
        m.unloadedSources = buf.m_130242_();
        n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            m.stock.add(new StockRow(buf.m_130267_(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_()));
        }
        n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            m.ledger.add(new LedgerRow(buf.readLong(), buf.readBoolean(), buf.readLong(), buf.m_130136_(64)));
        }
        // Without a toast, toastKey stays empty and toastArgs stays empty.
        if (buf.readBoolean()) {
            m.toastKey = buf.m_130136_(128);
            int argCount = buf.m_130242_();
            for (int i = 0; i < argCount; i++) m.toastArgs.add(buf.m_130136_(256));
        }
        n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            m.peerShops.add(new PeerShopRow(buf.m_130259_(), buf.m_130136_(32), buf.m_130242_()));
        }
        m.includePeerListings = buf.readBoolean();
        n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            m.peerListings.add(new PeerListingRow(buf.m_130259_(), buf.m_130136_(32),
                    buf.m_130259_(), buf.m_130267_(), buf.m_130242_()));
        }
        return m;
    }

    /**
     * The work runs later through enqueueWork, and the packet is marked handled right away.
     */
    public static void handle(ShopSyncPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> handleClient(m));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Client-only, so the reference to client state stays out of the lambda body that handle
     * builds.
     */
    @OnlyIn(Dist.CLIENT)
    private static void handleClient(ShopSyncPacket m) {
        ShopClientState.apply(m);
    }

    public static void send(ServerPlayer player, boolean open) {
        send(player, open, null);
    }

    /**
     * peerTarget selects whose listings to include; null means none.
     */
    public static void send(ServerPlayer player, boolean open, UUID peerTarget) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), build(player, open, peerTarget));
    }

    public static ShopSyncPacket build(ServerPlayer player, boolean open) {
        return build(player, open, null);
    }

    /**
     * Gathers every section from the player's stored data and from global indexes; the mall is
     * built only when open is true, and peer listings only when peerTarget names another player
     * who is found.
     */
    public static ShopSyncPacket build(ServerPlayer player, boolean open, UUID peerTarget) {
        // Ensure the default pickup point is valid before listing them.
        PlayerNetShopData d = PlayerNetShopData.get(player);
        // resolveDefault runs and the result is saved before the points loop, and the rest of
        // build reads the instance returned by the second get.
        DropPointIndex.resolveDefault(player, d);
        PlayerNetShopData.save(player, d);
        d = PlayerNetShopData.get(player);

        ShopSyncPacket m = new ShopSyncPacket();
        m.open = open;
        m.includeMall = open;
        m.coins = CurrencyHelper.countCoins(player);
        m.level = d.shop().getLevel();
        // Counts only listings whose stack fails the m_41619_ check, which is the same test the
        // listings loop below uses to skip rows.
        m.listingUsed = (int) d.shop().listings().stream()
                .filter(l -> !l.getStack().m_41619_()).count();
        m.listingCap = d.shop().getListingCapacity();
        m.soldTotal = d.shop().getSoldTotal();
        long[] thr = ShopProgression.thresholds();
        // Both bounds come from the same thresholds array, which gives the client the start and
        // target of the current level band.
        m.upgradePrev = ShopProgression.previousThreshold(m.level, thr);
        m.upgradeGoal = ShopProgression.nextThreshold(m.level, thr);
        m.cartTotal = 0;
        for (CartData.Line line : d.cart().lines()) {
            // The cast to long happens before multiplying, so for example a unit price of
            // 2,000,000 times a count of 2,000 gives 4,000,000,000 instead of overflowing int.
            m.cartTotal += (long) line.unitPrice * line.count;
            m.cart.add(new CartRow(line.shopId, line.stack.m_41777_(), line.count, line.unitPrice));
        }
        m.shipmentCount = d.shipments().size();
        // shipmentBlocked is true if at least one shipment is blocked; shipmentCount includes
        // blocked and unblocked shipments.
        m.shipmentBlocked = d.shipments().stream().anyMatch(Shipment::isBlocked);
        UUID def = d.getDefaultDropPointId();
        for (DropPointRecord rec : d.dropPoints()) {
            // When no default id is stored, def is null and equals returns false for every point,
            // so no point is marked default.
            boolean isDef = rec.id.equals(def);
            if (isDef) {
                m.defaultName = rec.name;
            }
            m.points.add(new PointRow(rec.id, rec.name, isDef));
        }
        for (Shipment s : d.shipments()) {
            ItemStack primary = ShipmentSummary.primaryStack(s.getContents());
            // The shipment's courier id passes through unchanged here; encode turns a null courier
            // id into an empty string.
            m.shipments.add(new ShipmentRow(s.getId(), primary.m_41619_() ? ItemStack.f_41583_ : primary,
                    ShipmentSummary.kindCount(s.getContents()), s.getRemainingTicks(),
                    s.isBlocked(), s.getCourier().id()));
        }
        for (Listing l : d.shop().listings()) {
            if (l.getStack().m_41619_()) {
                continue;
            }
            m.listings.add(new ListingRow(l.getId(), l.getStack().m_41777_(), l.getUnitPrice(),
                    l.getRemainingTicks(), d.market().isHot(l.getStack().m_41720_())));
        }
        // Mall rows are built only for an open request, so plain refreshes carry an empty mall.
        if (open) {
            // One row per (preset shop, tradeable item) that the shop's shelf currently sells.
            List<Item> tradeable = new ArrayList<>(PriceCatalog.collectTradeableItems());
            ShopShelfPlanner.Assignment shelves = ShopOffers.current();
            for (Item item : tradeable) {
                String itemId = ShopOffers.itemKey(item);
                int refPrice = d.market().getReferencePrice(item);
                boolean hot = d.market().isHot(item);
                for (PresetShop shop : PresetShops.ALL) {
                    // A tradeable item yields one row per preset shop whose shelf sells it, so an
                    // item stocked by three shops appears three times and an item on no shelf
                    // yields none.
                    if (!shelves.sells(shop.id(), itemId)) continue;
                    int baseBuy = d.market().getShopBaseBuyPrice(shop.id(), item);
                    int salePct = d.market().getSalePercent(shop.id(), item);
                    m.mall.add(new MallRow(shop.id(), new ItemStack(item),
                            refPrice, d.market().getShopBuyPrice(shop.id(), item), baseBuy, hot, salePct));
                }
            }
            // Enchanted gear offers: the shop's base buy price serves as both reference and base
            // price, with no hot flag and no sale.
            for (GearOffers.Offer offer : d.market().gearEnchantOffers()) {
                Item item = offer.stack().m_41720_();
                int baseBuy = d.market().getShopBaseBuyPrice(offer.shopId(), item);
                // Passing 0 as the sale percent and false as hot keeps these rows out of both
                // sale() and the hot flag.
                m.mall.add(new MallRow(offer.shopId(), offer.stack().m_41777_(),
                        baseBuy, offer.unitPrice(), baseBuy, false, 0));
            }
            // Shuffle per player and day, then feature sale and hot rows.
            long seed = d.market().getDayIndex()
                    ^ player.m_20148_().getLeastSignificantBits()
                    ^ player.m_20148_().getMostSignificantBits();
            // The seed mixes the market day index with both halves of the player's UUID, so
            // repeated builds for the same player on the same day give the same order, while a new
            // day index gives a new shuffle.
            Collections.shuffle(m.mall, new Random(seed));
            MallBrowse.featureFirst(m.mall, MallRow::sale, MallRow::hot);
        }
        // Runs for every build, open or not, so each sync includes the player's stock and its
        // unloadedSources count.
        StockIndex.Snapshot stock = StockIndex.scan(player);
        m.unloadedSources = stock.unloadedSources();
        for (StockIndex.StockSlot slot : stock.slots()) {
            // The template is taken from m_41777_ of the slot template and then passed 1 through
            // m_41764_; the quantity travels separately in the row's count.
            ItemStack template = slot.template().m_41777_();
            template.m_41764_(1);
            Item item = template.m_41720_();
            int[] band = d.market().getLiveBand(item); // may be null: band sent as 0..0
            m.stock.add(new StockRow(template, slot.count(), d.market().getReferencePrice(item),
                    band == null ? 0 : band[0], band == null ? 0 : band[1]));
        }
        // Ledger entries are copied in the order the wallet returns them.
        for (LedgerEntry e : d.wallet().ledger()) {
            m.ledger.add(new LedgerRow(e.timeMillis(), e.income(), e.amount(), e.summary()));
        }
        // When take returns null, toastKey and toastArgs keep their empty defaults and encode
        // writes only the absent flag.
        ShopFeedback.Toast toast = ShopFeedback.take(player);
        if (toast != null) {
            m.toastKey = toast.key();
            m.toastArgs.addAll(toast.args());
        }
        // Peer shops are sent on every build, independent of peerTarget.
        for (PeerShopIndex.Entry entry : PeerShopIndex.visibleTo(player)) {
            m.peerShops.add(new PeerShopRow(entry.ownerId(), entry.name(), entry.listingCount()));
        }
        // Requests for the player's own UUID are ignored, as are requests made while the player
        // has no server.
        if (peerTarget != null && !peerTarget.equals(player.m_20148_()) && player.m_20194_() != null) {
            ServerPlayer owner = player.m_20194_().m_6846_().m_11259_(peerTarget);
            if (owner != null) {
                PlayerNetShopData ownerData = PlayerNetShopData.get(owner);
                String ownerName = owner.m_36316_().getName();
                m.includePeerListings = true;
                // Listings whose stack passes m_41619_ are skipped, the same rule the player's own
                // listings use.
                for (Listing listing : ownerData.shop().listings()) {
                    if (listing.getStack().m_41619_()) {
                        continue;
                    }
                    m.peerListings.add(new PeerListingRow(peerTarget, ownerName, listing.getId(),
                            listing.getStack().m_41777_(), listing.getUnitPrice()));
                }
            }
        }
        return m;
    }

    /** Writes the item as its registry id. */
    private static void writeItemId(FriendlyByteBuf buf, Item item) {
        // When the registry returns no id, the string "minecraft:air" is written in its place, so
        // a string is always sent.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        buf.m_130072_(id == null ? "minecraft:air" : id.toString(), 128);
    }

    private static Item readItemId(FriendlyByteBuf buf) {
        // The string length cap of 128 matches the one used in writeItemId.
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(buf.m_130136_(128)));
    }

    public record ListingRow(UUID id, ItemStack stack, int unitPrice, int remainingTicks, boolean hot) {}
    /**
     * item() returns the item of the row's stack.
     */
    public record CartRow(String shopId, ItemStack stack, int count, int unitPrice) {
        public Item item() {
            return stack.m_41720_();
        }
    }
    public record PointRow(UUID id, String name, boolean isDefault) {}

    public record ShipmentRow(UUID id, ItemStack primary, int kindCount, int remainingTicks,
                              boolean blocked, String courierId) {}

    /**
     * refPrice is the market reference price for normal rows and the shop base buy price for gear
     * offer rows.
     */
    public record MallRow(String shopId, ItemStack stack,
                          int refPrice, int buyPrice, int baseBuyPrice, boolean hot, int salePercent) {
        public Item item() {
            return stack.m_41720_();
        }

        /** Enchanted stacks are never shown as on sale. */
        public boolean enchanted() {
            // A null stack counts as not enchanted.
            return stack != null && stack.m_41793_();
        }

        /**
         * A positive sale percent counts as a sale only when the stack is not enchanted, so gear
         * offers, which carry 0, never do.
         */
        public boolean sale() {
            return salePercent > 0 && !enchanted();
        }
    }

    /**
     * count is the scanned quantity; bandLo and bandHi are both 0 when the market has no live band
     * for the item.
     */
    public record StockRow(ItemStack template, int count, int refPrice, int bandLo, int bandHi) {
        public Item item() {
            return template.m_41720_();
        }
    }

    public record LedgerRow(long timeMillis, boolean income, long amount, String summary) {}

    public record PeerShopRow(UUID ownerId, String name, int listingCount) {}

    /**
     * ownerId repeats the requested peerTarget on every row, and ownerName is the name read from
     * the online owner.
     */
    public record PeerListingRow(UUID ownerId, String ownerName, UUID listingId,
                                 ItemStack stack, int unitPrice) {}
}
