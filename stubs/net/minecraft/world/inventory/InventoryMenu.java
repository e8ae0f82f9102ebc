// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own 36 slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        // Adds only the 36 inventory slots; Minecraft's menu also has crafting, armor and offhand
        // slots.
        addPlayerSlots(this, inventory, 84);
    }

    static void addPlayerSlots(AbstractContainerMenu menu, Inventory inventory, int top) {
        for (int i = 9; i < 36; i++) menu.addSlot(new Slot(inventory, i, 8 + i % 9 * 18, top + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) menu.addSlot(new Slot(inventory, i, 8 + i * 18, top + 58));
    }
}
