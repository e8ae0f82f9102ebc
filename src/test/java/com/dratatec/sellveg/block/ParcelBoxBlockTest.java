/*
 * Covers parcel box behavior after express deliveries onto one drop point. Each test starts with
 * two boxes: bread delivered first lands right on the point at 0 65 3, apples stack on top at 0 66
 * 3. Opening the lower box spills its items and lets the upper box fall as an entity that keeps
 * its cargo. A restart mid-fall and a fall onto an occupied spot are checked as well.
 */
package com.dratatec.sellveg.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Parcel boxes opened, broken and falling, as delivered onto a drop point at 0 64 3. */
class ParcelBoxBlockTest {
    private final Launcher game = Launcher.start("Steve");

    /**
     * Buys the item, checks out and sends it by rushmail, then waits two ticks so the box can land
     * before the next delivery stacks on it.
     */
    private void deliver(String item, int count) {
        game.run("/sellveg cartadd " + item + " " + count);
        game.run("/sellveg checkout");
        game.run("/sellveg rushmail");
        game.run("tick 2");
    }

    /** Ticks until the box above 0 65 3 falls; it is then one block down, over the box's old spot. */
    private String tickUntilFalling() {
        String out = "";
        // At most five single ticks, stopping once a falling entity shows in the output.
        for (int i = 0; i < 5 && !out.contains("[entity] falling"); i++) out = game.run("tick 1");
        return out;
    }

    @BeforeEach
    void breadBelowApples() {
        game.run("op");
        game.run("give homestead_sell_veg:drop_point");
        game.run("place 0 64 3");
        game.run("close");
        game.run("/sellveg balance 5000");
        deliver("minecraft:bread", 3);
        deliver("minecraft:apple", 2);
    }

    @Test
    void openingScattersTheUpperBoxFallsWithItsItemsAndBreakingScatters() {
        String out = game.run("use 0 65 3");
        // Opening spills the whole cargo, here 3 bread, at the box's own position.
        assertTrue(out.contains("[entity] item 3 bread at 0, 65, 3"));
        assertTrue(out.contains("[sound] homestead_sell_veg:parcel_box_open at 0, 65, 3"));
        assertTrue(tickUntilFalling().contains("falling Block{homestead_sell_veg:parcel_box} at 0, 66, 3"));
        game.run("tick 1");
        assertEquals("Block{minecraft:air}", game.run("block 0 66 3").strip());
        // The apple box has landed one block lower with its item still in slot 0.
        assertTrue(game.run("block 0 65 3").contains("parcel_box} {Items:[{Slot:0,id:\"minecraft:apple\",Count:2}]}"));
        out = game.run("break 0 65 3");
        // Breaking a box scatters its contents and plays the same open sound.
        assertTrue(out.contains("[entity] item 2 apple at 0, 65, 3") && out.contains("parcel_box_open"));
        assertEquals("Block{minecraft:air}", game.run("block 0 65 3").strip());
    }

    @Test
    void aRestartWhileFallingKeepsTheCargoInTheBoxOnly() {
        game.run("use 0 65 3");
        tickUntilFalling();
        // No items may drop while the box is saved and reloaded during its fall.
        assertFalse(game.run("restart").contains("[entity] item"));
        game.run("tick 2");
        // After the reload the fall finishes and the cargo is back in the landed box.
        assertTrue(game.run("block 0 65 3").contains("parcel_box} {Items:[{Slot:0,id:\"minecraft:apple\",Count:2}]}"));
    }

    @Test
    void aFallOntoATakenSpotScattersTheCargo() {
        game.run("use 0 65 3");
        tickUntilFalling();
        game.run("give minecraft:stone");
        // Stone fills the landing spot before the box gets there.
        game.run("place 0 65 3");
        // The box cannot land, so its apples are dropped as items at the blocked spot.
        assertTrue(game.run("tick 1").contains("[entity] item 2 apple at 0, 65, 3"));
        assertEquals("Block{minecraft:stone}", game.run("block 0 65 3").strip());
        assertEquals("Block{minecraft:air}", game.run("block 0 66 3").strip());
    }
}
