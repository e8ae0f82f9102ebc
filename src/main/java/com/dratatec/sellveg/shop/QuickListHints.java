/*
 * Pure decisions for the quick lister over inventory slots. Both methods return nothing, and claim
 * no click, while the lister is not ready, the cursor is over the lister itself, or the slot is
 * empty.
 */
package com.dratatec.sellveg.shop;

/** Tooltip rules for the quick lister on inventory slots. */
public final class QuickListHints {
    private QuickListHints() {
    }

    public enum Kind {
        NONE,
        PRICE,
        PENDING
    }

    public record Hover(Kind kind, int price) {
        public static Hover none() {
            return new Hover(Kind.NONE, 0);
        }

        public static Hover price(int mid) {
            return new Hover(Kind.PRICE, mid);
        }

        public static Hover pending() {
            return new Hover(Kind.PENDING, 0);
        }
    }

    /**
     * A synced mid of 1 or more is shown even when tradeable is false. A tradeable item with no
     * synced price yet shows PENDING.
     */
    public static Hover hover(
            boolean quickListReady,
            boolean hoveringQuickLister,
            boolean emptySlot,
            boolean tradeable,
            int syncedMid
    ) {
        if (!quickListReady || hoveringQuickLister || emptySlot) {
            return Hover.none();
        }
        if (syncedMid >= 1) {
            return Hover.price(syncedMid);
        }
        if (tradeable) {
            return Hover.pending();
        }
        return Hover.none();
    }

    /**
     * Ignores tradeability, so a click on a non-tradeable item is still intercepted and the server
     * side refuses it.
     */
    public static boolean shouldInterceptClick(boolean quickListReady, boolean hoveringQuickLister, boolean emptySlot) {
        return quickListReady && !hoveringQuickLister && !emptySlot;
    }
}
