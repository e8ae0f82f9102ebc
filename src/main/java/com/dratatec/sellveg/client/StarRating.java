/*
 * Turns a numeric rating into fill states for a five-star display, after rounding it to the
 * nearest half star.
 */
package com.dratatec.sellveg.client;

/** Pure star fill math. */
public final class StarRating {
    public enum Fill {
        EMPTY,
        HALF,
        FULL
    }

    private StarRating() {
    }

    /** @return rating in [0,5] steps of 0.5 */
    public static float roundToHalf(float rating) {
        if (Float.isNaN(rating) || rating <= 0f) {
            return 0f;
        }
        // Math.round rounds halves up. 3.7 gives 7.4, then 7, then 3.5; 3.75 gives 7.5, then 8,
        // then 4.0. Results above 5 are capped at 5.
        float stepped = Math.round(rating * 2f) / 2f;
        return Math.min(5f, stepped);
    }

    /**
     * @param index 0..4
     */
    public static Fill fill(int index, float rating) {
        float rounded = roundToHalf(rating);
        // For a rating of 3.5: star 2 has remain 1.5 and is FULL, star 3 has 0.5 and is HALF, and
        // star 4 has -0.5 and is EMPTY.
        float remain = rounded - index;
        if (remain >= 1f) {
            return Fill.FULL;
        }
        if (remain >= 0.5f) {
            return Fill.HALF;
        }
        return Fill.EMPTY;
    }
}
