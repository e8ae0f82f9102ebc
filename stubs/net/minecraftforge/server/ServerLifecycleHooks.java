// Stand-in for Forge's net.minecraftforge.server.ServerLifecycleHooks: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer current;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return current;
    }

    /** host: set when a server starts, null when it stops. */
    public static void setCurrentServer(MinecraftServer server) {
        current = server;
    }
}
