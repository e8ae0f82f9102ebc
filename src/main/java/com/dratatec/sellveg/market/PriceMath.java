package com.dratatec.sellveg.market;

import java.util.Locale;

/**
 * Pure helpers for live-banded market prices.
 */
public final class PriceMath {
    /** Flat placeholder unit for craft materials without a catalog price. */
    public static final int UNPRICED_CRAFT_UNIT = 10;
    public static final int MAX_CRAFT_NESTING = 12;
    public static final int TAG_CRAFT_EXPAND_LIMIT = 12;

    private PriceMath() {
    }

    /** Shifts a live band by the volume-driven delta, flooring at 1 and keeping hi >= lo. */
    public static int[] shiftBand(int lo, int hi, int origLo, int origHi, int sold, int bought, int volumeUnit,
            double maxShiftRatio, double priceAnchor, double minWeight) {
        int delta = bandDelta(origLo, origHi, sold, bought, volumeUnit, maxShiftRatio, priceAnchor, minWeight);
        int nextLo = Math.max(1, lo + delta);
        int nextHi = Math.max(nextLo, hi + delta);
        return new int[]{nextLo, nextHi};
    }

    /**
     * Linear 0..1 weight: {@code clamp(origMid / priceAnchor, minWeight, 1)}.
     * Items priced far below {@code priceAnchor} barely feel volume; valuable items feel full.
     *
     * @param priceAnchor price at which volume applies fully; {@code <= 0} gives weight 1.
     * @param minWeight   floor weight for cheap items ({@code [0,1]}).
     */
    public static double volumeWeight(double origMid, double priceAnchor, double minWeight) {
        // minWeight is clamped into [0,1] first; a non-positive anchor returns 1 regardless.
        double floor = Math.max(0.0, Math.min(1.0, minWeight));
        if (priceAnchor <= 0.0) {
            return 1.0;
        }
        if (origMid <= 0.0) {
            return floor;
        }
        return Math.max(floor, Math.min(1.0, origMid / priceAnchor));
    }

    /**
     * Signed band delta from daily volume: {@code round(origMid * min(maxShiftRatio,
     * (volume * weight) / volumeUnit))}. Negative when more was sold than bought (sell pressure
     * pushes price down). The per-day step is therefore bounded by {@code maxShiftRatio}.
     */
    public static int bandDelta(int origLo, int origHi, int sold, int bought, int volumeUnit, double maxShiftRatio,
            double priceAnchor, double minWeight) {
        if (sold == bought || volumeUnit <= 0) {
            return 0;
        }
        // Volume is the larger side, not the net difference: sold 20 and bought 19 move the band
        // as if 20 were sold.
        int volume = sold > bought ? sold : bought;
        double origMid = (origLo + origHi) / 2.0;
        double weight = volumeWeight(origMid, priceAnchor, minWeight);
        double ratio = Math.min(maxShiftRatio, (volume * weight) / volumeUnit);
        // Example: band 8..12 (mid 10), sold 20, bought 5, anchor 100, minWeight 0.2, unit 64, max
        // 0.25 give weight 0.2, ratio 0.0625, round(0.625) = 1, delta -1. Mid 200 with volume 64
        // hits the 0.25 cap, magnitude 50.
        int mag = (int) Math.round(origMid * ratio);
        // Always move at least 1 when there was volume.
        if (mag == 0 && origMid > 0.0 && volume > 0) {
            mag = 1;
        }
        return sold > bought ? -mag : mag;
    }

    /** Moves each band edge a fraction of the way back toward its original value. */
    public static int[] recoverBand(int lo, int hi, int origLo, int origHi, double recoverLerp) {
        return new int[]{toward(lo, origLo, recoverLerp), toward(hi, origHi, recoverLerp)};
    }

    private static int toward(int current, int original, double t) {
        if (current == original) {
            return current;
        }
        double clampedT = Math.max(0.0, Math.min(1.0, t));
        // t is clamped into [0,1].
        int next = (int) Math.round(current + (original - current) * clampedT);
        // When rounding leaves the value unchanged, step one unit toward the original, even at t =
        // 0: current 10, original 11, t 0.1 gives round(10.1) = 10, so 11.
        if (next == current) {
            return current + Integer.signum(original - current);
        }
        return Math.max(1, next);
    }

    /** Volume nudge, factor from this tick's sold/bought; result clamped to base band. */
    public static int adjustForVolume(int current, int base, int sold, int bought, double minRatio, double maxRatio) {
        double factor = 1.0;
        if (sold > bought) {
            // The factor stays in [0.75, 1.25]: current 100 with 32 sold gives factor 0.875 and
            // round(87.5) = 88 before the base-band clamp.
            factor -= Math.min(0.25, sold / 256.0);
        } else if (bought > sold) {
            factor += Math.min(0.25, bought / 256.0);
        }
        int next = (int) Math.round(current * factor);
        return clampToBaseBand(next, base, minRatio, maxRatio);
    }

