/*
 * Checks the client side of the shop: sale toasts inside the shop screen and over a chest screen,
 * and the reset of ShopClientState and the client price hints on logout.
 */
package com.dratatec.sellveg.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Toasts in the shop screen and over other screens; logging out clears the client state. */
class ShopClientTest {

    /**
     * Quoted the way the screen dump prints text.
     */
    private static String sold(int count, long coins) {
        return "\"" + Component.m_237110_("message.homestead_sell_veg.listing_sold", "Wheat", count, coins).getString() + "\"";
    }

    @Test
    void toastsShowOnceInTheShopScreenAndOverOtherScreens() {
        Launcher game = Launcher.start("Steve");
        game.run("give minecraft:wheat 64");
        game.run("give minecraft:chest");
        game.run("hold 0");
        game.run("key open_shop");
        // At 1 coin each, 8 wheat sells for 8 coins.
        game.run("/sellveg list 8 1");
        game.run("tick 400");
        String shown = game.run("screen");
        assertTrue(shown.startsWith("screen NetShopScreen"));
        // Splitting on the message gives one piece more than its occurrences, so exactly one toast
        // was drawn.
        assertEquals(1, shown.split(sold(8, 8), -1).length - 1);
        game.run("close");
        game.run("hold 1");
        game.run("place 2 64 2");
        game.run("hold 0");
        game.run("/sellveg list 4 1");
        // The second sale happens while a chest screen is open rather than the shop.
        game.run("open 2 64 2");
        game.run("tick 400");
        shown = game.run("screen");
        assertTrue(shown.startsWith("screen AbstractContainerScreen") && shown.contains(sold(4, 4)));
    }

    @Test
    void loggingOutClearsTheShopState() {
        Launcher game = Launcher.start("Steve");
        game.run("op");
        game.run("/sellveg balance 5000");
        game.run("key open_shop");
        game.run("tick 1");
        // Opening the shop and one tick sync the balance to the client.
        assertEquals(5000, ShopClientState.DATA.coins);
        assertTrue(!ShopClientState.DATA.mall.isEmpty() && QuickListClientPrices.suggestMid(Items.f_42405_) > 0);
        game.run("logout Steve");
        assertEquals("(no screen open)", game.run("screen").strip());
        assertEquals(0, ShopClientState.DATA.coins);
        // After logout both the synced mall rows and the price hints are empty again.
        assertTrue(ShopClientState.DATA.mall.isEmpty() && QuickListClientPrices.suggestMid(Items.f_42405_) == 0);
    }
}
