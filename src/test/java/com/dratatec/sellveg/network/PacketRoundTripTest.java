/*
 * Encodes each network packet into a fresh buffer and decodes it back with the packet's own
 * encoder and decoder. It checks that no bytes are left unread and that the decoded packet matches
 * field by field. The comparison recurses through lists, records and the mod's own classes. Item
 * stacks are compared by the data they write, and everything else by equals.
 */
package com.dratatec.sellveg.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Every packet decodes to what was encoded, field by field, with no byte left over. */
class PacketRoundTripTest {

    /**
     * Runs one encode and decode through a single buffer. Leftover bytes would mean the encoder
     * wrote a field that the decoder never reads.
     */
    private static <T> T roundTrip(T packet, BiConsumer<T, FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode.accept(packet, buf);
        T back = decode.apply(buf);
        assertEquals(0, buf.unwrap().readableBytes());
        return back;
    }

    /** Public instance fields, records, lists and stacks (by their saved NBT) compared in depth. */
    private static void same(Object a, Object b, String path) throws ReflectiveOperationException {
        if (a instanceof ItemStack x) {
            // Both stacks write into new empty tags, so item, count and the added display name all
            // take part in the comparison.
            assertEquals(x.m_41739_(new CompoundTag()), ((ItemStack) b).m_41739_(new CompoundTag()), path);
        } else if (a instanceof List<?> x) {
            assertEquals(x.size(), ((List<?>) b).size(), path);
            for (int i = 0; i < x.size(); i++) same(x.get(i), ((List<?>) b).get(i), path + "[" + i + "]");
        } else if (a != null && a.getClass().isRecord()) {
            for (RecordComponent c : a.getClass().getRecordComponents()) {
                same(c.getAccessor().invoke(a), c.getAccessor().invoke(b), path + "." + c.getName());
            }
        } else if (a != null && a.getClass().getName().startsWith("com.dratatec")) {
            for (Field f : a.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) same(f.get(a), f.get(b), path + "." + f.getName());
            }
        } else {
            assertEquals(a, b, path);
        }
    }

    /**
     * Adds a display name tag to the stack, so the encoding has to carry tag data and not only the
     * item and count.
     */
    private static ItemStack tagged(ItemStack stack) {
        stack.m_41698_("display").m_128359_("Name", "{\"text\":\"Ripe\"}");
        return stack;
    }

    @Test
    void shopSyncKeepsEveryFieldAndSkipsMallRowsWhenNotIncluded() throws ReflectiveOperationException {
        ShopSyncPacket p = new ShopSyncPacket();
        int n = 0;
        // Every public boolean is set to true, and each int, long and String gets its own value
        // from the counter. A swapped or dropped field then shows as a mismatch, and the longs go
        // past the int range.
        for (Field f : ShopSyncPacket.class.getFields()) {
            if (f.getType() == boolean.class) f.setBoolean(p, true);
            if (f.getType() == int.class) f.setInt(p, 300 + n++);
            if (f.getType() == long.class) f.setLong(p, 5_000_000_000L + n++);
            if (f.getType() == String.class) f.set(p, "text" + n++);
        }
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        p.listings.add(new ShopSyncPacket.ListingRow(a, tagged(new ItemStack(Items.f_42405_, 16)), 12, -1, true));
        p.cart.add(new ShopSyncPacket.CartRow("omni_mart", tagged(new ItemStack(Items.f_42406_)), 3, 41));
        p.points.add(new ShopSyncPacket.PointRow(b, "Barn", true));
        p.shipments.add(new ShopSyncPacket.ShipmentRow(a, new ItemStack(Items.f_42619_, 9), 2, 2400, true, "farm_cart"));
        p.mall.add(new ShopSyncPacket.MallRow("iron_forge", tagged(new ItemStack(Items.f_42383_)), 84, 75, 90, true, 17));
        p.stock.add(new ShopSyncPacket.StockRow(tagged(new ItemStack(Items.f_42620_)), 130, 6, 5, 10));
        // The arrow is non-ASCII text, so the string encoding has to keep multibyte characters.
        p.ledger.add(new ShopSyncPacket.LedgerRow(1700000000000L, true, 7200, "← Alex Wheat x8"));
        p.toastArgs.addAll(List.of("Bread x3", "123"));
        p.peerShops.add(new ShopSyncPacket.PeerShopRow(b, "Alex", 9));
        p.peerListings.add(new ShopSyncPacket.PeerListingRow(b, "Alex", a, tagged(new ItemStack(Items.f_42405_, 8)), 900));
        same(p, roundTrip(p, ShopSyncPacket::encode, ShopSyncPacket::decode), "sync");

        // With includeMall false, no mall rows are decoded. The expected mall is emptied so the
        // remaining fields can still be compared.
        p.includeMall = false;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        ShopSyncPacket.encode(p, buf);
        ShopSyncPacket back = ShopSyncPacket.decode(buf);
        assertTrue(back.mall.isEmpty());
        p.mall.clear();
        same(p, back, "sync without mall");
    }

    @Test
    void actionsAndTheSmallPacketsKeepEveryField() throws ReflectiveOperationException {
        // Each action type is round-tripped with every field filled, so a field that any one type
        // fails to carry is caught.
        for (ShopActionPacket.Type type : ShopActionPacket.Type.values()) {
            ShopActionPacket p = new ShopActionPacket();
            p.type = type;
            p.stack = tagged(new ItemStack(Items.f_42383_));
            p.count = 17;
            p.price = 900;
            p.id = UUID.randomUUID();
            p.ownerId = UUID.randomUUID();
            p.shopId = "iron_forge";
            p.amount = 5_000_000_000L;
            same(p, roundTrip(p, ShopActionPacket::encode, ShopActionPacket::decode), type.name());
        }
        RequestOpenShopPacket open = RequestOpenShopPacket.openPeer(UUID.randomUUID());
        same(open, roundTrip(open, RequestOpenShopPacket::encode, RequestOpenShopPacket::decode), "open");
        // Coordinates with negative, large and height-edge values check that block positions keep
        // all three parts.
        var show = new OpenDropPointNameScreenPacket(new BlockPos(-30000, -64, 1234567), "Steve's Barn");
        same(show, roundTrip(show, OpenDropPointNameScreenPacket::encode, OpenDropPointNameScreenPacket::decode), "show");
        var name = new SetDropPointNamePacket(new BlockPos(12, 319, -7), "Barn");
        same(name, roundTrip(name, SetDropPointNamePacket::encode, SetDropPointNamePacket::decode), "name");
        QuickListPriceSyncPacket prices = new QuickListPriceSyncPacket();
        // Two entries check that the map of mids is carried entry by entry.
        prices.mids.put(new ResourceLocation("minecraft:wheat"), 6);
        prices.mids.put(new ResourceLocation("minecraft:emerald"), 311);
        same(prices, roundTrip(prices, QuickListPriceSyncPacket::encode, QuickListPriceSyncPacket::decode), "prices");
        var slot = new QuickListFromSlotPacket(3, 40, true);
        same(slot, roundTrip(slot, QuickListFromSlotPacket::encode, QuickListFromSlotPacket::decode), "slot");
    }
}
