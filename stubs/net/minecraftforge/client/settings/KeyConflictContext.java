// Stand-in for Forge's net.minecraftforge.client.settings.KeyConflictContext: where a key binding is active.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
