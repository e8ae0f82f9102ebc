package com.dratatec.sellveg.client;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

/**
 * Formatting for the food detail block: saturation restored and the list of status effects the
 * item grants.
 */
public final class FoodDetailFormat {
    private FoodDetailFormat() {}

    /**
     * Effect lines for a food, one per {@link MobEffectInstance} the item applies, colored like vanilla
     * potion tooltips: BLUE for beneficial, RED for harmful. Returns a single "no effects" line when the
     * food applies nothing.
     */
    public static List<Component> effectLines(FoodProperties food) {
        List<Component> lines = new ArrayList<>();
        // A null food and a food with no effects both get the single placeholder line.
        if (food == null || food.m_38749_().isEmpty()) {
            lines.add(Component.m_237115_("gui.homestead_sell_veg.no_effects"));
            return lines;
        }
        for (Pair<MobEffectInstance, Float> pair : food.m_38749_()) {
            MobEffectInstance inst = pair.getFirst();
            // Null entries are skipped. If every entry is null, the placeholder is added below.
            if (inst == null) continue;
            // A missing chance is treated as certain, which formatChanceSuffix renders as no
            // suffix.
            float chance = pair.getSecond() == null ? 1.0F : pair.getSecond();
            lines.add(formatEffectLine(inst, chance));
        }
        if (lines.isEmpty()) {
            lines.add(Component.m_237115_("gui.homestead_sell_veg.no_effects"));
        }
        return lines;
    }

    /** One effect line: effect name, amplifier level, duration, positivity color, and the application
     * chance when it is below certain ("Hunger II 0:30 30%"). */
    public static Component formatEffectLine(MobEffectInstance inst, float chance) {
        MobEffect effect = inst.m_19544_();
        MutableComponent name = Component.m_237115_(effect.m_19481_());
        // Amplifier 0 shows no level. Higher amplifiers append the potion.potency.<n> key.
        if (inst.m_19564_() > 0) {
            name = Component.m_237110_("potion.withAmplifier",
                    name, Component.m_237115_("potion.potency." + inst.m_19564_()));
        }
        // Instant effects show no timer.
        MutableComponent line = (!effect.m_8093_() && inst.m_19557_() > 0)
                ? Component.m_237110_("potion.withDuration", name, FoodDetailMath.formatDurationTicks(inst.m_19557_()))
                : name;
        String suffix = FoodDetailMath.formatChanceSuffix(chance);
        // An empty suffix means the chance is certain, and the line is left as is.
        if (!suffix.isEmpty()) {
            line = line.m_6881_().m_130946_(suffix);
        }
        return line.m_130940_(effect.m_19486_() ? ChatFormatting.BLUE : ChatFormatting.RED);
    }

    /** True when the stack has food properties. */
    public static boolean isFood(ItemStack stack) {
        return foodOf(stack) != null;
    }

    /** @return {@code stack}'s food component, or null when it is not a food item. */
    public static FoodProperties foodOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        // The stack-aware food lookup is passed a null entity.
        return stack.m_41720_().getFoodProperties(stack, null);
    }

    /** Saturation gained by eating {@code food}. */
    public static double saturationRestored(FoodProperties food) {
        if (food == null) return 0.0;
        return FoodDetailMath.saturationRestored(food.m_38744_(), food.m_38745_());
    }

}
