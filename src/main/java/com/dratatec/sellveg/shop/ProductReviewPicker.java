/*
 * Derives every choice from one hash of shopId and itemId, so the same pair always yields the same
 * two review lines, nicknames and rating. Each line is a pool name plus an index, which LinePick
 * turns into a translation key. Each count constant bounds the indices drawn from its pool.
 */
package com.dratatec.sellveg.shop;

/** Picks two deterministic review lines and an overall rating for a shop item. */
public final class ProductReviewPicker {
    /**
     * An index drawn from a pool runs from 0 to that pool's count minus 1, so each count has to
     * match the keys that exist for its pool.
     */
    public static final int NICK_COUNT = 28;
    public static final int GENERIC_COUNT = 36;
    public static final int FARM_COUNT = 32;
    public static final int ORE_COUNT = 28;
    public static final int FOOD_COUNT = 32;
    public static final int GROCERY_COUNT = 24;
    public static final int FURNITURE_COUNT = 24;
    public static final int FARM_TOOL_COUNT = 24;
    public static final int SPECIAL_COUNT = 8;
    public static final int BAD_COUNT = 20;

    public record LinePick(int nickIndex, String pool, int textIndex, float stars) {
        public String nickKey() {
            return "review.homestead_sell_veg.nick." + nickIndex;
        }

        public String textKey() {
            return "review.homestead_sell_veg." + pool + "." + textIndex;
        }
    }

    public record Pick(float rating, LinePick line0, LinePick line1) {
    }

    private ProductReviewPicker() {
    }

    public static Pick pick(String shopId, String itemId, ItemShelfKind kind) {
        int h = hash(shopId, itemId);
        String p0 = poolFor(itemId, kind);
        String p1 = "generic";
        // Roughly one hash in five swaps the first line to the bad pool, and one in six does so
        // for the second line, so both can be bad at once.
        if (Math.floorMod(h, 5) == 0) {
            p0 = "bad";
        }
        if (Math.floorMod(h, 6) == 1) {
            p1 = "bad";
        }

        // floorMod keeps negative hashes inside the pool. Integer division by 7, 11 or 13
        // truncates toward zero, which decorrelates the indices from one another.
        int t0 = Math.floorMod(h, countFor(p0));
        int t1 = Math.floorMod(h / 7 + 3, countFor(p1));
        int n0 = Math.floorMod(h / 11, NICK_COUNT);
        int n1 = Math.floorMod(h / 13 + 5, NICK_COUNT);
        // Equal nicknames are bumped by one with wraparound: n0 of 27 gives n1 of 0.
        if (n1 == n0) {
            n1 = (n0 + 1) % NICK_COUNT;
        }

        float s0 = starsFor(p0, h);
        float s1 = starsFor(p1, h / 5 + 2);
        float avg = (s0 + s1) / 2f;
        // Rounds to the nearest half star. For example, 5.0 and 1.5 average 3.25, Math.round(6.5)
        // gives 7, and the rating becomes 3.5.
        avg = Math.round(avg * 2f) / 2f;
        avg = Math.max(1f, Math.min(5f, avg));
        return new Pick(avg, new LinePick(n0, p0, t0, s0), new LinePick(n1, p1, t1, s1));
    }

    /**
     * A null id gives an empty path. An id with no colon keeps all of it, since indexOf returns
     * -1. A special path names its own pool, and countFor gives it SPECIAL_COUNT texts.
     */
    static String poolFor(String itemId, ItemShelfKind kind) {
        String path = itemId == null ? "" : itemId.substring(itemId.indexOf(':') + 1);
        if (isSpecial(path)) {
            return path;
        }
        return switch (kind) {
            case FARM -> "farm";
            case ORE -> "ore";
            case FOOD -> "food";
            case GROCERY -> "grocery";
            case FURNITURE -> "furniture";
            case FARM_TOOL -> "farm_tool";
            case BUILD, FLOWER, REDSTONE, WEAPON, ARMOR -> "generic";
        };
    }

    private static boolean isSpecial(String path) {
        return switch (path) {
            case "wheat", "apple", "carrot", "potato", "bread", "cookie", "diamond", "coal" -> true;
            default -> false;
        };
    }

    private static int countFor(String pool) {
        return switch (pool) {
            case "farm" -> FARM_COUNT;
            case "ore" -> ORE_COUNT;
            case "food" -> FOOD_COUNT;
            case "grocery" -> GROCERY_COUNT;
            case "furniture" -> FURNITURE_COUNT;
            case "farm_tool" -> FARM_TOOL_COUNT;
            case "generic" -> GENERIC_COUNT;
            case "bad" -> BAD_COUNT;
            default -> SPECIAL_COUNT;
        };
    }

    private static float starsFor(String pool, int h) {
        if ("bad".equals(pool)) {
            return 1f + Math.floorMod(h, 4) * 0.5f; // 1.0–2.5
        }
        return 3.5f + Math.floorMod(h, 4) * 0.5f; // 3.5–5.0
    }

    /**
     * 31 * a + b can overflow and wrap to a negative value, which the floorMod calls above absorb.
     */
    private static int hash(String shopId, String itemId) {
        int a = shopId == null ? 0 : shopId.hashCode();
        int b = itemId == null ? 0 : itemId.hashCode();
        return 31 * a + b;
    }
}
