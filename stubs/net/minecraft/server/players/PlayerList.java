// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only a list of online players; Minecraft's class also handles joins, bans and saving.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer(uuid): null when offline. */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** host: getPlayerByName. */
    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
}
