package com.dratatec.sellveg.client;

import java.util.Locale;

/**
 * Pure string/number formatting for the food detail lines.
 */
public final class FoodDetailMath {
    private FoodDetailMath() {}

    /**
     * As the game restores it, nutrition times modifier times 2: nutrition 6 with a modifier of 0.6
     * gives 7.2.
     */
    public static double saturationRestored(int nutrition, float saturationModifier) {
        return (double) nutrition * saturationModifier * 2.0;
    }

    /** Saturation to one decimal, root locale. */
    public static String formatSaturationAmount(double saturation) {
        // Rounded to tenths before formatting, so 1.26 becomes 1.3.
        double rounded = Math.round(saturation * 10.0) / 10.0;
        return String.format(Locale.ROOT, "%.1f", rounded);
    }

    public static String formatHungerQty(int nutrition) {
        // Negative nutrition shows as ×0.
        return "×" + Math.max(0, nutrition);
    }

    /** e.g. {@code ×1.2} for saturation 1.2. */
    public static String formatSaturationQty(double saturation) {
        return "×" + formatSaturationAmount(saturation);
    }

    /** Percent suffix for an effect's chance: " 50%", or "" for effects that always apply. */
    public static String formatChanceSuffix(float chance) {
        // Written as !(chance < 0.999) so that NaN also counts as certain. Chances of 0.999 and
        // above show nothing.
        if (!(chance < 0.999F)) return "";
        int pct = Math.round(chance * 100.0F);
        // Clamped to 99 so that 0.995, which rounds to 100, never reads as 100%.
        if (pct < 0) pct = 0;
        else if (pct > 99) pct = 99;
        return " " + pct + "%";
    }

    /** Duration ticks as M:SS. */
    public static String formatDurationTicks(int ticks) {
        // 20 ticks per second, with leftover ticks dropped: 610 ticks is 30 s, shown as 0:30.
        int totalSec = Math.max(0, ticks) / 20;
        int min = totalSec / 60;
        int sec = totalSec % 60;
        return min + ":" + (sec < 10 ? "0" : "") + sec;
    }
}
