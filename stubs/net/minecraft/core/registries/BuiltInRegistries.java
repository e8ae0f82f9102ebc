// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the game's registries, filled with vanilla content.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new HashMap<>();
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    /** ITEM: air for an unknown id, air's id for an unregistered item. */
    public static final Registry<Item> f_257033_ = create(Registries.ITEM, "air");
    /** ENCHANTMENT. */
    public static final Registry<Enchantment> f_256876_ = create(Registries.ENCHANTMENT, null);
    /** RECIPE_TYPE. */
    public static final Registry<RecipeType<?>> f_256990_ = create(Registries.RECIPE_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.f_279569_, null);
    /**
     * This stub gives the fluid registry no default id. The game's fluid registry defaults to
     * empty, so an unknown id gives null here instead of the empty fluid.
     */
    public static final Registry<Fluid> FLUID = create(Registries.FLUID, null);

    static {
        Object[] vanilla = {Blocks.f_50016_, Items.f_41852_, RecipeType.CRAFTING};
        Enchantments.bootstrap();
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId == null ? null : new ResourceLocation(defaultId));
        BY_KEY.put(key, registry);
        return registry;
    }

    /** host: the registry with this key. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key);
    }
}
