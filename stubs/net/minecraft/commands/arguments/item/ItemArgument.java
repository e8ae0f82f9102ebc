// Stand-in for Minecraft's net.minecraft.commands.arguments.item.ItemArgument: an item id argument looked up in the item registry.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ItemArgument implements ArgumentType<ItemInput> {
    private ItemArgument() {
    }

    /** item. */
    public static ItemArgument m_235279_(CommandBuildContext context) {
        // The build context is ignored here, while the game's item argument looks items up through
        // it; this stub reads the item registry directly.
        return new ItemArgument();
    }

    /** getItem. */
    public static ItemInput m_120963_(CommandContext<?> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    /** An id such as minecraft:wheat or wheat; the item must be registered. */
    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        // Only the id is read, so a trailing {...} compound that the game's item parser would read
        // as the stack's NBT is left unread and fails the command.
        int start = reader.getCursor();
        while (reader.canRead() && isIdChar(reader.peek())) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id;
        try {
            id = new ResourceLocation(text);
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            throw reader.error("Invalid ID");
        }
        if (!BuiltInRegistries.f_257033_.containsKey(id)) {
            reader.setCursor(start);
            throw reader.error("Unknown item '" + id + "'");
        }
        return new ItemInput(BuiltInRegistries.f_257033_.m_7745_(id));
    }

    private static boolean isIdChar(char c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || "_-.:/".indexOf(c) >= 0;
    }
}
