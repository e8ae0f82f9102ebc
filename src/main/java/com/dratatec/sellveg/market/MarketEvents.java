/*
 * Keeps each online player's market in step with a shared day counter taken from the level keyed
 * by Level.f_46428_. The level tick handler notices when that day index rises and settles every
 * online player through settleToWorldDay. The sleep handler rolls every player directly and raises
 * the shared anchor lastSeenOverworldDay, so the next tick sees no change and does not settle
 * again. Login sets up or catches up the joining player's market, and the food recipe index is
 * rebuilt on server start and on a whole-server datapack sync.
 */
package com.dratatec.sellveg.market;

import com.dratatec.sellveg.data.DropPointIndex;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.network.QuickListPriceSyncPacket;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MarketEvents {
    /** Last world day we observed via level tick or sleep (server-wide anchor). */
    private static long lastSeenOverworldDay = Long.MIN_VALUE;

    private MarketEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        FoodRecipeIndex.rebuild(event.getServer());
        // Resetting to the sentinel makes the first level tick after a restart only record the
        // current day, not treat it as an advance from an earlier server run.
        lastSeenOverworldDay = Long.MIN_VALUE;
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Game-reload event (player == null). Player-only joins keep the existing index.
        if (event.getPlayer() != null) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            FoodRecipeIndex.rebuild(server);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, and levels where m_5776_ is true are skipped before the
        // ServerLevel cast below.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
            return;
        }
        if (event.level.m_46472_() != Level.f_46428_) {
            return;
        }
        ServerLevel overworld = (ServerLevel) event.level;
        // The day index is the time divided by 24000, so a time of 50000 gives day 2.
        long day = overworldDayIndex(overworld);
        if (day == lastSeenOverworldDay) {
            return;
        }
        // Nothing is settled on the first observation (sentinel) or when the day index goes down.
        // The anchor is still overwritten below in both cases, so a later rise is measured from
        // the lowered day.
        if (lastSeenOverworldDay != Long.MIN_VALUE && day > lastSeenOverworldDay) {
            onWorldDayAdvanced(overworld.m_7654_(), day);
        }
        lastSeenOverworldDay = day;
    }

    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_5776_()) {
            return;
        }
        if (level.m_46472_() != Level.f_46428_) {
            return;
        }
        // A new time of 48000 after sleep gives day 2. Every online player is rolled here without
        // checking their settled anchor.
        long newDay = event.getNewTime() / 24000L;
        MinecraftServer server = level.m_7654_();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            rollForSleep(player, newDay);
        }
        // Raising the anchor to the post-sleep day stops onLevelTick from settling the same day
        // again once the time moves. The anchor is never lowered here.
        if (lastSeenOverworldDay == Long.MIN_VALUE || newDay > lastSeenOverworldDay) {
            lastSeenOverworldDay = newDay;
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Initialization runs first, so the price packet is sent after any catch-up roll.
        if (event.getEntity() instanceof ServerPlayer player) {
            ensureMarketInitialized(player);
            DropPointIndex.pruneMissing(player);
            QuickListPriceSyncPacket.send(player);
        }
    }

    /**
     * Advances every online player's market by one market day, whatever the time is, and records
     * the current world day as settled, so a time-driven settle only fires once the day index
     * passes it. It falls back to the given level's time when the server has no Level.f_46428_
     * level, and it leaves lastSeenOverworldDay unchanged.
     */
    public static void forceNewDay(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        // Always advance each player's market day, and mark the world anchor as caught up.
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        long worldDay = overworldDayIndex(overworld != null ? overworld : level);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            PlayerNetShopData data = PlayerNetShopData.get(player);
            // The next day is floored at 1: day index -5 gives 1, and day index 4 gives 5.
            long next = Math.max(1L, data.market().getDayIndex() + 1L);
            data.market().applyEndOfDayAdjustments();
            data.market().rollNewDay(next, player.m_217043_());
            data.market().markSettledWorldDay(worldDay);
            PlayerNetShopData.save(player, data);
            QuickListPriceSyncPacket.send(player);
        }
    }

    private static void onWorldDayAdvanced(MinecraftServer server, long day) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            settleToWorldDay(player, day);
        }
    }

    /**
     * Brings one player's market up to the current day index. It clamps an anchor that is ahead of
     * the world and saves if syncPricingRules reports a change. An uninitialized market is rolled
     * fresh and the method stops there. Otherwise missed days are settled, then activities or gear
     * offers are re-rolled when empty or when the sale spread is invalid, each step saving on its
     * own.
     */
    public static void ensureMarketInitialized(ServerPlayer player) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        long day = overworldDayIndex(player);
        healSettledAheadOfWorld(data, day);
        if (data.market().syncPricingRules(player.m_217043_())) {
            PlayerNetShopData.save(player, data);
        }
        if (!data.market().isInitialized()) {
            data.market().rollNewDay(day, player.m_217043_());
            data.market().markSettledWorldDay(day);
            PlayerNetShopData.save(player, data);
            return;
        }
        if (data.market().getLastSettledWorldDay() < day) {
            settleToWorldDay(player, day);
            // settleToWorldDay works on data it fetches itself, so the data is fetched again here
            // before the checks below.
            data = PlayerNetShopData.get(player);
        }
        if ((data.market().hotItems().isEmpty() && data.market().saleItems().isEmpty())
                || data.market().saleSpreadInvalid()) {
            data.market().rollActivities(player.m_217043_());
            PlayerNetShopData.save(player, data);
        }
        if (data.market().gearEnchantOffers().isEmpty()) {
            data.market().rollGearEnchantOffers(player.m_217043_());
            PlayerNetShopData.save(player, data);
        }
    }

    /** Sync or clamp per-player day anchor to the shared world day (idempotent). */
    public static void settleToWorldDay(ServerPlayer player, long worldDay) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        healSettledAheadOfWorld(data, worldDay);
        if (!data.market().isInitialized()) {
            data.market().rollNewDay(worldDay, player.m_217043_());
            data.market().markSettledWorldDay(worldDay);
            PlayerNetShopData.save(player, data);
            QuickListPriceSyncPacket.send(player);
            return;
        }
        // An anchor at or past worldDay means this day was already settled, for example by the
        // sleep handler, so nothing is rolled or sent.
        if (data.market().getLastSettledWorldDay() >= worldDay) {
            return;
        }
        // Runs once per settle however many days passed: anchor 3 and world day 7 give one
        // adjustment and a market rolled straight to day 7. As after sleep, the market day never
        // moves backwards: market day 9 and world day 7 roll day 10.
        data.market().applyEndOfDayAdjustments();
        data.market().rollNewDay(Math.max(worldDay, data.market().getDayIndex() + 1L), player.m_217043_());
        data.market().markSettledWorldDay(worldDay);
        PlayerNetShopData.save(player, data);
        QuickListPriceSyncPacket.send(player);
    }

    /**
     * Unlike settleToWorldDay, this ignores the settled anchor. Each call applies end-of-day
     * adjustments and rolls at least one market day: market day 4 with post-sleep world day 2
     * rolls day 5.
     */
    static void rollForSleep(ServerPlayer player, long worldDayAfterSleep) {
        PlayerNetShopData data = PlayerNetShopData.get(player);
        healSettledAheadOfWorld(data, worldDayAfterSleep);
        if (!data.market().isInitialized()) {
            data.market().rollNewDay(worldDayAfterSleep, player.m_217043_());
            data.market().markSettledWorldDay(worldDayAfterSleep);
            PlayerNetShopData.save(player, data);
            QuickListPriceSyncPacket.send(player);
            return;
        }
        data.market().applyEndOfDayAdjustments();
        long nextMarketDay = Math.max(worldDayAfterSleep, data.market().getDayIndex() + 1L);
        data.market().rollNewDay(nextMarketDay, player.m_217043_());
        // The prices go out before the day is marked settled: the level's time moves only after
        // this event, and building them would heal a settled day ahead of it back to the old day.
        QuickListPriceSyncPacket.send(player);
        data.market().markSettledWorldDay(worldDayAfterSleep);
        PlayerNetShopData.save(player, data);
    }

    /** Fixes saves where this player's anchor ran ahead of the world. */
    static void healSettledAheadOfWorld(PlayerNetShopData data, long worldDay) {
        // The anchor is set one day before worldDay rather than to it, so the next settle for that
        // day still rolls. Anchor 10 with world day 7 becomes anchor 6, and settleToWorldDay(7)
        // then passes its check.
        if (data.market().getLastSettledWorldDay() > worldDay) {
            data.market().markSettledWorldDay(worldDay - 1L);
        }
    }

    /** Settles the player's market to the given world day. */
    public static void advancePlayerDay(ServerPlayer player, long day) {
        settleToWorldDay(player, day);
    }

    /**
     * Uses the level keyed by Level.f_46428_ when the server has one, otherwise the player's own
     * level from m_284548_. Either way the time is divided by 24000.
     */
    public static long overworldDayIndex(ServerPlayer player) {
        ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
        if (overworld != null) {
            return overworldDayIndex(overworld);
        }
        return player.m_284548_().m_46468_() / 24000L;
    }

    public static long overworldDayIndex(ServerLevel overworld) {
        return overworld.m_46468_() / 24000L;
    }
}
