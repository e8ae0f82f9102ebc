// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    /** host: shares the server player's inventory, so the client sees the same items. */
    public LocalPlayer(Level level, GameProfile profile, Inventory inventory) {
        super(level, profile, inventory);
    }
}
