// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's item entity, this one gets no random throw motion, and its pickup-delay
 * setter does nothing.
 */
public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level, UUID.randomUUID());
        setPos(x, y, z);
        this.stack = stack;
    }

    /** setDefaultPickUpDelay. */
    public void m_32060_() {
    }

    @Override
    public String toString() {
        return "item " + stack + " at " + m_20183_().m_123344_();
    }
}
