/*
 * Drives a fresh game for Steve through text commands. Setup places a drop point at 0 64 3 and
 * checks out three bread. Each test then advances ticks and reads the pending list and block
 * dumps. The third test changes the shared static box capacity and restores it in finally.
 */
package com.dratatec.sellveg.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.client.ShopClientState;
import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.network.ShopSyncPacket;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** A paid order counts down on the player tick and arrives as a parcel box above the drop point. */
class DeliveryServiceTest {
    /**
     * JUnit builds a new instance per test method by default, so each test gets its own game.
     */
    private final Launcher game = Launcher.start("Steve");

    private PlayerNetShopData data() {
        return PlayerNetShopData.get(game.player());
    }

    @BeforeEach
    void orderBreadToADropPoint() {
        game.run("op");
        game.run("give homestead_sell_veg:drop_point");
        game.run("place 0 64 3");
        game.run("close");
        game.run("/sellveg balance 5000");
        game.run("/sellveg cartadd minecraft:bread 3");
        game.run("/sellveg checkout");
    }

    @Test
    void dueShipmentArrivesWithChatAndSound() {
        // With R ticks remaining, R-1 ticks keep the order listed and the next tick delivers it.
        Shipment shipment = data().shipments().get(0);
        game.run("tick " + (shipment.getRemainingTicks() - 1));
        assertEquals(1, data().shipments().size());
        String out = game.run("tick 1");
        assertTrue(out.contains(Component.m_237110_(DeliveryPhrases.langKey(shipment.getId()), "Steve's Point").getString()));
        assertTrue(out.contains("[sound] minecraft:entity.experience_orb.pickup for Steve"));
        assertTrue(data().shipments().isEmpty());
        assertTrue(game.run("block 0 65 3").contains("parcel_box} {Items:[{Slot:0,id:\"minecraft:bread\",Count:3}]}"));
    }

    @Test
    void blockedColumnRetriesAndNotifiesOnce() {
        game.run("give minecraft:stone");
        game.run("place 0 65 3");
        game.run("/sellveg rushmail");
        game.run("tick 1");
        assertTrue(data().shipments().get(0).isBlocked());
        // Keeping this packet lets assertSame show that 600 more ticks of retries sent no second
        // notice.
        ShopSyncPacket notice = ShopClientState.DATA;
        assertEquals("message.homestead_sell_veg.delivery_blocked", notice.toastKey);
        game.run("tick 600");
        assertSame(notice, ShopClientState.DATA);
        assertEquals(1, data().shipments().size());
        // Clearing the cell must let a retry succeed within 200 ticks.
        game.run("break 0 65 3");
        game.run("tick 200");
        assertTrue(data().shipments().isEmpty());
        assertTrue(game.run("block 0 65 3").contains("minecraft:bread"));
    }

    @Test
    void aDoubleChestBoxHoldsEveryStackThroughARestart() {
        // An item on sale is capped at 64 in the cart, so take one that is not.
        Item food = Stream.of(Items.f_42406_, Items.f_42410_)
                .filter(i -> !data().market().isSale(data().market().cheapestShop(i), i)).findFirst().orElseThrow();
        // This config is static and shared across tests: 54 slots fit the 30 stacks, and finally
        // puts 27 back even if an assertion fails.
        SellVegConfig.BOX_SLOT_CAPACITY.set(54);
        try {
            game.run("/sellveg balance 1000000");
            for (int i = 0; i < 30; i++) game.run("/sellveg cartadd " + BuiltInRegistries.f_257033_.m_7981_(food) + " 64");
            game.run("/sellveg checkout");
            game.run("/sellveg rushmail");
            game.run("tick 1");
            // Splitting on Count:64 yields one more piece than there are matches, so 30 full
            // stacks give 31 pieces, hence the minus one.
            assertEquals(30, game.run("block 0 66 3").split("Count:64").length - 1);
            // The same count after the restart shows that saving and loading keep every stack.
            game.run("restart");
            assertEquals(30, game.run("block 0 66 3").split("Count:64").length - 1);
        } finally {
            SellVegConfig.BOX_SLOT_CAPACITY.set(27);
        }
    }
}
