// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: the items that fit one recipe slot.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient {
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    /** host: of(items). */
    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    /** isEmpty. */
    public boolean m_43947_() {
        return items.length == 0;
    }

    /** getItems. */
    public ItemStack[] m_43908_() {
        return items;
    }
}
