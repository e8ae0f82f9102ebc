// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType: the kinds of recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<SimpleRecipe> CRAFTING = register("crafting");
    public static final RecipeType<SimpleRecipe> SMELTING = register("smelting");

    private RecipeType() {
    }

    /**
     * Unlike Minecraft's, the created type does not print as its id.
     */
    private static <T extends Recipe<?>> RecipeType<T> register(String id) {
        return BuiltInRegistries.f_256990_.register(new ResourceLocation(id), new RecipeType<>());
    }
}
