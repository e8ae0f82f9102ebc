// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties: nutrition, saturation and effects.
package net.minecraft.world.food;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Holds only nutrition, saturation and effects, whereas Minecraft's food value also carries meat,
 * always-edible and fast-food flags.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final List<Pair<MobEffectInstance, Float>> effects;

    /** host: a food value. */
    public FoodProperties(int nutrition, float saturationModifier, List<Pair<MobEffectInstance, Float>> effects) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.effects = effects;
    }

    /** getNutrition. */
    public int m_38744_() {
        return nutrition;
    }

    /** getSaturationModifier. */
    public float m_38745_() {
        return saturationModifier;
    }

    /** getEffects with their chances. */
    public List<Pair<MobEffectInstance, Float>> m_38749_() {
        return effects;
    }
}
