// Stand-in for Minecraft's net.minecraft.world.inventory.ChestMenu: a chest's slots above the player's 36.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory inventory, Container container) {
        super(containerId);
        // Takes a container of any size, whereas Minecraft's chest menu checks for full rows of
        // nine.
        for (int i = 0; i < container.m_6643_(); i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        InventoryMenu.addPlayerSlots(this, inventory, 85);
    }
}
