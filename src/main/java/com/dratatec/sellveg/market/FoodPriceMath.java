/*
 * Turns gathered food inputs into one integer price from a multiplied material cost, nutrition and
 * status-effect terms, with a floor of 1.
 */
package com.dratatec.sellveg.market;

/** Pure food price formula; {@link FoodRecipeIndex} only gathers its inputs. */
public final class FoodPriceMath {

    private FoodPriceMath() {
    }

    public static int compute(
            double effectiveMaterialSum,
            int scoredIngredientSlots,
            double hunger,
            double saturation,
            int beneficialEffects,
            int harmfulEffects
    ) {
        double materialCost = 0;
        if (effectiveMaterialSum > 0 && scoredIngredientSlots > 0) {
            // Slot count is clamped to 1..5, so the multiplier runs from 1.1 to 1.5; e.g. sum 10
            // with 3 slots gives 13.
            int ingredientTypes = Math.max(1, Math.min(5, scoredIngredientSlots));
            double rawCraftMultiplier = 1.0 + 0.1 * ingredientTypes;
            materialCost = effectiveMaterialSum * rawCraftMultiplier;
        }

        // Each beneficial effect adds 10 and each harmful one subtracts 10.
        double effectValue = 10.0 * beneficialEffects - 10.0 * harmfulEffects;
        double fullValue = materialCost + hunger + saturation + effectValue;
        // Rounds up; a sum made negative by harmful effects still prices at 1.
        int result = Math.max(1, (int) Math.ceil(fullValue));
        if (effectiveMaterialSum > 0) {
            // The price always stays above the material cost.
            result = Math.max(result, (int) Math.floor(effectiveMaterialSum) + 1);
        }
        return result;
    }
}
