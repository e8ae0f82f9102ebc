// Stand-in for Minecraft's net.minecraft.world.item.Item: an item type with its stack size, food and durability.
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    @Nullable
    private final FoodProperties food;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.food = properties.food;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** getFoodProperties. */
    @Nullable
    public FoodProperties m_41473_() {
        return food;
    }

    /** Forge: getFoodProperties(stack, entity). */
    @Nullable
    public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) {
        return m_41473_();
    }

    /** isEdible. */
    public boolean m_41472_() {
        return food != null;
    }

    /** builtInRegistryHolder. */
    public Holder<Item> m_204114_() {
        // Makes a new holder on each call, whereas Minecraft returns the one holder built with the
        // item.
        return new Holder<>(BuiltInRegistries.f_257033_, this);
    }

    /** host: max stack size. */
    public int maxStackSize() {
        return maxStackSize;
    }

    /** host: max damage, 0 when not damageable. */
    public int maxDamage() {
        return maxDamage;
    }

    /** host: the translation key of the name. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** overrideStackedOnOther: true when the item took the click on a slot. */
    public boolean m_142207_(ItemStack carried, Slot slot, ClickAction action, Player player) {
        return false;
    }

    /** appendHoverText. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** inventoryTick. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    }

    /** useOn. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** use. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Passes even for food, whereas Minecraft's use starts eating when the item is edible.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public String toString() {
        return BuiltInRegistries.f_257033_.m_7981_(this).m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;

        /** stacksTo. */
        public Properties m_41487_(int size) {
            // Accepts any size even after durability was set, whereas Minecraft throws for a
            // damageable item.
            maxStackSize = size;
            return this;
        }

        /** host: durability (stack size 1). */
        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        /** host: food. */
        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
