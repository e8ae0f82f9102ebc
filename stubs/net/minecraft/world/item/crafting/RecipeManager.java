// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: a few vanilla recipes (food, sticks, iron gear), crafting and smelting.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    /** Recipe id, result count, ingredients (one item a slot); "smelt:" marks a furnace recipe. */
    private static final String[] VANILLA = {
        "bread 1 wheat wheat wheat",
        "cake 1 milk_bucket milk_bucket milk_bucket sugar egg sugar wheat wheat wheat",
        "cookie 8 wheat cocoa_beans wheat",
        "pumpkin_pie 1 pumpkin sugar egg",
        "sugar 1 sugar_cane",
        "oak_planks 4 oak_log",
        "stick 4 oak_planks oak_planks",
        "iron_sword 1 iron_ingot iron_ingot stick",
        "iron_pickaxe 1 iron_ingot iron_ingot iron_ingot stick stick",
        "iron_hoe 1 iron_ingot iron_ingot stick stick",
        "iron_chestplate 1 iron_ingot iron_ingot iron_ingot iron_ingot iron_ingot iron_ingot iron_ingot iron_ingot",
        "smelt:baked_potato 1 potato",
        "smelt:cooked_chicken 1 chicken",
        "smelt:dried_kelp 1 kelp",
    };
    private final List<Recipe<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        // The recipes are built here from fixed lines, while Minecraft's manager starts empty and
        // is filled from data packs. Shaped recipes here list only filled slots, where Minecraft's
        // also hold empty ingredients for blank cells.
        for (String spec : VANILLA) {
            String[] parts = spec.split(" ");
            boolean smelt = parts[0].startsWith("smelt:");
            String result = parts[0].substring(smelt ? 6 : 0);
            Ingredient[] inputs = new Ingredient[parts.length - 2];
            for (int i = 2; i < parts.length; i++) inputs[i - 2] = Ingredient.of(item(parts[i]));
            recipes.add(new SimpleRecipe(new ResourceLocation(smelt ? result + "_from_smelting" : result),
                    smelt ? RecipeType.SMELTING : RecipeType.CRAFTING,
                    new ItemStack(item(result), Integer.parseInt(parts[1])), inputs));
        }
    }

    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    /** getRecipes. */
    public Collection<Recipe<?>> m_44051_() {
        return recipes;
    }
}
