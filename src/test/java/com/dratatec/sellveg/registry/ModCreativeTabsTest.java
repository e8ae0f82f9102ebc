/*
 * Runs the creative command in a fresh game and checks its dump line by line: the tab header with
 * its icon, then four entries in a fixed order.
 */
package com.dratatec.sellveg.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The mod's creative tab with its four entries. */
class ModCreativeTabsTest {
    @Test
    void tabHoldsTheFourEntriesAndTheDemoParcel() {
        // Stripping the whole output first drops a trailing newline, so split gives no empty last
        // element; each entry line is stripped again to remove leading or trailing spaces.
        String[] lines = Launcher.start("Steve").run("creative").strip().split("\n");
        assertEquals("tab Homestead Sell Veg, icon 1 Source Permit [homestead_sell_veg:source_permit]", lines[0]);
        assertEquals("1 Drop Point [homestead_sell_veg:drop_point]", lines[1].strip());
        assertEquals("1 Parcel Box [homestead_sell_veg:parcel_box] {BlockEntityTag:{Items:[{Slot:0,id:\"minecraft:wheat\",Count:64},"
                + " {Slot:1,id:\"minecraft:carrot\",Count:32}, {Slot:2,id:\"minecraft:potato\",Count:16}],"
                + "id:\"homestead_sell_veg:parcel_box\"}}", lines[2].strip());
        assertEquals("1 Source Permit [homestead_sell_veg:source_permit]", lines[3].strip());
        assertEquals("1 Quick Lister [homestead_sell_veg:quick_lister]", lines[4].strip());
        assertEquals(5, lines.length);
    }
}
