package com.dratatec.sellveg.stock;

import java.util.ArrayList;
import java.util.List;

// Pure counting helpers: split pooled stock into slots, clamp list counts,
// sanitise and bump quantity input, and draw from ordered pools. No minecraft
// types, no instances.
public final class StockPacker {
    public static final int SLOT_CAP = 10000;
    public static final int LIST_MAX = 64;

    private StockPacker() {
    }

    // How many stack slots `total` items occupy out of `cap` each: full slots
    // first, the remainder last. total <= 0 or cap <= 0 packs to nothing.
    public static List<Integer> split(int total, int cap) {
        List<Integer> slots = new ArrayList<>();
        if (total < 1 || cap < 1) {
            // Without this check a cap of 0 would add zero-size chunks forever.
            return slots;
        }
        int left = total;
        while (left > 0) {
            int chunk = Math.min(cap, left);
            slots.add(chunk);
            left -= chunk;
        }
        return slots;
    }

    // The count clipped to `max`; 0 when either is below one.
    public static int clampListCount(int count, int max) {
        if (count < 1 || max < 1) {
            return 0;
        }
        return Math.min(count, max);
    }

    // Most items in one list entry: the per-entry ceiling clipped by what is
    // available.
    public static int listQtyCap(int available) {
        if (available < 1) {
            return 0;
        }
        return Math.min(LIST_MAX, available);
    }

    // Normalize the quantity field: blank, non-digit input or max < 1 gives an
    // empty string; a number over `max` clips to `max`; anything else is kept.
    public static String sanitizeQtyTyping(String raw, int max) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }
        for (int i = 0; i < raw.length(); i++) {
            // Signs and spaces fail this check. Character.isDigit also accepts non-ASCII digits,
            // and Long.parseLong parses them, so they are kept as typed.
            if (!Character.isDigit(raw.charAt(i))) {
                return "";
            }
        }
        if (max < 1) {
            return "";
        }
        try {
            long n = Long.parseLong(raw);
            // Returned unchanged, so leading zeros survive, e.g. "007" with max 64 stays "007".
            if (n <= max) {
                return raw;
            }
        } catch (NumberFormatException ignored) {
            return String.valueOf(max); // digits but past Long — obviously over max
        }
        return String.valueOf(max);
    }

    // Adds `delta` to the current quantity (empty counts as zero), clamped to
    // at least 1 and at most `max`.
    public static int bumpQty(String current, int delta, int max) {
        String cleaned = sanitizeQtyTyping(current == null ? "" : current, max);
        // The cleaned text is at most max, an int, so parseInt cannot overflow here.
        int n = cleaned.isEmpty() ? 0 : Integer.parseInt(cleaned);
        // e.g. "63" plus 5 with max 64 gives 64; empty minus 1 gives 1.
        return Math.min(max, Math.max(1, n + delta));
    }

    // Draw `want` out of ordered pools: take from each pool until the want is
    // met or the pools run dry. Decrements `pools` in place. Returns the
    // shortfall — want minus everything drawn; 0 means fully funded.
    public static int takeWaterfall(int[] pools, int want) {
        // A null array funds nothing, so the whole want is the shortfall; a want below 1 returns
        // 0.
        if (pools == null || want < 1) {
            return Math.max(0, want);
        }
        int remaining = want;
        for (int i = 0; i < pools.length && remaining > 0; i++) {
            // e.g. pools {3, 5} and want 6 leave pools {0, 2} and a shortfall of 0.
            int take = Math.min(pools[i], remaining);
            pools[i] -= take;
            remaining -= take;
        }
        return remaining;
    }
}
