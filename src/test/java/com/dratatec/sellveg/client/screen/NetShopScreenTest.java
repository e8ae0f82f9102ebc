/*
 * Drives the shop screen only through launcher text commands and its "screen" dump. The helpers
 * find a widget by its label, or an item icon by id, with regexes over the dump and click the
 * coordinates it reports. Assertions compare drawn text with strings translated from the same keys
 * and with the player's server-side data. The tests cover mall badges and search, product detail,
 * cart, shop groups, peer shops, own listings, logistics and the wallet; each uses the fresh
 * session made in @BeforeEach.
 */
package com.dratatec.sellveg.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.client.ShopClientState;
import com.dratatec.sellveg.currency.CurrencyHelper;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.network.ShopSyncPacket.MallRow;
import com.dratatec.sellveg.order.CartData;
import com.dratatec.sellveg.order.ShipmentSummary;
import com.dratatec.sellveg.shop.PresetShop;
import com.dratatec.sellveg.shop.PresetShops;
import com.dratatec.sellveg.shop.ShopProgression;
import com.dratatec.sellveg.shop.ShopGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The shop screen opened with H and used by clicking, through the launcher. */
class NetShopScreenTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start("Steve");
    }

    private PlayerNetShopData data() {
        return PlayerNetShopData.get(game.player());
    }

    private static String gui(String key, Object... args) {
        return Component.m_237110_("gui.homestead_sell_veg." + key, args).getString();
    }

    /** The start of a message up to its first argument. */
    private static String msgStart(String key) {
        // Everything before the first '%' is fixed text, so the check works whatever the arguments
        // are; a format with no '%' makes substring throw.
        String format = Language.getInstance().getOrDefault("message.homestead_sell_veg." + key);
        return format.substring(0, format.indexOf('%'));
    }

    private String open(String... setup) {
        for (String line : setup) game.run(line);
        game.run("key open_shop");
        // One tick lets the opening and the data sync finish before the dump is taken.
        game.run("tick 1");
        return game.run("screen");
    }

    /** Clicks the first widget with this label and returns the screen drawn after. */
    private String click(String label) {
        // Needs a line like `] Type "label" at ... (click x y)`; the first match wins, so a label
        // drawn more than once resolves to the earliest.
        Matcher m = Pattern.compile("\\] \\w+ \"" + Pattern.quote(label) + "\" at .*\\(click (\\d+) (\\d+)\\)")
                .matcher(game.run("screen"));
        assertTrue(m.find(), label);
        game.run("click " + m.group(1) + " " + m.group(2));
        return game.run("screen");
    }

    /** Clicks the middle of the nth icon drawn for this item id. */
    private String clickItem(String id, int nth) {
        // The groups are x, y, width and height, and the click goes to the centre: an icon at
        // 40,60 of 32x32 gets clicked at 56,76.
        Matcher m = Pattern.compile("item +(\\d+),(\\d+) +(\\d+)x(\\d+) .*\\[" + id + "\\]").matcher(game.run("screen"));
        // nth is zero-based; find runs nth + 1 times.
        for (int i = 0; i <= nth; i++) assertTrue(m.find(), id);
        game.run("click " + (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2) + " "
                + (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2));
        return game.run("screen");
    }

    private String search(String text) {
        click(gui("search"));
        // Clears up to 24 characters of earlier search text.
        for (int i = 0; i < 24; i++) game.run("key backspace");
        return game.run("type " + text);
    }

    /** The names of the mall cells drawn, in order. */
    private static List<String> cells(String screen) {
        List<String> out = new ArrayList<>();
        // Only 32x32 icons count as mall cells, so smaller icons on the screen are left out.
        Matcher m = Pattern.compile("item +\\d+,\\d+ +32x32 +(.*)").matcher(screen);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    private void placeDropPoint(int x) {
        game.run("give homestead_sell_veg:drop_point");
        game.run("hold 0");
        game.run("place " + x + " 64 3");
    }

    @Test
    void mallShowsSaleAndHotBadgesScrollsRefreshesAndSearches() {
        String shown = open();
        MallRow first = ShopClientState.DATA.mall.get(0);
        assertTrue(first.sale());
        assertEquals(data().market().getShopBuyPrice(first.shopId(), first.item()), first.buyPrice());
        // The badge percent is clamped to 10..99: a 5 shows as "-10%", a 120 as "-99%".
        assertTrue(shown.contains("\"-" + Math.max(10, Math.min(99, first.salePercent())) + "%\""));
        // The struck-through base price is drawn before the current price.
        assertTrue(shown.matches("(?s).*struck .*\"" + first.baseBuyPrice() + "\".*text .*\"" + first.buyPrice() + "\".*"));
        List<String> before = cells(shown);
        assertEquals(12, before.size());
        game.run("scroll 240 140 -1");
        // One scroll step moves by one row of four cells, so the old cells 4..11 become the first
        // eight.
        assertEquals(before.subList(4, 12), cells(game.run("screen")).subList(0, 8));
        click(gui("refresh"));
        assertNotEquals(before, cells(game.run("screen")));
        MallRow hot = ShopClientState.DATA.mall.stream().filter(MallRow::hot).findFirst().orElseThrow();
        String path = BuiltInRegistries.f_257033_.m_7981_(hot.item()).m_135815_();
        search(path);
        shown = game.run("screen");
        assertTrue(shown.contains("\"H\""));
        // Every cell the search leaves must have the hot item's path in its id.
        Matcher m = Pattern.compile("item +\\d+,\\d+ +32x32 .*\\[(.*)\\]").matcher(shown);
        while (m.find()) assertTrue(m.group(1).contains(path), m.group(1));
    }

    @Test
    void productDetailShowsReviewsFoodAndGearAndBuysOrAddsToCart() {
        placeDropPoint(0);
        // The naming screen left open after placing the point is closed before the shop is opened.
        open("close", "op", "/sellveg balance 5000");
        search("bread");
        clickItem("minecraft:bread", 0);
        String detail = game.run("screen all");
        assertTrue(detail.contains(gui("reviews")) && detail.contains("textures/gui/star_"));
        assertTrue(detail.contains("\"×5\"") && detail.contains("\"×6.0\""));
        click("+1");
        // Quantity starts at 1: +1 gives 2, +16 gives 18.
        assertTrue(click("+16").contains("value=\"18\""));
        click(gui("add_cart"));
        CartData.Line line = data().cart().lines().get(0);
        assertEquals(Items.f_42406_, line.item());
        assertEquals(18, line.count);
        click(gui("buy_now"));
        assertEquals(5000 - 18L * line.unitPrice, data().wallet().balance());
        // Buy now charges 18 × the unit price and queues the 18 as one shipment.
        assertEquals(18, data().shipments().get(0).getContents().get(0).m_41613_());
        // Gear: durability and the offer's enchantments; one at a time.
        MallRow gear = ShopClientState.DATA.mall.stream().filter(MallRow::enchanted).findFirst().orElseThrow();
        String id = BuiltInRegistries.f_257033_.m_7981_(gear.item()).toString();
        List<MallRow> same = ShopClientState.DATA.mall.stream().filter(r -> r.item() == gear.item()).toList();
        search(id);
        // Several rows can share an item, so the gear row's position among them tells which icon
        // to click.
        detail = clickItem(id, same.indexOf(gear));
        assertTrue(detail.contains("\"" + gui("durability", "").substring(0, 10)));
        var enchant = EnchantmentHelper.m_44831_(gear.stack()).entrySet().iterator().next();
        String first = enchant.getKey().m_44700_(enchant.getValue()).getString();
        // Only the first 12 characters of the first enchantment's name are compared, since the
        // detail may cut long text.
        assertTrue(detail.contains("\"" + first.substring(0, Math.min(12, first.length()))), first);
        // Gear offers are read-only, so no quantity buttons are drawn.
        assertTrue(detail.contains("(read-only)") && !detail.contains("\"+16\""));
    }

    @Test
    void cartViewEditsLinesAndChecksOutALongCart() {
        placeDropPoint(0);
        game.run("close");
        game.run("op");
        game.run("/sellveg balance 1000000");
        for (Item item : PriceCatalog.collectTradeableItems()) {
            // Fills the cart with 30 lines of one unit each.
            if (data().cart().lines().size() < 30) game.run("/sellveg cartadd " + BuiltInRegistries.f_257033_.m_7981_(item) + " 1");
        }
        open();
        click(gui("cart"));
        click("+");
        click("+");
        String shown = click("-");
        // Two + and one - on the first line: 1 → 3 → 2.
        assertEquals(2, data().cart().lines().get(0).count);
        long total = data().cart().lines().stream().mapToLong(l -> (long) l.unitPrice * l.count).sum();
        assertTrue(shown.contains(gui("cart_total", total)));
        click(gui("cart_remove"));
        // One line removed leaves 29.
        assertEquals(29, data().cart().lines().size());
        total = data().cart().lines().stream().mapToLong(l -> (long) l.unitPrice * l.count).sum();
        // The order summary runs past the 256 characters a toast argument may carry.
        shown = click(gui("checkout"));
        assertTrue(data().cart().isEmpty());
        // Checkout charges the summed line totals in long and empties the cart.
        assertEquals(1000000 - total, data().wallet().balance());
        assertTrue(shown.contains(gui("cart_empty_hint")));
        assertTrue(shown.contains("\"" + msgStart("checkout_ok")));
    }

    @Test
    void shopGroupsDirectoryAndPresetShopFilterTheMall() {
        open();
        String groups = click(gui("shops"));
        for (ShopGroup g : ShopGroup.values()) assertTrue(groups.contains("\"" + gui("group." + g.id()) + "\""));
        // Every ShopGroup gets its own label, and the peer group has one too.
        assertTrue(groups.contains(gui("peer_group")));
        String dir = click(gui("group.food"));
        PresetShop shop = PresetShops.inGroup(ShopGroup.FOOD).get(0);
        String title = Component.m_237115_("shop.homestead_sell_veg." + shop.id()).getString();
        assertTrue(dir.contains("\"" + title + "\""));
        String mall = click(title);
        Matcher m = Pattern.compile("item +\\d+,\\d+ +32x32 .*\\[(.*)\\]").matcher(mall);
        int n = 0;
        for (; m.find(); n++) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(m.group(1)));
            // Each cell shown after choosing the food shop must be sold by that shop, and the next
            // check requires at least one.
            assertTrue(data().market().shopSells(shop.id(), item), m.group(1));
        }
        assertTrue(n > 0);
    }

    @Test
    void peerShopListsEveryListingAndBuyingOneTakesItOffTheView() {
        game.run("login Alex");
        game.run("give minecraft:wheat 64");
        // Alex lists 1 to 9 wheat at 900 each, nine listings in all.
        for (int i = 1; i <= 9; i++) game.run("/sellveg list " + i + " 900");
        PlayerNetShopData alex = PlayerNetShopData.get(game.player());
        game.run("as Steve");
        open("op", "/sellveg balance 5000");
        click(gui("shops"));
        click(gui("peer_group"));
        String shown = click(gui("peer_shop", "Alex", 9));
        // At first the view shows the listings up to x7 but not x8.
        assertTrue(shown.contains(gui("peer_title", "Alex")) && shown.contains("\"Wheat x7 ") && !shown.contains("\"Wheat x8 "));
        for (int i = 0; i < 3; i++) game.run("scroll 240 140 -1");
        shown = game.run("screen");
        // Three scroll steps bring x9 into view and push x2 out.
        assertTrue(shown.contains("\"Wheat x9 ") && !shown.contains("\"Wheat x2 "));
        shown = click(gui("peer_buy"));
        assertFalse(shown.contains("\"Wheat x3 "));
        assertEquals(8, alex.shop().listings().size());
        // Buying the x3 listing costs 3 × 900 = 2700 and removes it from Alex's shop and the view.
        assertEquals(5000 - 2700, data().wallet().balance());
        assertEquals(3, game.player().m_150109_().f_35974_.get(0).m_41613_());
    }

    @Test
    void shopTabShowsLevelProgressAndCancelsAListing() {
        open("give minecraft:wheat 64", "/sellveg list 16 900", "/sellveg list 16 901");
        String shown = click(gui("tab.shop"));
        // The shop line shows level 0, 2 listings and the capacity.
        assertTrue(shown.contains(gui("shop_line", 0, 2, data().shop().getListingCapacity())));
        String goal = CurrencyHelper.formatCount(ShopProgression.nextThreshold(0, ShopProgression.thresholds()));
        assertTrue(shown.contains(gui("shop_xp", 0, goal)) && shown.contains("\"Wheat x16 @900"));
        shown = click(gui("cancel_listing"));
        assertEquals(1, data().shop().listings().size());
        // The cancelled listing returns its 16 wheat: 64 - 32 + 16 = 48.
        assertEquals(48, game.player().m_150109_().f_35974_.get(0).m_41613_());
        assertTrue(shown.contains(gui("shop_line", 0, 1, data().shop().getListingCapacity())) && !shown.contains("@900"));
    }

    @Test
    void listingPanelPicksStockFromMarkedChestsAndLists() {
        game.run("give minecraft:wheat 64");
        game.run("give minecraft:chest");
        game.run("give homestead_sell_veg:source_permit");
        game.run("hold 1");
        game.run("place 2 64 2");
        Container chest = (Container) game.player().m_284548_().m_7702_(new BlockPos(2, 64, 2));
        chest.m_6836_(0, new ItemStack(Items.f_42620_, 30));
        game.run("hold 2");
        // Using the permit on the chest marks it, so its stock shows in the listing panel.
        game.run("use 2 64 2");
        open();
        click(gui("tab.shop"));
        String shown = click(gui("open_list"));
        assertTrue(shown.contains("Potato [minecraft:potato]") && shown.contains("\"30\""));
        shown = clickItem("minecraft:potato", 0);
        int[] band = data().market().getLiveBand(Items.f_42620_);
        assertTrue(shown.contains(gui("suggest_band", band[0], band[1])));
        // The suggested price is read from the price field before the quantity changes.
        String price = shown.replaceAll("(?s).*EditBox \"price\" .*? value=\"(\\d+)\".*", "$1");
        click("+16");
        click("+1");
        click(gui("list"));
        assertEquals(18, data().shop().listings().get(0).getStack().m_41613_());
        assertEquals(Integer.parseInt(price), data().shop().listings().get(0).getUnitPrice());
        // 18 listed from 30 leaves 12 in the chest, and the listed price is the suggested one.
        assertEquals(12, chest.m_8020_(0).m_41613_());
    }

    @Test
    void logisticsShowsShipmentsAndTheDropdownSetsTheDefault() {
        placeDropPoint(0);
        game.run("close");
        placeDropPoint(5);
        // Erases the last five characters of the suggested name, then types Barn.
        for (int i = 0; i < 5; i++) game.run("key backspace");
        game.run("type Barn");
        click(Component.m_237115_("gui.done").getString());
        // Names are read back from data rather than assumed.
        String first = data().dropPoints().get(0).name, second = data().dropPoints().get(1).name;
        open("op", "/sellveg balance 5000", "/sellveg cartadd minecraft:bread 2", "/sellveg cartadd minecraft:carrot 3",
                "/sellveg checkout");
        String shown = click(gui("tab.logistics"));
        assertTrue(shown.contains(gui("logistics_summary", 1, gui("logistics_ok"))));
        var shipment = data().shipments().get(0);
        String row = gui("shipment_many", "Bread", 2, 2) + "  " + Component.m_237115_(shipment.getCourier().langKey()).getString()
                + "  " + gui("shipment_status_enroute", ShipmentSummary.etaMinutes(shipment.getRemainingTicks()));
        assertTrue(shown.contains("\"" + row + "\""), row);
        click(gui("drop_point_dropdown", first) + " ▾");
        // Dropdown entries are drawn with two leading spaces.
        shown = click("  " + second);
        assertEquals(data().dropPoints().get(1).id, data().getDefaultDropPointId());
        assertTrue(shown.contains(gui("drop_point_dropdown", second) + " ▾"));
    }

    @Test
    void walletScrollsAndDragsTheLedgerAndTransfersAfterConfirming() {
        game.run("login Alex");
        game.run("as Steve");
        game.run("op");
        long coins = 1000;
        game.run("/sellveg balance 1000");
        // Ten top-ups of 1 to 10 coins bring the balance to 1055; the newest ledger row, +10, is
        // drawn first.
        for (int i = 1; i <= 10; i++) game.run("/sellveg balance " + (coins += i));
        open();
        String shown = click(gui("coins", CurrencyHelper.formatCount(coins)));
        assertTrue(shown.contains(gui("wallet_balance_label")));
        shown = click(gui("wallet_detail"));
        // [^+]* means the first "+" in the dump must belong to the +10 row.
        assertTrue(shown.matches("(?s)[^+]*  \\+10  .*"));
        game.run("scroll 240 140 -1");
        assertTrue(game.run("screen").matches("(?s)[^+]*  \\+9  .*"));
        game.run("drag 240 150 240 118");
        // Dragging 32 pixels up moves two more rows, so +7 comes first.
        assertTrue(game.run("screen").matches("(?s)[^+]*  \\+7  .*"));
        click(gui("wallet_back"));
        click(gui("wallet_transfer"));
        click(gui("transfer_pick") + "▾");
        click("Alex");
        click("amount");
        game.run("type 150");
        long before = data().wallet().balance();
        shown = click(gui("transfer_next"));
        assertTrue(shown.contains(gui("transfer_confirm_line", "Alex", 150)));
        // Next only shows the confirmation; no coins move until yes.
        assertEquals(before, data().wallet().balance());
        shown = click(gui("transfer_yes"));
        assertEquals(before - 150, data().wallet().balance());
        game.run("as Alex");
        assertEquals(150, PlayerNetShopData.get(game.player()).wallet().balance());
    }
}
