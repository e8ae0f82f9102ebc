package com.dratatec.sellveg.market;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serialized result of the global price precompute: per-item prices, the tradeable index, craft
 * costs, and a fingerprint that invalidates the cache when the installed mods or recipe set change.
 * Stored once per world in {@link PriceCacheSavedData} (single shared blob, not per-player).
 */
public final class PriceCacheSnapshot {
    private final String fingerprint;
    private final Map<String, Integer> prices;
    private final List<String> tradeable;
    private final Map<String, Integer> crafts;

    /**
     * Version of the precompute/resolution algorithm. Mixed into {@link #fingerprint} so a change
     * invalidates cached prices.
     */
    public static final String FORMULA_VERSION = "assemble-not-salvage-v1"
            + "|flower-extra-dripleaf-2|build-cobbled-flower-leaf-vine-4|build-mud-5|furniture-chest-barrel-6"
            + "|build-mossy-stone-bricks-7|build-concrete-powder-8"
            + "|no-fallback-9";

    public PriceCacheSnapshot(String fingerprint, Map<String, Integer> prices, List<String> tradeable) {
        this(fingerprint, prices, tradeable, Map.of());
    }

    public PriceCacheSnapshot(String fingerprint, Map<String, Integer> prices, List<String> tradeable, Map<String, Integer> crafts) {
        // An empty fingerprint never matches, so an empty or null-fingerprint snapshot always
        // reads as stale.
        this.fingerprint = fingerprint == null ? "" : fingerprint;
        this.prices = Collections.unmodifiableMap(new LinkedHashMap<>(prices));
        this.tradeable = List.copyOf(tradeable);
        this.crafts = Collections.unmodifiableMap(new LinkedHashMap<>(crafts == null ? Map.of() : crafts));
    }

    public static PriceCacheSnapshot empty() {
        return new PriceCacheSnapshot("", Map.of(), List.of(), Map.of());
    }

    /**
     * Stable signature of the loaded mod set and total recipe count. Order of {@code modsSorted}
     * matters, caller passes a sorted list.
     * Recipe identity is folded into a single long hash so a recipe swap (or vanishing recipe)
     * invalidates the cache.
     */
    public static String fingerprint(List<String> modsSorted, int recipeCount, long recipeHash) {
        // Changing FORMULA_VERSION changes every fingerprint and so invalidates all stored caches.
        return FORMULA_VERSION
                + "|" + String.join(",", modsSorted)
                + "|" + recipeCount
                + "|" + recipeHash;
    }

    /** Order-dependent fold over recipe ids, enough to detect a recipe set change without storing the list. */
    public static long recipeHash(Iterable<String> recipeIds) {
        // Order-dependent and wraps on overflow: ["a","b"] and ["b","a"] fold to different values,
        // so callers must iterate in a stable order.
        long hash = 1125899906842597L;
        for (String id : recipeIds) {
            hash = (hash * 31L) + id.hashCode();
        }
        return hash;
    }

    public boolean matches(String expected) {
        return !fingerprint.isEmpty() && fingerprint.equals(expected);
    }

    /** Price per item id. */
    public Map<String, Integer> prices() {
        return prices;
    }

    public List<String> tradeable() {
        return tradeable;
    }

    /** Craft unit-cost per output id, kept separate from {@link #prices()}. */
    public Map<String, Integer> crafts() {
        return crafts;
    }

    // --- serialization: simple line-based blob

    public String encode() {
        StringBuilder out = new StringBuilder();
        // Layout, e.g. "v2", fingerprint, "1", "apple=5", "1", "apple", "0", each ending in a
        // newline.
        out.append("v2").append('\n');
        out.append(fingerprint).append('\n');
        appendMap(out, prices);
        out.append(tradeable.size()).append('\n');
        for (String id : tradeable) {
            out.append(id).append('\n');
        }
        appendMap(out, crafts);
        return out.toString();
    }

    private static void appendMap(StringBuilder out, Map<String, Integer> map) {
        // ID-sorted so the blob is deterministic regardless of insertion order.
        TreeMap<String, Integer> ordered = new TreeMap<>(map);
        out.append(ordered.size()).append('\n');
        for (Map.Entry<String, Integer> entry : ordered.entrySet()) {
            out.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
    }

    public static PriceCacheSnapshot decode(String blob) {
        if (blob == null || blob.isBlank()) {
            return empty();
        }
        // Limit -1 keeps trailing empty strings, so the final newline yields an empty last element
        // instead of shortening the array.
        String[] lines = blob.split("\n", -1);
        // v1: fp \n map \n tradeable. v2 adds a crafts map after the tradeable list.
        if (lines.length < 4 || (!"v1".equals(lines[0]) && !"v2".equals(lines[0]))) {
            return empty();
        }
        boolean v2 = "v2".equals(lines[0]);
        String fp = lines[1];
        int cursor = 2;
        Map<String, Integer> prices = readMap(lines, cursor);
        if (prices == null) {
            return empty();
        }
        // skipMap jumps by the declared count, so a malformed row still uses its slot and the
        // cursor stays aligned with what readMap read.
        cursor = skipMap(lines, cursor);
        if (cursor >= lines.length) {
            return empty();
        }
        int tradeCount;
        try {
            tradeCount = Integer.parseInt(lines[cursor++].trim());
        } catch (NumberFormatException ex) {
            return empty();
        }
        List<String> tradeable = new ArrayList<>();
        // A count larger than the remaining lines stops at the end; blank ids are dropped but
        // still consume a slot.
        for (int i = 0; i < tradeCount && cursor < lines.length; i++, cursor++) {
            if (!lines[cursor].isBlank()) {
                tradeable.add(lines[cursor]);
            }
        }
        Map<String, Integer> crafts = Map.of();
        // v1 blobs carry no crafts map; a malformed crafts map yields no crafts instead of
        // rejecting the snapshot.
        if (v2 && cursor < lines.length) {
            Map<String, Integer> parsed = readMap(lines, cursor);
            if (parsed != null) {
                crafts = parsed;
            }
        }
        return new PriceCacheSnapshot(fp, prices, tradeable, crafts);
    }

    /** Parses a count-prefixed "id=value" map starting at {@code cursor}, or null when malformed. */
    private static Map<String, Integer> readMap(String[] lines, int cursor) {
        if (cursor >= lines.length) {
            return null;
        }
        int count;
        try {
            count = Integer.parseInt(lines[cursor].trim());
        } catch (NumberFormatException ex) {
            return null;
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        cursor++;
        for (int i = 0; i < count && cursor < lines.length; i++, cursor++) {
            String line = lines[cursor];
            // Splitting at the last '=' lets keys contain '='; eq >= 1 rejects an empty key.
            // Duplicate keys keep the last value.
            int eq = line.lastIndexOf('=');
            if (eq >= 1) {
                try {
                    map.put(line.substring(0, eq), Integer.parseInt(line.substring(eq + 1)));
                } catch (NumberFormatException ignored) {
                    // skip malformed row
                }
            }
        }
        return map;
    }

    /** Advances past a count-prefixed map starting at {@code cursor}; returns the next index. */
    private static int skipMap(String[] lines, int cursor) {
        if (cursor >= lines.length) {
            return cursor;
        }
        int count;
        try {
            count = Integer.parseInt(lines[cursor].trim());
        } catch (NumberFormatException ex) {
            return cursor;
        }
        // The returned index may lie past the end; decode checks it before reading.
        return cursor + 1 + count;
    }
}