    /** Slides a live band to stay within the original band's ratios while preserving width. */
    public static int[] clampBandToOrigRatios(int lo, int hi, int origLo, int origHi, double minRatio, double maxRatio) {
        double origMid = (origLo + origHi) / 2.0;
        int width = Math.max(0, hi - lo);
        double mid = (lo + hi) / 2.0;
        double minMid = Math.max(1.0, origMid * minRatio);
        double maxMid = Math.max(minMid, origMid * maxRatio);
        // Only the midpoint is clamped and width is kept. Orig 10..20 (mid 15) with ratios 0.5..2
        // allows mids 7.5..30, so live 40..50 becomes 25..35. Flooring lo at 1 can push hi above
        // the upper ratio.
        double clamped = Math.max(minMid, Math.min(maxMid, mid));
        int nextLo = Math.max(1, (int) Math.round(clamped - (width / 2.0)));
        return new int[]{nextLo, nextLo + width};
    }

    /** Clamp {@code price} into {@code [min,max]} (normalizing reversed inputs), floor 1. */
    public static int clampRange(int price, int min, int max) {
        // Example: (5, 10, 3) normalizes to [3, 10] and returns 5; bounds at or below 0 raise lo
        // to 1.
        int lo = Math.max(1, Math.min(min, max));
        int hi = Math.max(lo, Math.max(min, max));
        return Math.max(lo, Math.min(hi, price));
    }

    /**
     * Normalize a live band for instantiation or re-anchoring: floor each endpoint at 1 and
     * force {@code hi >= lo}.
     */
    public static int[] resolveLiveBand(int lo, int hi) {
        int low = Math.max(1, lo);
        int high = Math.max(low, hi);
        return new int[]{low, high};
    }

    /** Shifts a reference price by the band midpoint's move, clamped into the new band. */
    public static int slideReference(int ref, int oldLo, int oldHi, int newLo, int newHi) {
        double oldMid = (oldLo + oldHi) / 2.0;
        double newMid = (newLo + newHi) / 2.0;
        // Example: old band 10..20 (mid 15) to 14..24 (mid 19) moves ref 12 to 16.
        int next = (int) Math.round(ref + (newMid - oldMid));
        return clampRange(next, newLo, newHi);
    }

    /** Clamp an absolute price into the cached base price's ratio band. */
    public static int clampToBaseBand(int price, int base, double minRatio, double maxRatio) {
        // The cast truncates: base 10 at minRatio 0.55 clamps up to 5.5 and yields 5.
        int next = (int) Math.max(base * minRatio, Math.min(base * maxRatio, price));
        return Math.max(1, next);
    }

    // --- craft cost pricing ---

    /** Default slot valuation: catalog price, else a flat placeholder unit. */
    public static int craftMaterialUnit(int catalogPrice) {
        return catalogPrice > 0 ? catalogPrice : PriceMath.UNPRICED_CRAFT_UNIT;
    }

    /** Known catalog price wins; otherwise the craft cost, floored at 0. */
    public static int nestedMaterialOrCraft(int catalogBase, int craftCost) {
        if (catalogBase > 0) {
            return catalogBase;
        }
        return Math.max(0, craftCost);
    }

    /** Cheapest slot option, or the placeholder unit when there are none. */
    public static int cheapestSlotCost(int... optionCosts) {
        int cheapest = Integer.MAX_VALUE;
        if (optionCosts != null) {
            for (int cost : optionCosts) {
                cheapest = Math.min(cheapest, cost);
            }
        }
        // Null, empty, or options all equal to Integer.MAX_VALUE fall back to the placeholder
        // unit.
        return cheapest == Integer.MAX_VALUE ? craftMaterialUnit(0) : cheapest;
    }

    /**
     * Cheapest known option; unknown options are considered only when no known option exists.
     * Falls back to the placeholder unit when neither has any option.
     */
    public static int cheapestSlotPreferKnown(int[] knownCosts, int[] unknownCosts) {
        int bestKnown = Integer.MAX_VALUE;
        if (knownCosts != null) {
            for (int cost : knownCosts) {
                bestKnown = Math.min(bestKnown, cost);
            }
        }
        // Any known option wins even when an unknown one is cheaper: known 50 beats unknown 5.
        if (bestKnown != Integer.MAX_VALUE) {
            return bestKnown;
        }
        int bestUnknown = Integer.MAX_VALUE;
        if (unknownCosts != null) {
            for (int cost : unknownCosts) {
                bestUnknown = Math.min(bestUnknown, cost);
            }
        }
        return bestUnknown == Integer.MAX_VALUE ? PriceMath.craftMaterialUnit(0) : bestUnknown;
    }

