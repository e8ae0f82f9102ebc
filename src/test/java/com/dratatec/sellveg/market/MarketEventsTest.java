/*
 * Drives the market through world time, sleeping and login, checking the day index, the last
 * settled world day and how a live band moves. It also covers recipe pricing, including a recipe
 * that keeps its output in its own field, and reuse of the saved price cache across a restart. The
 * rest calls the pure rules directly (PriceMath, SaleDailyLimit, ListingDelay) with worked
 * numbers.
 */
package com.dratatec.sellveg.market;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.shop.ListingDelay;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SimpleRecipe;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Market days and recipe pricing as the game drives them, and the price rules they rest on. */
class MarketEventsTest {
    private final Launcher game = Launcher.start("Steve");

    private MarketData market() {
        return PlayerNetShopData.get(game.player()).market();
    }

    @Test
    void aWorldDayPassingMovesASoldItemsBandDown() {
        game.run("op");
        // A fresh market starts at day 0 before any time passes.
        assertEquals(0, market().getDayIndex());
        int[] before = market().getLiveBand(Items.f_42405_);
        game.run("/sellveg sold minecraft:wheat 500");
        // 23999 ticks stay inside day 0; the one more tick makes 24000 and settles day 1.
        game.run("tick 23999");
        assertEquals(0, market().getDayIndex());
        game.run("tick 1");
        assertEquals(1, market().getDayIndex());
        assertEquals(1, market().getLastSettledWorldDay());
        assertTrue(market().getLiveBand(Items.f_42405_)[1] < before[1]);
    }

    @Test
    void sleepRollsTheNextDayAndIdleBandsRecover() {
        game.run("op");
        game.run("/sellveg sold minecraft:wheat 500");
        game.run("tick 24000");
        int[] sold = market().getLiveBand(Items.f_42405_);
        // Sleeping and one tick roll on to day 2 with no new sales, so each bound of the band
        // recovers by 1.
        game.run("sleep");
        game.run("tick 1");
        assertEquals(2, market().getDayIndex());
        assertEquals(2, market().getLastSettledWorldDay());
        assertArrayEquals(new int[] {sold[0] + 1, sold[1] + 1}, market().getLiveBand(Items.f_42405_));
    }

    @Test
    void loginStartsAMarketOnTheWorldDay() {
        // After 48000 ticks, a newly logged-in player's market starts at day index 2 and already
        // has gear offers.
        game.run("tick 48000");
        game.run("login Alex");
        MarketData alex = PlayerNetShopData.get(game.player()).market();
        assertTrue(alex.isInitialized());
        assertEquals(2, alex.getDayIndex());
        assertFalse(alex.gearEnchantOffers().isEmpty());
    }

    @Test
    void craftedFoodIsPricedFromItsIngredients() {
        int wheat = FoodRecipeIndex.priceFor(Items.f_42405_);
        // The crafted item costs three times the ingredient's price per result, while the
        // ingredient itself reports 0 here.
        assertEquals(3 * wheat, FoodRecipeIndex.cheapestCraftCostPerResult(Items.f_42406_));
        assertEquals(0, FoodRecipeIndex.cheapestCraftCostPerResult(Items.f_42405_));
    }

    /** Another mod's recipe that keeps its output in a field, not in the vanilla result. */
    static class FieldResultRecipe extends SimpleRecipe {
        private final ItemStack result;

        FieldResultRecipe(Item out) {
            super(new ResourceLocation("othermod", "dough"), RecipeType.CRAFTING, ItemStack.f_41583_,
                    Ingredient.of(Items.f_42405_), Ingredient.of(Items.f_42405_));
            result = new ItemStack(out, 2);
        }
    }

    @Test
    void aModdedRecipesFieldOutputIsCountedOnce() {
        ResourceLocation id = new ResourceLocation("othermod", "dough");
        if (!BuiltInRegistries.f_257033_.containsKey(id)) BuiltInRegistries.f_257033_.register(id, new Item(new Item.Properties()));
        Item dough = BuiltInRegistries.f_257033_.m_7745_(id);
        // Adds the recipe through the server's accessors, and the reload then rebuilds the price
        // index with it included.
        game.server().m_129894_().m_44051_().add(new FieldResultRecipe(dough));
        game.run("reload");
        // Two ingredients for two results gives 2 × price / 2 = one ingredient price, so the field
        // output of 2 is counted only once.
        assertEquals(FoodRecipeIndex.priceFor(Items.f_42405_), FoodRecipeIndex.cheapestCraftCostPerResult(dough));
    }

