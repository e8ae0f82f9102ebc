package com.dratatec.sellveg.network;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player pending toast. Each player holds at most one; a newer toast replaces the older one
 * until it is taken.
 */
public final class ShopFeedback {

    /** A single toast to show on the client. */
    public record Toast(String key, List<String> args) { }

    /**
     * Keyed by player UUID; put overwrites, so only the last toast of one action is kept.
     */
    private static final Map<UUID, Toast> PENDING = new ConcurrentHashMap<>();

    private ShopFeedback() { }

    /** Records a {@code key} message for the player. Args converted via {@link String#valueOf}. */
    public static void toast(ServerPlayer player, String key, Object... args) {
        // Args become strings here, so a null arg is stored as "null".
        List<String> encoded = Arrays.stream(args).map(String::valueOf).toList();
        PENDING.put(player.m_20148_(), new Toast(key, encoded));
    }

    /** Removes and returns the pending toast for {@code player}, or {@code null}. */
    @Nullable
    public static Toast take(ServerPlayer player) {
        // Taking clears the entry, so each toast is handed out once at most.
        return PENDING.remove(player.m_20148_());
    }

    /** Drops any pending entry for {@code playerId}. */
    public static void clear(UUID playerId) {
        PENDING.remove(playerId);
    }

    /** Drops every entry. */
    public static void clearAll() {
        PENDING.clear();
    }
}
