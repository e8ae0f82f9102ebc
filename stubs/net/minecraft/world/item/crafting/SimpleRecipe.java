// Stand-in for Minecraft's vanilla crafting and smelting recipes: ingredients in, one result out.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class SimpleRecipe implements Recipe<Container> {
    private final ResourceLocation recipeId;
    private final RecipeType<?> recipeType;
    private final NonNullList<Ingredient> inputs = NonNullList.m_122779_();
    private final ItemStack product;

    public SimpleRecipe(ResourceLocation id, RecipeType<?> type, ItemStack product, Ingredient... inputs) {
        this.recipeId = id;
        this.recipeType = type;
        this.product = product;
        this.inputs.addAll(java.util.List.of(inputs));
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        // Returns a copy, while Minecraft's crafting recipes return their stored result stack and
        // copy only when assembling.
        return product.m_41777_();
    }

    @Override
    public ResourceLocation m_6423_() {
        return recipeId;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return recipeType;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return inputs;
    }
}
