// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, with what permission, and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    /** host: a source for a player (or null for the server console) with a permission level 0-4. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendSuccess: the message goes to the source; a broadcast also tells the other operators "[name: message]". */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        Component text = message.get();
        send(text);
        MinecraftServer server = getServer();
        if (!broadcast || player == null || server == null) return;
        Component notice = Component.m_237113_("[" + player.m_36316_().getName() + ": " + text.getString() + "]");
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (!other.m_20148_().equals(player.m_20148_()) && server.isOp(other.m_20148_())) other.m_213846_(notice);
        }
    }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        send(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    /** host: the server the source runs on. */
    public MinecraftServer getServer() {
        return player != null ? player.m_20194_() : ServerLifecycleHooks.getCurrentServer();
    }

    private void send(Component message) {
        if (player != null) player.m_213846_(message);
        else System.out.println("[Server] " + message.getString());
    }
}
