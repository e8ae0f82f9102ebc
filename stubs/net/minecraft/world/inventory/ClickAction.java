// Stand-in for Minecraft's net.minecraft.world.inventory.ClickAction: left or right click.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
