/*
 * Checks the source permit, which marks and unmarks chests on use and keeps the marks on the held
 * item. It shows a marked chest acting as extra stock for /sellveg list: items are drawn from the
 * chest when a listing is made and put back when it is cancelled. A second test covers toggling,
 * the mark count in the tooltip, pruning of broken chests while the permit is held, and clearing
 * every mark with a sneaking use.
 */
package com.dratatec.sellveg.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.stock.SourcePermitData;
import com.dratatec.sellveg.stock.SourcePermitMark;
import java.util.List;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The source permit marks chests (slot 0), whose items then feed the player's listings. */
class SourcePermitItemTest {
    private final Launcher game = Launcher.start("Steve");

    private static String text(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    /**
     * Marks are read from the item in the main hand, so the permit must be selected when this is
     * called.
     */
    private List<SourcePermitMark> marks() {
        return SourcePermitData.read(game.player().m_21205_());
    }

    /**
     * The permit lands in slot 0 and the chests in slot 1. Each chest is placed at (x, 64, 3), and
     * the permit is selected again at the end.
     */
    private void chests(String... xs) {
        game.run("give homestead_sell_veg:source_permit");
        game.run("give minecraft:chest " + xs.length);
        game.run("hold 1");
        for (String x : xs) game.run("place " + x + " 64 3");
        game.run("hold 0");
    }

    @Test
    void markedChestFeedsAListingAndGetsItsItemsBackOnCancel() {
        chests("2");
        game.run("give minecraft:wheat 40");
        game.run("open 2 64 3");
        // Two clicks move the 40 given items from the inventory into the chest.
        game.run("click 186 202");
        game.run("click 168 77");
        game.run("close");
        // Using the permit on a chest marks it instead of opening it, as the check for no open
        // screen confirms.
        assertTrue(game.run("use 2 64 3").contains("[action bar] " + text("message.homestead_sell_veg.source_marked")));
        assertEquals("(no screen open)", game.run("screen").strip());
        // The highlight box is the block grown by 0.002 on every side.
        assertTrue(game.run("outlines").contains("lines box 1.998,63.998,2.998 -> 3.002,65.002,4.002"));
        game.run("give minecraft:wheat 5");
        game.run("hold 1");
        // 5 items are on hand and 40 are in the marked chest. Listing 30 takes all 5 and 25 from
        // the chest, leaving 15 there.
        assertTrue(game.run("/sellveg list 30 500").contains(text("message.homestead_sell_veg.listing_created")));
        assertTrue(game.run("block 2 64 3").contains("id:\"minecraft:wheat\",Count:15"));
        String id = PlayerNetShopData.get(game.player()).shop().listings().get(0).getId().toString();
        game.run("/sellveg cancel " + id.substring(0, 8));
        // Cancelling puts the 25 back in the chest, making 40, and the other 5 back in the
        // inventory.
        assertTrue(game.run("block 2 64 3").contains("id:\"minecraft:wheat\",Count:40"));
        assertTrue(game.run("inv").contains("5 Wheat"));
    }

    @Test
    void useTogglesMarksStaleOnesArePrunedWhileHeldAndSneakingClearsAll() {
        chests("2", "4");
        game.run("use 2 64 3");
        game.run("use 4 64 3");
        // A second use on the same chest removes its mark, leaving only the chest at x 2.
        assertTrue(game.run("use 4 64 3").contains(text("message.homestead_sell_veg.source_unmarked")));
        assertEquals(List.of(new SourcePermitMark("minecraft:overworld", 2, 64, 3)), marks());
        game.run("use 4 64 3");
        game.run("open 2 64 3");
        // With both chests marked again, the tooltip reports 2 marks.
        assertTrue(game.run("screen 168 202").contains(text("item.homestead_sell_veg.source_permit.marks", 2)));
        game.run("close");
        game.run("break 4 64 3");
        // After the chest at x 4 is broken, 40 ticks with the permit held drop its mark, leaving
        // 1.
        game.run("tick 40");
        assertEquals(1, marks().size());
        game.run("sneak on");
        // A sneaking use with no target clears every mark.
        assertTrue(game.run("useitem").contains(text("message.homestead_sell_veg.source_cleared")));
        assertTrue(marks().isEmpty());
    }
}
