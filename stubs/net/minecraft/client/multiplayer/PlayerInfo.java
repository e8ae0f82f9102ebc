// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo: the client's entry for an online player.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final ResourceLocation skin;

    /** host */
    public PlayerInfo(GameProfile profile) {
        this.skin = new ResourceLocation("minecraft", "skins/" + profile.getName().toLowerCase(Locale.ROOT));
    }

    /** getSkinLocation. */
    public ResourceLocation m_105337_() { return skin; }
}
