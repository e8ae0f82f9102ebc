// Stand-in for Forge's net.minecraftforge.event.OnDatapackSyncEvent: data sent to one joining player, or to all after a reload (player null).
package net.minecraftforge.event;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class OnDatapackSyncEvent extends Event {
    @Nullable
    private final ServerPlayer player;

    public OnDatapackSyncEvent(@Nullable ServerPlayer player) {
        this.player = player;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }
}
