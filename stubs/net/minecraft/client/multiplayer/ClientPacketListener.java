// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection and its list of online players.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> infos = new HashMap<>();

    /** getPlayerInfo: online players as the server lists them; null for anyone offline. */
    public PlayerInfo m_104949_(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(id);
        if (player == null) {
            infos.remove(id);
            return null;
        }
        return infos.computeIfAbsent(id, k -> new PlayerInfo(player.m_36316_()));
    }
}
