// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a connected player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server. */
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile, new Inventory());
        this.f_8924_ = server;
    }

    /** serverLevel. */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    /** sendSystemMessage. */
    public void m_213846_(Component message) {
        show(message.getString());
    }

    /** playNotifySound. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only prints to standard output, whereas Minecraft sends the sound to this player's
        // client.
        System.out.println("[sound] " + sound + " for " + m_36316_().getName());
    }
}
