package com.dratatec.sellveg.network;

import com.dratatec.sellveg.currency.TransferService;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.order.CheckoutService;
import com.dratatec.sellveg.order.PeerPurchaseService;
import com.dratatec.sellveg.shop.ListingService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server player actions:
 *
 * <ul>
 *   <li>{@link Type#LIST} / {@link Type#CANCEL} – direct listings.</li>
 *   <li>{@link Type#CART_ADD} / {@link Type#CART_DEL} / {@link Type#CART_SET} – the cart
 *       (per net-shop id).</li>
 *   <li>{@link Type#CHECKOUT} – buys the whole cart.</li>
 *   <li>{@link Type#BUY_NOW} – one-click instant buy of a single item.</li>
 *   <li>{@link Type#SET_DEFAULT} – mark a drop-point as the default checkout target.</li>
 *   <li>{@link Type#BUY_PEER} – buy a listing from another player's shop.</li>
 *   <li>{@link Type#TRANSFER} – send coins to another player.</li>
 * </ul>
 *
 * The server re-syncs after handling so the UI stays coherent.
 */
public final class ShopActionPacket {

    /** Action kind. */
    public enum Type {
        /** Direct listing create (carries {@link #stack}/{@link #count}/{@link #price}). */
        LIST,
        /** Direct listing cancel ({@link #id}). */
        CANCEL,
        /** Add {@link #stack} ×{@link #count} to the cart of {@link #shopId}. */
        CART_ADD,
        /** Remove item type {@link #stack}'s item from the cart of {@link #shopId}. */
        CART_DEL,
        /** Set the cart count for ({@link #shopId}, item of {@link #stack}) to {@link #count}. */
        CART_SET,
        /** Buys the whole cart. */
        CHECKOUT,
        /** One-click buy {@link #count} of {@link #stack} from net-shop {@link #shopId}. */
        BUY_NOW,
        /** Mark drop-point {@link #id} as the default. */
        SET_DEFAULT,
        /**
         * Buy listing {@link #id} from the peer-player shop of {@link #ownerId}.
         */
        BUY_PEER,
        /**
         * Send {@link #amount} of currency to player {@link #id}.
         */
        TRANSFER
    }

    /**
     * CHECKOUT is the default type, so a bare new packet buys the whole cart.
     */
    public Type type = Type.CHECKOUT;
    public ItemStack stack = ItemStack.f_41583_;
    public int count = 1;
    public int price = 1;       // LIST
    public UUID id = new UUID(0L, 0L); // listing id (CANCEL / BUY_PEER), drop-point id (SET_DEFAULT) or recipient (TRANSFER)
    public UUID ownerId = new UUID(0L, 0L); // peer shop owner (BUY_PEER)
    public String shopId = "";  // net-shop key, may be non-empty only for CART_*/BUY_NOW
    public long amount;          // TRANSFER payload

    /** Creates a list-request packet. */
    public static ShopActionPacket list(ItemStack stack, int count, int price) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.LIST;
        p.stack = stack.m_41777_();
        p.count = count;
        p.price = price;
        return p;
    }

    /** Creates a cancel-request packet for a direct {@code listingId}. */
    public static ShopActionPacket cancel(UUID listingId) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.CANCEL;
        p.id = listingId;
        return p;
    }

    /** Creates a cart-add packet for a plain item. */
    public static ShopActionPacket cartAdd(String shopId, Item item, int count) {
        return cartAdd(shopId, new ItemStack(item), count);
    }

    /** Creates a cart-add packet with full nbt stack. */
    public static ShopActionPacket cartAdd(String shopId, ItemStack kind, int count) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.CART_ADD;
        // A null shopId is stored as "", since encode writes the string as is.
        p.shopId = shopId == null ? "" : shopId;
        // A null or empty kind falls back to ItemStack.f_41583_, so encode never sees a null
        // stack.
        p.stack = kind == null || kind.m_41619_() ? ItemStack.f_41583_ : kind.m_41777_();
        // A non-empty kind is set to a single unit, leaving count as the only quantity, as in
        // "stack ×count".
        if (!p.stack.m_41619_()) {
            p.stack.m_41764_(1);
        }
        p.count = count;
        return p;
    }

    /** Creates a cart-remove packet for a plain item. */
    public static ShopActionPacket cartDel(String shopId, Item item) {
        return cartDel(shopId, new ItemStack(item));
    }

    /** Creates a cart-remove packet with full nbt stack. */
    public static ShopActionPacket cartDel(String shopId, ItemStack kind) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.CART_DEL;
        p.shopId = shopId == null ? "" : shopId;
        p.stack = kind == null || kind.m_41619_() ? ItemStack.f_41583_ : kind.m_41777_();
        if (!p.stack.m_41619_()) {
            p.stack.m_41764_(1);
        }
        return p;
    }

    /** Creates a cart-set packet for a plain item. */
    public static ShopActionPacket cartSet(String shopId, Item item, int count) {
        return cartSet(shopId, new ItemStack(item), count);
    }

    /** Creates a cart-set packet with full nbt stack. */
    public static ShopActionPacket cartSet(String shopId, ItemStack kind, int count) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.CART_SET;
        p.shopId = shopId == null ? "" : shopId;
        p.stack = kind == null || kind.m_41619_() ? ItemStack.f_41583_ : kind.m_41777_();
        if (!p.stack.m_41619_()) {
            p.stack.m_41764_(1);
        }
        p.count = count;
        return p;
    }

    /** Creates a checkout packet. */
    public static ShopActionPacket checkout() {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.CHECKOUT;
        return p;
    }

    /** Creates a one-click buy packet for a plain item. */
    public static ShopActionPacket buyNow(String shopId, Item item, int count) {
        return buyNow(shopId, new ItemStack(item), count);
    }

    /** Creates a one-click buy packet with full nbt stack. */
    public static ShopActionPacket buyNow(String shopId, ItemStack kind, int count) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.BUY_NOW;
        p.shopId = shopId == null ? "" : shopId;
        p.stack = kind == null || kind.m_41619_() ? ItemStack.f_41583_ : kind.m_41777_();
        if (!p.stack.m_41619_()) {
            p.stack.m_41764_(1);
        }
        p.count = count;
        return p;
    }

    /** Creates a set-default-drop-point packet. */
    public static ShopActionPacket setDefault(UUID dropPointId) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.SET_DEFAULT;
        p.id = dropPointId;
        return p;
    }

    /** One-click instant purchase from a peer-player shop. */
    public static ShopActionPacket buyPeer(UUID ownerId, UUID listingId) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.BUY_PEER;
        // Null ids become the all-zero UUID so encode never writes a null here.
        p.ownerId = ownerId == null ? new UUID(0L, 0L) : ownerId;
        p.id = listingId == null ? new UUID(0L, 0L) : listingId;
        return p;
    }

    /** Currency transfer to another player. */
    public static ShopActionPacket transfer(UUID recipientId, long amount) {
        ShopActionPacket p = new ShopActionPacket();
        p.type = Type.TRANSFER;
        p.id = recipientId == null ? new UUID(0L, 0L) : recipientId;
        p.amount = amount;
        return p;
    }

    /** Encodes a packet into the buffer. */
    public static void encode(ShopActionPacket p, FriendlyByteBuf buf) {
        // The field order here must match decode exactly, since nothing marks where one field
        // ends. Every field is written for every type, so unused fields still travel with their
        // defaults.
        buf.m_130068_(p.type);
        // A null stack is sent as ItemStack.f_41583_, the same value the field starts with.
        buf.m_130055_(p.stack == null ? ItemStack.f_41583_ : p.stack);
        buf.m_130130_(p.count);
        buf.m_130130_(p.price);
        buf.m_130077_(p.id);
        // The 64 bound must stay the same here and in decode, or a key accepted on one side can be
        // refused on the other.
        buf.m_130072_(p.shopId == null ? "" : p.shopId, 64);
        buf.m_130077_(p.ownerId == null ? new UUID(0L, 0L) : p.ownerId);
        buf.writeLong(p.amount);
    }

    /** Decodes a packet from the buffer. */
    public static ShopActionPacket decode(FriendlyByteBuf buf) {
        // Reads in the same order encode writes: type, stack, count, price, id, shopId, ownerId,
        // amount.
        ShopActionPacket p = new ShopActionPacket();
        p.type = buf.m_130066_(Type.class);
        p.stack = buf.m_130267_();
        p.count = buf.m_130242_();
        p.price = buf.m_130242_();
        p.id = buf.m_130259_();
        p.shopId = buf.m_130136_(64);
        p.ownerId = buf.m_130259_();
        p.amount = buf.readLong();
        return p;
    }

    /** Dispatches the request to the right service and re-syncs. */
    public static void handle(ShopActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The work runs later through enqueueWork, while setPacketHandled below is called right
        // away, before the action has run.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sending player nothing is done, and no sync is sent either.
            if (player == null) {
                return;
            }
            // Every branch, the default and the failures included, falls through to the re-sync at
            // the end.
            switch (packet.type) {
                case LIST -> tellList(player, ListingService.create(player,
                        packet.stack, packet.count, packet.price));
                case CANCEL -> {
                    if (!ListingService.cancel(player, packet.id)) {
                        ShopFeedback.toast(player, "message.homestead_sell_veg.listing_unknown");
                    }
                }
                case CART_ADD -> {
                    // An empty kind gets the NOT_TRADEABLE toast without calling CheckoutService.
                    if (packet.stack.m_41619_()) {
                        tellCheckout(player, CheckoutService.Result.NOT_TRADEABLE);
                    } else {
                        tellCartAdd(player, CheckoutService.addToCart(player, packet.shopId,
                                packet.stack, packet.count));
                    }
                }
                case CART_DEL -> {
                    // Removal is applied straight to the saved cart data; no toast is shown.
                    PlayerNetShopData data = PlayerNetShopData.get(player);
                    data.cart().remove(packet.shopId, packet.stack);
                    PlayerNetShopData.save(player, data);
                }
                case CART_SET -> {
                    // An empty kind is ignored here with no toast, though the sync below is still
                    // sent.
                    if (!packet.stack.m_41619_()) {
                        tellCheckout(player, CheckoutService.setCartCount(player,
                                packet.shopId, packet.stack, packet.count));
                    }
                }
                case CHECKOUT -> tellCheckout(player, CheckoutService.checkout(player));
                case BUY_NOW -> {
                    if (packet.stack.m_41619_()) {
                        tellCheckout(player, CheckoutService.Result.NOT_TRADEABLE);
                    } else {
                        tellCheckout(player, CheckoutService.buyNow(player, packet.shopId,
                                packet.stack, packet.count));
                    }
                }
                case SET_DEFAULT -> {
                    // The id is stored as sent; this branch always shows the default_set toast.
                    PlayerNetShopData data = PlayerNetShopData.get(player);
                    data.setDefaultDropPointId(packet.id);
                    PlayerNetShopData.save(player, data);
                    ShopFeedback.toast(player, "message.homestead_sell_veg.default_set");
                }
                case BUY_PEER -> tellPeerPurchase(player,
                        PeerPurchaseService.purchase(player, packet.ownerId, packet.id));
                case TRANSFER -> tellTransfer(player,
                        TransferService.transfer(player, packet.id, packet.amount));
                default -> { }
            }
            // Sent after every action so the client view matches the server state. After BUY_PEER
            // it carries the peer's listings again, so a bought listing leaves the peer view.
            ShopSyncPacket.send(player, false, packet.type == Type.BUY_PEER ? packet.ownerId : null);
        });
        ctx.get().setPacketHandled(true);
    }

    private static void tellList(ServerPlayer p, ListingService.ListResult r) {
        switch (r) {
            case OK -> ShopFeedback.toast(p, "message.homestead_sell_veg.listing_created");
            case EMPTY_HAND -> ShopFeedback.toast(p, "message.homestead_sell_veg.listing_empty_hand");
            case NOT_TRADEABLE -> ShopFeedback.toast(p, "message.homestead_sell_veg.listing_not_tradeable");
            case NOT_ENOUGH_ITEMS -> ShopFeedback.toast(p, "message.homestead_sell_veg.listing_not_enough");
            case SLOTS_FULL -> ShopFeedback.toast(p, "message.homestead_sell_veg.listing_slots_full");
            case BAD_PRICE -> ShopFeedback.toast(p, "message.homestead_sell_veg.listing_bad_price");
            default -> { }
        }
    }

    /**
     * Only the listed results give a toast; all others, OK included, show nothing.
     */
    private static void tellCheckout(ServerPlayer p, CheckoutService.Result r) {
        switch (r) {
            case EMPTY_CART -> ShopFeedback.toast(p, "message.homestead_sell_veg.cart_empty");
            case NOT_TRADEABLE -> ShopFeedback.toast(p, "message.homestead_sell_veg.listing_not_tradeable");
            case NO_DROP_POINT -> ShopFeedback.toast(p, "message.homestead_sell_veg.checkout_no_point");
            case NOT_ENOUGH_COINS -> ShopFeedback.toast(p, "message.homestead_sell_veg.checkout_no_coins");
            case SALE_DAILY_LIMIT -> ShopFeedback.toast(p, "message.homestead_sell_veg.sale_daily_limit");
            case SHIPMENTS_FULL -> ShopFeedback.toast(p, "message.homestead_sell_veg.checkout_shipments_full");
            default -> { /* other results show no toast */ }
        }
    }

    private static void tellPeerPurchase(ServerPlayer p, PeerPurchaseService.Result r) {
        switch (r) {
            case SELF -> ShopFeedback.toast(p, "message.homestead_sell_veg.peer_buy_self");
            case OWNER_OFFLINE -> ShopFeedback.toast(p, "message.homestead_sell_veg.peer_buy_offline");
            case LISTING_GONE -> ShopFeedback.toast(p, "message.homestead_sell_veg.peer_buy_gone");
            // Shares the checkout_no_coins message with checkout and transfer.
            case NOT_ENOUGH_MONEY -> ShopFeedback.toast(p, "message.homestead_sell_veg.checkout_no_coins");
            default -> { /* other results show no toast */ }
        }
    }

    private static void tellTransfer(ServerPlayer p, TransferService.Result r) {
        switch (r) {
            case BAD_AMOUNT -> ShopFeedback.toast(p, "message.homestead_sell_veg.transfer_bad_amount");
            case SELF -> ShopFeedback.toast(p, "message.homestead_sell_veg.transfer_self");
            case TARGET_OFFLINE -> ShopFeedback.toast(p, "message.homestead_sell_veg.transfer_offline");
            case NOT_ENOUGH -> ShopFeedback.toast(p, "message.homestead_sell_veg.checkout_no_coins");
            default -> { }
        }
    }

    /**
     * Unlike tellCheckout, an OK result here gives its own cart_added toast.
     */
    private static void tellCartAdd(ServerPlayer p, CheckoutService.Result r) {
        if (r == CheckoutService.Result.OK) {
            ShopFeedback.toast(p, "message.homestead_sell_veg.cart_added");
        } else {
            tellCheckout(p, r);
        }
    }
}
