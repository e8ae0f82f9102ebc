/*
 * Drives the quick lister against a placed chest's screen: a hover shows the suggested price,
 * right clicks in the screen list items, and a server-side click lists one more. It then compares
 * the resulting listings and the chest slot with the suggested mids the market reports. Instant
 * sales are switched off so listings stay put, and are set back to 0.5 after the test.
 */
package com.dratatec.sellveg.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.shop.Listing;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The quick lister lists a slot of an open chest screen at the suggested price. */
class QuickListerItemTest {
    /**
     * Started per test instance, and JUnit makes a new instance for each test, so every test gets
     * its own world.
     */
    private final Launcher game = Launcher.start("Steve");

    @AfterEach
    void instantSalesBack() {
        // The config value is global, so it is restored even if the test fails.
        SellVegConfig.INSTANT_SELL_CHANCE.set(0.5);
    }

    @Test
    void listsFromTheHandOrTheCursorAtTheTooltipsPrice() {
        // At a chance of 0, no listing sells the moment it is made, so all three stay in the shop
        // for the final check.
        SellVegConfig.INSTANT_SELL_CHANCE.set(0.0);
        game.run("give homestead_sell_veg:quick_lister");
        game.run("give minecraft:wheat 40");
        game.run("give minecraft:carrot 10");
        game.run("give minecraft:chest");
        // Selects the chest in slot 3 to place it, then goes back to the lister in slot 0 before
        // opening the chest.
        game.run("hold 3");
        game.run("place 2 64 3");
        game.run("hold 0");
        game.run("open 2 64 3");
        PlayerNetShopData data = PlayerNetShopData.get(game.player());
        int wheat = data.market().getSuggestMid(Items.f_42405_), carrot = data.market().getSuggestMid(Items.f_42619_);
        String price = Component.m_237110_("item.homestead_sell_veg.quick_lister.suggest_price", wheat).getString();
        // Hovering the stack at 186,202 shows its name and the suggested price, worded with the
        // wheat mid.
        assertTrue(game.run("screen 186 202").contains("Wheat | " + price));
        String listed = "[action bar] " + Component.m_237115_("message.homestead_sell_veg.listing_created").getString();
        // A shift right click lists the whole hovered stack of 40 at the tooltip's price.
        assertTrue(game.run("click 186 202 right shift").contains(listed));
        game.run("click 168 202");
        assertTrue(game.run("click 204 202 right").contains(listed));
        // The same listing action run straight on the server's open menu for slot 56 with button
        // 1, as the client click would.
        game.player().f_36096_.clicked(56, 1, game.player()); // the server-side click: QuickListerItem.m_142207_
        List<Listing> listings = PlayerNetShopData.get(game.player()).shop().listings();
        // Three listings in order: the 40 from the shift click, then one carrot each from the
        // cursor click and the server click.
        assertEquals(List.of("40 wheat@" + wheat, "1 carrot@" + carrot, "1 carrot@" + carrot),
                listings.stream().map(l -> l.getStack() + "@" + l.getUnitPrice()).toList());
        // Those two single listings leave 8 of the 10 carrots in slot 56.
        assertTrue(game.run("screen").contains("slot 56 at 204,202: Carrot x8"));
    }
}
