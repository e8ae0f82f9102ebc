/*
 * Calls MallPurchaseApi as another mod's server code would: quote, purchase with a sink callback,
 * affordableCount and enqueueExpress. It checks the coins charged, the stacks passed to the sink,
 * the leftover the sink reports, and that each failing status leaves the wallet untouched. Express
 * deliveries need a placed drop point and are refused past the shipment cap.
 */
package com.dratatec.sellveg.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.api.MallPurchaseApi.PurchaseResult;
import com.dratatec.sellveg.api.MallPurchaseApi.Status;
import com.dratatec.sellveg.data.PlayerNetShopData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The public purchase API as another mod's server code calls it. */
class MallPurchaseApiTest {
    private final Launcher game = Launcher.start("Steve");
    private final ServerPlayer player = game.player();

    private PlayerNetShopData data() {
        return PlayerNetShopData.get(player);
    }

    /**
     * The balance command needs op, so op is granted first each time.
     */
    private void coins(long amount) {
        game.run("op");
        game.run("/sellveg balance " + amount);
    }

    @Test
    void purchaseChargesAndDeliversIntoTheSink() {
        coins(2000);
        MallPurchaseApi.Quote quote = MallPurchaseApi.quote(player, Items.f_42406_);
        assertTrue(quote.available());
        assertEquals(data().market().cheapestShop(Items.f_42406_), quote.shopId());
        List<Integer> received = new ArrayList<>();
        // The sink records each stack's count and refuses half of it, rounded down.
        PurchaseResult result = MallPurchaseApi.purchase(player, Items.f_42406_, 150, stack -> {
            received.add(stack.m_41613_());
            return stack.m_41613_() / 2;
        });
        int bought = MallPurchaseApi.affordableCount(2000, quote.unitPrice(), 150);
        // The expected leftover assumes deliveries in stacks of up to 64, each refusing half: for
        // 150 bought, 2 × 32 + 22 / 2 = 75.
        assertEquals(new PurchaseResult(Status.OK, bought, (long) bought * quote.unitPrice(), bought / 64 * 32 + bought % 64 / 2),
                result);
        // Every unit bought reaches the sink, refused or not.
        assertEquals(bought, received.stream().mapToInt(Integer::intValue).sum());
        assertEquals(2000 - result.spent(), data().wallet().balance());
        // The purchase adds an expense row at the top of the ledger.
        assertFalse(data().wallet().ledger().get(0).income());
    }

    @Test
    void purchaseFailuresLeaveTheWalletAlone() {
        // A null sink gives EMPTY even with no coins, so it is checked before the balance: the
        // same call with a sink gives NOT_ENOUGH_COINS below.
        assertEquals(Status.EMPTY, MallPurchaseApi.purchase(player, Items.f_42406_, 1, null).status());
        assertEquals(Status.NOT_TRADEABLE, MallPurchaseApi.purchase(player, Items.f_42455_, 1, s -> 0).status());
        // A count of zero is reported as NOT_TRADEABLE, the same as an item the mall does not
        // carry.
        assertEquals(Status.NOT_TRADEABLE, MallPurchaseApi.purchase(player, Items.f_42406_, 0, s -> 0).status());
        assertFalse(MallPurchaseApi.quote(player, Items.f_42455_).available());
        assertEquals(Status.NOT_ENOUGH_COINS, MallPurchaseApi.purchase(player, Items.f_42406_, 1, s -> 0).status());
        coins(100_000);
        // Picks a sale item whose cheapest shop is the one running the sale, so a purchase takes
        // the sale price.
        Item sale = data().market().saleItems().stream()
                .filter(i -> data().market().isSale(data().market().cheapestShop(i), i)).findFirst().orElseThrow();
        // Recording 64 sale units as already bought today makes even one more sale unit fail.
        data().market().recordSaleBought(64);
        assertEquals(Status.SALE_DAILY_LIMIT, MallPurchaseApi.purchase(player, sale, 1, s -> 0).status());
        // None of the refused calls spent any of the 100 000 coins.
        assertEquals(100_000, data().wallet().balance());
    }

    @Test
    void expressShipsToTheDefaultDropPointWithinTheCap() {
        List<ItemStack> stacks = List.of(new ItemStack(Items.f_42405_, 64), new ItemStack(Items.f_42619_, 5));
        // A list holding only an empty stack counts as EMPTY.
        assertEquals(Status.EMPTY, MallPurchaseApi.enqueueExpress(player, List.of(ItemStack.f_41583_)));
        assertEquals(Status.NO_DROP_POINT, MallPurchaseApi.enqueueExpress(player, stacks));
        game.run("give homestead_sell_veg:drop_point");
        game.run("place 0 64 3");
        assertEquals(Status.OK, MallPurchaseApi.enqueueExpress(player, stacks));
        assertEquals(1, data().shipments().size());
        List<ItemStack> many = Collections.nCopies(27 * 32, new ItemStack(Items.f_42405_, 64));
        // 27 × 32 = 864 full stacks go over the cap; the whole request is refused and the existing
        // shipment count stays at 1.
        assertEquals(Status.SHIPMENTS_FULL, MallPurchaseApi.enqueueExpress(player, many));
        assertEquals(1, data().shipments().size());
    }
}
