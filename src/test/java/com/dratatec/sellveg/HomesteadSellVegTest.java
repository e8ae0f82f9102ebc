/*
 * Runs the mod end to end through a scripted Launcher session that takes text commands and returns
 * printed output. Each test builds a fresh session, and state is read back through
 * PlayerNetShopData for the current player after sales, restarts, respawns, relogs or an external
 * config file. The last test starts a whole separate JVM so that a config file on disk is picked
 * up at startup.
 */
package com.dratatec.sellveg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.currency.LedgerEntry;
import com.dratatec.sellveg.data.PlayerNetShopData;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** The mod as it starts and runs over time: timed sales and data that outlives a session. */
class HomesteadSellVegTest {
    /**
     * JUnit creates a new instance per test method, so every test starts from its own fresh
     * session.
     */
    private Launcher game = Launcher.start("Steve");

    /**
     * Fetched anew on each call because restart, respawn and login can replace the player object.
     */
    private PlayerNetShopData data() {
        return PlayerNetShopData.get(game.player());
    }

    @Test
    void listingSellsOverTimeAndRaisesTheShopLevel() {
        game.run("give minecraft:diamond 64");
        // Priced under the reference, the listing may also sell at once.
        StringBuilder out = new StringBuilder(game.run("/sellveg list 64 200"));
        // The listing pays 64 × 200 = 12800 coins once every unit has sold.
        long payout = 64 * 200;
        // Waits up to 40 rounds of 500 ticks, stopping as soon as the listing is gone, and keeps
        // all output so the sale message can be found.
        for (int i = 0; i < 40 && !data().shop().listings().isEmpty(); i++) out.append(game.run("tick 500"));
        assertTrue(data().shop().listings().isEmpty());
        assertEquals(payout, data().wallet().balance());
        LedgerEntry row = data().wallet().ledger().get(0);
        // The sale is the only ledger entry, so index 0 is that income row with the item summary.
        assertTrue(row.income() && row.amount() == payout && row.summary().equals("Diamond x64"));
        assertTrue(out.toString().contains(Component.m_237110_("message.homestead_sell_veg.listing_sold",
                "Diamond", 64, payout).getString()));
        assertEquals(payout, data().shop().getSoldTotal());
        // A sold total of 12800 is enough to lift the shop from its starting level to level 2.
        assertEquals(2, data().shop().getLevel());
    }

    @Test
    void playerDataOutlivesRestartRespawnAndRelog() {
        game.run("/sellveg cartadd minecraft:bread 3");
        game.run("restart");
        // The count of 3 added before the restart must still be there.
        assertEquals(3, data().cart().lines().get(0).count);
        game.run("/sellveg cartadd minecraft:bread 2");
        game.run("respawn");
        // 3 + 2 = 5 after the respawn, so the cart carries over to the new player entity.
        assertEquals(5, data().cart().lines().get(0).count);
        game.run("login Alex");
        // Alex logs in first, so the server is still running when Steve logs out and back in.
        game.run("logout Steve");
        game.run("login Steve");
        assertEquals(5, data().cart().lines().get(0).count);
    }

    @Test
    void aServerOwnersCommonConfigFileIsRead(@TempDir Path dir) throws Exception {
        Files.createDirectory(dir.resolve("config"));
        // The listing cap of 10 should cut the 32-unit wheat listing in the session down to 10,
        // giving "Wheat x10".
        Files.writeString(dir.resolve("config/homestead_sell_veg-common.toml"), "listMaxCount = 10\n");
        Path session = Files.writeString(dir.resolve("session.txt"), "give minecraft:wheat 64\n/sellveg list 32 12\n/sellveg listings\n");
        // Same java command and classpath, but the temp dir as working directory so its config
        // folder is found; the session file is fed as stdin and stderr goes to a log file.
        Process game = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "-cp",
                System.getProperty("java.class.path"), Launcher.class.getName())
                .directory(dir.toFile()).redirectInput(session.toFile()).redirectError(new File(dir.toFile(), "log")).start();
        assertTrue(new String(game.getInputStream().readAllBytes()).contains("Wheat x10 at 12 coins each"));
    }
}
