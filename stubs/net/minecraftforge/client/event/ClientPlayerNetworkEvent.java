// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent: the client's player joins or leaves a server.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;

    /** host */
    public ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    /** host */
    public LocalPlayer player() { return player; }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        /** host */
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