    @Test
    void aSecondStartReusesTheSavedPriceCache() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Stderr is captured so the cache log lines can be counted, and restored in finally so a
        // failure doesn't leave it redirected.
        System.setErr(new PrintStream(log, true));
        try {
            game.run("restart");
            game.run("reload");
        } finally {
            System.setErr(err);
        }
        // Splitting on the message and subtracting one counts its occurrences: one for the restart
        // and one for the reload, with no rebuild.
        assertEquals(2, log.toString().split("Loaded homestead sell veg price cache").length - 1, log.toString());
        assertFalse(log.toString().contains("Rebuilt"));
    }

    @Test
    void bandsAreClampedToTheCatalogRatiosAndRecoverStepwise() {
        // Mid 15 of 10..20 may go from 7.5 to 30: a band at 40..50 comes back to 25..35.
        assertArrayEquals(new int[] {25, 35}, PriceMath.clampBandToOrigRatios(40, 50, 10, 20, 0.5, 2.0));
        // A band below zero is lifted to the floor of 1 and keeps its width of 2, so -5..-3
        // becomes 1..3.
        assertArrayEquals(new int[] {1, 3}, PriceMath.clampBandToOrigRatios(-5, -3, 10, 20, 0.01, 2.0));
        // Each bound moves 0.15 of its gap toward the target, by at least 1. The upper bound goes
        // from 20 toward 30, giving 21.5, which is expected as 22; the lower bound goes from 10 to
        // 11.
        assertArrayEquals(new int[] {11, 22}, PriceMath.recoverBand(10, 20, 11, 30, 0.15));
        // A band already at its target stays where it is.
        assertArrayEquals(new int[] {11, 30}, PriceMath.recoverBand(11, 30, 11, 30, 0.15));
        // Sell pressure moves the band down, buy pressure up, never below 1.
        assertTrue(PriceMath.shiftBand(5, 10, 5, 10, 500, 0, 256, 0.5, 128, 0.2)[1] < 10);
        assertTrue(PriceMath.shiftBand(5, 10, 5, 10, 0, 500, 256, 0.5, 128, 0.2)[0] > 5);
        // Heavy sell pressure on a band starting at 1 still leaves the lower bound at 1.
        assertEquals(1, PriceMath.shiftBand(1, 2, 5, 10, 5000, 0, 256, 1.0, 1, 0.2)[0]);
    }

    @Test
    void saleDailyLimitCountsHistoryAndCart() {
        // With a cap of 64, 50 sold plus 20 in the cart leaves 0, and 40 plus 20 leaves 4. So
        // adding 4 fits and 5 does not.
        assertEquals(0, SaleDailyLimit.remaining(50, 20, 64));
        assertEquals(4, SaleDailyLimit.remaining(40, 20, 64));
        assertTrue(SaleDailyLimit.canAdd(40, 20, 4, 64));
        assertFalse(SaleDailyLimit.canAdd(40, 20, 5, 64));
        // A history of Integer.MAX_VALUE must refuse an add instead of wrapping past the cap.
        assertFalse(SaleDailyLimit.canAdd(Integer.MAX_VALUE, 1, 1, 64));
        assertTrue(SaleDailyLimit.canAdd(100, 0, 0, 64));
    }

    @Test
    void listingDelayGrowsWithThePriceRatio() {
        Random never = new Random() {
            @Override
            public double nextDouble() {
                return 0.99;
            }
        };
        // The Random always returns 0.99, so the random branch is never taken; at a ratio of 1.0
        // the delay is the base 6000.
        assertEquals(6000, ListingDelay.computeDelayTicks(1.0, 6000, 20, 0.85, 0.5, never));
        // At ratio 2.4 the delay is about 288 times the base, within a tolerance of one base.
        assertEquals(6000 * 288, ListingDelay.computeDelayTicks(2.4, 6000, 20, 0.85, 0.5, never), 6000);
        // A very low ratio is held at the 20-tick minimum.
        assertEquals(20, ListingDelay.computeDelayTicks(0.01, 100, 20, 0.85, 0.5, never));
        // At a chance of 1.0 the result is 0 whatever the Random returns.
        assertEquals(0, ListingDelay.computeDelayTicks(0.8, 6000, 20, 0.85, 1.0, new Random()));
        // 20 against 10 is exactly the 2.0 limit and already unsaleable; 19 is not.
        assertTrue(ListingDelay.isUnsaleable(20, 10, 2.0));
        assertFalse(ListingDelay.isUnsaleable(19, 10, 2.0));
    }
}
