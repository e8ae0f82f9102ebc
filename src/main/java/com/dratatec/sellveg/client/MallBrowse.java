/*
 * Search filtering and feature ordering for the Mall browse list. They work on any row type
 * through caller-supplied accessor functions. Filtering returns a new list in source order; the
 * sort methods reorder the given list in place.
 */
package com.dratatec.sellveg.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Pure browse filters/sorts for the Mall GUI (no Minecraft dependencies).
 */
public final class MallBrowse {
    private MallBrowse() {}

    /**
     * Case-insensitive substring match of the trimmed query against the display name or the id.
     * Null or blank queries match everything; for example, "Carr" matches "carrot".
     */
    public static boolean matchesQuery(String query, String itemDisplayName, String itemId) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return true;
        String name = itemDisplayName == null ? "" : itemDisplayName.toLowerCase(Locale.ROOT);
        String id = itemId == null ? "" : itemId.toLowerCase(Locale.ROOT);
        return name.contains(q) || id.contains(q);
    }

    /**
     * A null or empty shop filter keeps every shop; a blank query skips the text check.
     */
    public static <T> List<T> filterByShopAndQuery(List<T> source, String shopFilter, String query,
            Function<T, String> shopId, Function<T, String> displayName, Function<T, String> itemId) {
        String shop = shopFilter == null ? "" : shopFilter;
        boolean hasQuery = query != null && !query.trim().isEmpty();
        List<T> out = new ArrayList<>();
        for (T row : source) {
            if (!shop.isEmpty() && !shop.equals(shopId.apply(row))) continue;
            if (hasQuery && !matchesQuery(query, displayName.apply(row), itemId.apply(row))) continue;
            out.add(row);
        }
        return out;
    }

    /**
     * Feature-first ordering for the flat browse list: sale rows lead, then hot rows, then the rest.
     */
    public static <T> void featureFirst(List<T> rows, Predicate<T> sale, Predicate<T> hot) {
        // The comparator compares b to a, so higher ranks come first. List.sort is stable, so rows
        // of equal rank keep their previous order.
        rows.sort((a, b) -> Integer.compare(featureRank(b, sale, hot), featureRank(a, sale, hot)));
    }

    /** Sale rows first; same as {@link #featureFirst} with no hot rows. */
    public static <T> void saleFirst(List<T> rows, Predicate<T> sale) {
        featureFirst(rows, sale, t -> false);
    }

    /**
     * Sale counts 2 and hot counts 1, so the order is sale+hot (3), sale (2), hot (1), then plain
     * rows (0).
     */
    private static <T> int featureRank(T row, Predicate<T> sale, Predicate<T> hot) {
        int rank = 0;
        if (sale.test(row)) rank += 2;
        if (hot.test(row)) rank += 1;
        return rank;
    }
}
