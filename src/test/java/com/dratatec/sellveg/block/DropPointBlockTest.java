/*
 * Places, names and breaks a drop point through launcher commands and checks the player's
 * registered points and default point at each step.
 */
package com.dratatec.sellveg.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.data.PlayerNetShopData;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** A drop point placed, named on its screen and broken, as a player does it. */
class DropPointBlockTest {
    private final Launcher game = Launcher.start("Steve");

    @Test
    void placingRegistersAndNamesThePointAndBreakingUnregistersIt() {
        game.run("give homestead_sell_veg:drop_point");
        game.run("place 0 64 3");
        PlayerNetShopData data = PlayerNetShopData.get(game.player());
        // The first point placed becomes the default.
        assertEquals(data.dropPoints().get(0).id, data.getDefaultDropPointId());
        assertTrue(game.run("screen").contains("DropPointNameScreen \"Drop Point Name\""));
        "Steve's Point".chars().forEach(c -> game.run("key backspace"));
        game.run("type Farm");
        // The click lands on the Done button at its drawn position and closes the naming screen.
        assertTrue(game.run("click 189 165").contains("on Button \"Done\"; screen closed"));
        assertTrue(game.run("/sellveg droppoints").contains("Farm 0, 64, 3"));
        // The name is also saved in the block's NBT.
        assertTrue(game.run("block 0 64 3").contains("DropPointName:\"Farm\""));
        game.run("break 0 64 3");
        assertTrue(PlayerNetShopData.get(game.player()).dropPoints().isEmpty());
        // Breaking the only point unregisters it and leaves no default.
        assertNull(PlayerNetShopData.get(game.player()).getDefaultDropPointId());
    }
}
