/*
 * Drives every /sellveg subcommand through the launcher as typed chat input and checks two things:
 * the reply text, and the player's stored shop data read back through PlayerNetShopData. Expected
 * replies are built from the same translation keys the mod uses, so the checks follow the language
 * file rather than fixed English. Each test gets a fresh launcher from start(). Operator-only
 * subcommands need "op" to be run first. Cart, checkout and shipment tests depend on a drop point
 * placed beforehand.
 */
package com.dratatec.sellveg.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.client.QuickListClientPrices;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.market.MarketEvents;
import com.dratatec.sellveg.network.ModNetwork;
import com.dratatec.sellveg.network.ShopActionPacket;
import com.dratatec.sellveg.shop.GearOffers;
import com.dratatec.sellveg.shop.Listing;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Each /sellveg command run as a player types it, through the launcher. */
class SellVegCommandsTest {
    /**
     * Replaced before every test, so no inventory, wallet or market state carries over from one
     * test to the next.
     */
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start("Steve");
    }

    private PlayerNetShopData data() {
        return PlayerNetShopData.get(game.player());
    }

    /**
     * Renders a message under the mod's "message.homestead_sell_veg." prefix with the given
     * arguments, matching what the command itself prints.
     */
    private static String text(String key, Object... args) {
        return Component.m_237110_("message.homestead_sell_veg." + key, args).getString();
    }

    /**
     * Totals the matching stacks in the player's inventory list, so a test can see how many items
     * a command took or gave back; for example, 64 given and 32 listed leaves 32.
     */
    private int count(Item item) {
        return game.player().m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(s -> s.m_41613_()).sum();
    }

    /**
     * Gives a drop point, selects hotbar slot 0 and places it at (x, 64, 3). It then closes the
     * screen the placement leaves open, so later commands run with no screen up.
     */
    private void placeDropPoint(int x) {
        game.run("give homestead_sell_veg:drop_point");
        game.run("hold 0");
        game.run("place " + x + " 64 3");
        game.run("close");
    }

    @Test
    void listTakesTheHeldItemsIntoAListing() {
        game.run("give minecraft:wheat 64");
        // Lists 32 of the 64 held items at a unit price of 12, so the listing holds 32 and the
        // inventory keeps the other 32.
        assertTrue(game.run("/sellveg list 32 12").contains(text("listing_created")));
        assertEquals(32, count(Items.f_42405_));
        Listing listing = data().shop().listings().get(0);
        assertEquals(32, listing.getStack().m_41613_());
        assertEquals(12, listing.getUnitPrice());
        // Only 32 remain in hand, so asking for 64 is refused rather than partly filled.
        assertTrue(game.run("/sellveg list 64 12").contains(text("listing_not_enough")));
        // A count of 0 is stopped by the argument's lower bound of 1 before the command runs,
        // hence the parser's own message.
        assertTrue(game.run("/sellveg list 0 12").contains("Integer must not be less than 1"));
        // Slot 5 holds nothing, so listing from it hits the empty-hand reply.
        game.run("hold 5");
        assertTrue(game.run("/sellveg list 1 12").contains(text("listing_empty_hand")));
    }

    @Test
    void anotherModsItemWithTheSamePathIsNotCountedAsTheHeldItem() {
        ResourceLocation id = new ResourceLocation("othermod", "bread");
        // Registration is skipped when the id already exists, so the test can run more than once
        // in the same process.
        if (!BuiltInRegistries.f_257033_.containsKey(id)) {
            BuiltInRegistries.f_257033_.register(id, new Item(new Item.Properties().food(Items.f_42406_.m_41473_())));
        }
        game.run("give minecraft:bread 10");
        game.run("give othermod:bread 10");
        game.run("hold 0");
        // Both stacks share the path "bread" under different namespaces. Only the 10 of the held
        // id count, so 15 is refused and neither stack of 10 is touched.
        assertTrue(game.run("/sellveg list 15 12").contains(text("listing_not_enough")));
        assertEquals(10, count(Items.f_42406_));
        assertEquals(10, count(BuiltInRegistries.f_257033_.m_7745_(id)));
    }

    @Test
    void listingsAndShopShowTheListings() {
        assertTrue(game.run("/sellveg listings").contains(text("listings_empty")));
        game.run("give minecraft:wheat 64");
        game.run("/sellveg list 32 12");
        String out = game.run("/sellveg listings");
        assertTrue(out.contains(text("listings_header", 1, data().shop().getListingCapacity())));
        assertTrue(out.contains(text("listing_row", data().shop().listings().get(0).getId().toString().substring(0, 8), "Wheat", 32, 12)));
        assertTrue(game.run("/sellveg shop").contains(text("shop_status", 0, 1, data().shop().getListingCapacity(), 0)));
    }

    @Test
    void cancelByIdPrefixReturnsTheItems() {
        game.run("give minecraft:wheat 64");
        game.run("/sellveg list 32 12");
        // Cuts the 8-character id prefix out of the listings row, between "] " and " Wheat x32".
        String id = game.run("/sellveg listings").replaceAll("(?s).*\\] (\\S{8}) Wheat x32.*", "$1");
        // A prefix that matches no listing gets the unknown-listing reply.
        assertTrue(game.run("/sellveg cancel ffffffff-0").contains(text("listing_unknown")));
        // The prefix is sent upper-cased, so matching must ignore case; cancelling returns all 64
        // items.
        assertTrue(game.run("/sellveg cancel " + id.toUpperCase()).contains(text("listing_cancelled")));
        assertTrue(data().shop().listings().isEmpty());
        assertEquals(64, count(Items.f_42405_));
    }

    @Test
    void cartAddShowAndDelete() {
        assertTrue(game.run("/sellveg cartadd minecraft:bread 3").contains(text("cart_added")));
        assertTrue(game.run("/sellveg cartadd minecraft:bedrock 3").contains("Unknown item 'minecraft:bedrock'"));
        assertEquals(3, data().cart().lines().get(0).count);
        String cart = game.run("/sellveg cart");
        assertTrue(cart.contains("Bread x3 @" + data().cart().lines().get(0).unitPrice));
        assertTrue(game.run("/sellveg cartdel minecraft:bread").contains(text("cart_removed")));
        assertTrue(data().cart().isEmpty());
        assertTrue(game.run("/sellveg cartdel minecraft:bread").contains(text("cart_empty")));
    }

    @Test
    void checkoutPaysAndShipsToTheDropPoint() {
        game.run("op");
        game.run("/sellveg cartadd minecraft:bread 3");
        // The missing drop point is reported before the empty wallet, since the wallet is still at
        // 0 here.
        assertTrue(game.run("/sellveg checkout").contains(text("checkout_no_point")));
        placeDropPoint(0);
        assertTrue(game.run("/sellveg checkout").contains(text("checkout_no_coins")));
        // Needs the earlier "op"; it funds the wallet so the second checkout goes through, leaving
        // one shipment and an empty cart.
        game.run("/sellveg balance 5000");
        game.run("/sellveg checkout");
        assertEquals(1, data().shipments().size());
        assertTrue(data().wallet().balance() < 5000);
        assertTrue(data().cart().isEmpty());
        // The logistics line counts one shipment to the point named after the placing player.
        assertTrue(game.run("/sellveg logistics").contains(text("logistics", 1, "Steve's Point", "ok")));
    }

    @Test
    void cartKeepsSaleUnitsWithinTheDailyCapAndStillLowersALine() {
        // Picks the first non-gear sale item whose cheapest shop currently has it on sale, so the
        // daily sale cap applies to it.
        Item sale = data().market().saleItems().stream()
                .filter(i -> !GearOffers.isGearItem(i) && data().market().isSale(data().market().cheapestShop(i), i))
                .findFirst().orElseThrow();
        String id = BuiltInRegistries.f_257033_.m_7981_(sale).toString();
        assertTrue(game.run("/sellveg cartadd " + id + " 64").contains(text("cart_added")));
        // A second 64 would exceed the day's sale cap, so it is refused and the cart line stays at
        // 64.
        assertTrue(game.run("/sellveg cartadd " + id + " 64").contains(text("listing_not_tradeable")));
        assertEquals(64, data().cart().lines().get(0).count);
        // Lowering a line is sent as a client packet rather than a command; the tick lets the
        // server handle it, and the line drops to 10.
        ModNetwork.CHANNEL.sendToServer(ShopActionPacket.cartSet(data().cart().lines().get(0).shopId, sale, 10));
        game.run("tick");
        assertEquals(10, data().cart().lines().get(0).count);
    }

    @Test
    void dropPointsListAndDefaultByPrefix() {
        assertTrue(game.run("/sellveg droppoints").contains(text("droppoints_empty")));
        placeDropPoint(0);
        placeDropPoint(5);
        // One row per placed point. The first row carries the "* " default marker and the first
        // point's position, 0, 64, 3.
        String[] rows = game.run("/sellveg droppoints").strip().split("\n");
        assertEquals(2, rows.length);
        assertTrue(rows[0].contains("* ") && rows[0].contains("0, 64, 3"));
        String second = data().dropPoints().get(1).id.toString();
        // "zz" matches no point and reuses the unknown-listing reply.
        assertTrue(game.run("/sellveg default zz").contains(text("listing_unknown")));
        // A 6-character prefix of the second point's id is enough to make it the default.
        assertTrue(game.run("/sellveg default " + second.substring(0, 6)).contains(text("default_set")));
        assertEquals(second, data().getDefaultDropPointId().toString());
    }

    @Test
    void rushmailDeliversOnTheNextTicks() {
        game.run("op");
        game.run("/sellveg balance 5000");
        placeDropPoint(0);
        game.run("/sellveg cartadd minecraft:bread 3");
        game.run("/sellveg checkout");
        assertTrue(game.run("/sellveg rushmail").contains("Rushing in-transit parcels."));
        // After rushing, 40 ticks are enough for the parcel to arrive. Its bread shows up in the
        // block above the point, at 0 65 3.
        game.run("tick 40");
        assertTrue(data().shipments().isEmpty());
        assertTrue(game.run("block 0 65 3").contains("minecraft:bread"));
    }

    @Test
    void operatorCommandsAreRefusedWithoutPermission() {
        // Without op, each of these fails at parsing with the generic argument error. The command
        // string is the failure message, so a broken case names itself.
        for (String command : new String[] {"rushmail", "balance 5", "price minecraft:wheat", "sold minecraft:wheat 1",
                "daytick", "tradeable minecraft:wheat"}) {
            assertTrue(game.run("/sellveg " + command).contains("Incorrect argument for command"), command);
        }
        // "balance 5" was refused, so the wallet is still at its starting 0.
        assertEquals(0, data().wallet().balance());
    }

    @Test
    void balanceSetsOwnOrAnotherPlayersWallet() {
        // Alex logs in, then "as Steve" switches commands back to Steve so that Steve can op
        // himself and set Alex's wallet.
        game.run("login Alex");
        game.run("as Steve");
        game.run("op");
        assertTrue(game.run("/sellveg balance 500").contains(text("balance_set", "Steve", 500)));
        assertEquals(500, data().wallet().balance());
        assertTrue(game.run("/sellveg balance 70 Alex").contains(text("balance_set", "Alex", 70)));
        assertEquals(70, PlayerNetShopData.get(game.server().m_6846_().getPlayerByName("Alex")).wallet().balance());
        // A name with no online player fails in the player argument.
        assertTrue(game.run("/sellveg balance 70 Nobody").contains("No player was found"));
    }

    @Test
    void priceShowsBandsEvenWithoutOne() {
        game.run("op");
        assertTrue(game.run("/sellveg price minecraft:wheat").contains("Wheat ref="));
        assertTrue(game.run("/sellveg price minecraft:bedrock").contains("Unknown item"));
        // The item id resolves but is not traded, which gives a different reply from an unknown
        // id.
        assertTrue(game.run("/sellveg price minecraft:milk_bucket").contains("Not tradeable: Milk Bucket"));
    }

    @Test
    void soldVolumeMovesTheBandDownOnDaytick() {
        game.run("op");
        game.run("/sellveg price minecraft:wheat");
        // Index 1 of the live band is its upper bound, compared before and after the forced day
        // tick.
        int hiBefore = data().market().getLiveBand(Items.f_42405_)[1];
        assertTrue(game.run("/sellveg sold minecraft:wheat 500").contains("Recorded sold 500 Wheat"));
        assertTrue(game.run("/sellveg daytick").contains("Forced market day tick."));
        assertTrue(data().market().getLiveBand(Items.f_42405_)[1] < hiBefore);
        // After the day tick, the client-side quick-list price matches the server's suggested mid
        // for the same item.
        assertEquals(data().market().getSuggestMid(Items.f_42405_), QuickListClientPrices.suggestMid(Items.f_42405_));
    }

    @Test
    void daytickAdvancesTheMarketDay() {
        game.run("op");
        MarketEvents.ensureMarketInitialized(game.player());
        long day = data().market().getDayIndex();
        game.run("/sellveg daytick");
        // The day index moves to day + 1, and to at least 1.
        assertEquals(Math.max(1, day + 1), data().market().getDayIndex());
        // A forced tick advances the market day without recording a settled world day, which stays
        // 0.
        assertEquals(0, data().market().getLastSettledWorldDay());
    }

    @Test
    void tradeableAnswersForAnId() {
        game.run("op");
        assertTrue(game.run("/sellveg tradeable minecraft:wheat").contains("true"));
        assertTrue(game.run("/sellveg tradeable minecraft:milk_bucket").contains("false"));
        assertTrue(game.run("/sellveg tradeable minecraft:bedrock").contains("Unknown item."));
        // A malformed id must not be answered with "true".
        assertFalse(game.run("/sellveg tradeable BAD!").contains("true"));
    }
}