    /**
     * Un-craft (disassembly) recipe families, matched mostly as delimited tokens rather than
     * plain substrings.
     */
    public static boolean isDisassemblyRecipeType(String typeId) {
        if (typeId == null || typeId.isEmpty()) {
            return false;
        }
        String t = typeId.toLowerCase(Locale.ROOT);
        // Token matching keeps "minecraft:smelting" from matching "melting" and
        // "minecraft:stonecutting" from matching "cutting"; only the listed aliases match as plain
        // substrings.
        return hasTypeToken(t, "melting") || hasTypeToken(t, "smeltery") || hasTypeToken(t, "cutting")
                // Substring match on purpose for these un-craft aliases.
                || t.contains("salvag") || hasTypeToken(t, "crushing") || hasTypeToken(t, "milling") || t.contains("un-craft")
                || hasTypeToken(t, "uncraft") || t.contains("recycl");
    }

    /** Matches {@code token} next to an underscore, slash or colon delimiter within a normalized type id. */
    private static boolean hasTypeToken(String typeId, String token) {
        // Only the side next to the delimiter is checked, so "smelting_x" still matches "melting".
        return typeId.equals(token)
                || typeId.contains(":" + token)
                || typeId.contains(token + "_")
                || typeId.contains("_" + token)
                || typeId.contains("/" + token);
    }

    /** True when a recipe should not define its output's price. */
    public static boolean skipRecipeForPricing(String typeId, boolean outputEdible, boolean outputIsIngredient) {
        // An output that is itself an ingredient is always skipped; edible outputs are never
        // skipped by recipe type.
        if (outputIsIngredient) {
            return true;
        }
        return !outputEdible && isDisassemblyRecipeType(typeId);
    }

    /** Extra recipe outputs are indexed only when the primary output is empty. */
    public static boolean indexExtraOutput(boolean primaryEmpty, boolean extraSameAsPrimary) {
        return primaryEmpty;
    }

    /** Effective matching output count: vanilla first, extras of the same id only when vanilla is absent. */
    public static int resolvingOutputCount(int vanillaCountIfMatch, int extraMatchingCount) {
        if (vanillaCountIfMatch > 0) {
            return vanillaCountIfMatch;
        }
        // At least 1, even when neither count is positive.
        return Math.max(1, extraMatchingCount);
    }

    /** Only edible outputs may skip luxury slots. */
    public static boolean allowLuxurySlotSkip(boolean outputEdible) {
        return outputEdible;
    }

    /** Applies the sale multiplier to a buy price, floor 1. */
    public static int applySaleBuy(int buyPrice, double saleMultiplier) {
        // Example: 10 at 0.75 gives round(7.5) = 8.
        return Math.max(1, (int) Math.round(buyPrice * saleMultiplier));
    }

    /** Active craft floor for a live band, 0 when the item ignores/lacks craft cost. */
    public static int craftFloorForLiveBand(int craftCost, boolean catalogIgnoresCraft) {
        if (catalogIgnoresCraft || craftCost <= 0) {
            return 0;
        }
        return craftCost;
    }

    /** Fresh-instantiate ceiling: never below the catalog band, but keep hi strictly above the craft floor. */
    public static int bandHiWithCraftFloor(int origHi, int craftCost, boolean catalogIgnoresCraft) {
        int floor = craftFloorForLiveBand(craftCost, catalogIgnoresCraft);
        // Example: origHi 20 with craft cost 25 gives 26; when the catalog ignores craft, 20.
        return floor > 0 ? Math.max(origHi, floor + 1) : Math.max(1, origHi);
    }

    /**
     * Live bands rebase when inverted, when hi is not above the craft floor, or when the whole band
     * sits below the catalog floor.
     */
    public static boolean needsCatalogBandRebase(int liveLo, int liveHi, int origLo, int origHi, int craftFloor) {
        if (liveHi < liveLo) {
            return true;
        }
        int need = craftFloor > 0 ? craftFloor + 1 : 0;
        // Hi must exceed the craft floor: floor 25 with liveHi 25 needs 26 and rebases.
        if (need > 0 && liveHi < need) {
            return true;
        }
        return origLo > liveHi;
    }

    /** Scales a positive delay by the hot multiplier, floored at {@code minDelay}; non-positive delays become 0. */
    public static int applyHotDelay(int delayTicks, double hotMultiplier, int minDelay) {
        if (delayTicks <= 0) {
            return 0;
        }
        // Example: 100 ticks at 0.5 gives 50, raised to a minDelay of 60.
        return Math.max(minDelay, (int) Math.round(delayTicks * hotMultiplier));
    }
}
