// Stand-in for Minecraft's net.minecraft.commands.arguments.item.ItemInput: an item read from a command, which makes stacks.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private final Item item;

    public ItemInput(Item item) {
        this.item = item;
    }

    /** getItem. */
    public Item m_120979_() {
        return item;
    }

    /** createItemStack: count items; more than a stack holds is refused unless allowOversize. */
    public ItemStack m_120980_(int count, boolean allowOversize) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(item, count);
        if (!allowOversize && count > stack.m_41741_()) {
            throw new CommandSyntaxException(stack.m_41786_().getString() + " can only stack up to " + stack.m_41741_());
        }
        return stack;
    }
}
