/*
 * Edits a caller-owned, mutable mark list in place.
 */
package com.dratatec.sellveg.stock;

import java.util.List;

public final class SourcePermitMarks {
    public enum ToggleResult {
        ADDED,
        REMOVED
    }

    private SourcePermitMarks() {
    }

    /**
     * Uses record equality, so toggling the same block twice removes it again; if duplicates
     * exist, only the first equal entry is removed.
     */
    public static ToggleResult toggle(List<SourcePermitMark> marks, SourcePermitMark mark) {
        int index = marks.indexOf(mark);
        if (index >= 0) {
            marks.remove(index);
            return ToggleResult.REMOVED;
        }
        marks.add(mark);
        return ToggleResult.ADDED;
    }

    public static void clear(List<SourcePermitMark> marks) {
        marks.clear();
    }
}
