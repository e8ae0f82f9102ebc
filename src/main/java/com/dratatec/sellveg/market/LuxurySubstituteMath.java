package com.dratatec.sellveg.market;

public final class LuxurySubstituteMath {
    private LuxurySubstituteMath() {}

    /**
     * Skips only when both hold: the other slot already carries the base item and this one is
     * crafted from the base plus precious material alone.
     */
    public static boolean skipLuxurySlot(boolean otherSlotHasBase, boolean craftedFromBasePlusPreciousOnly) {
        return otherSlotHasBase && craftedFromBasePlusPreciousOnly;
    }

    /** Whether an item path names an ore, ingot, nugget, raw material, gem or mineral storage block. */
    public static boolean isPreciousMaterialPath(String path) {
        if (path == null || path.isEmpty()) return false;
        // "_ore" is a substring test, so it matches anywhere in the path, not only at the end.
        if (path.endsWith("_ingot") || path.endsWith("_nugget") || path.contains("_ore")) return true;
        if (path.startsWith("raw_")) return true;
        return switch (path) {
            case "diamond", "emerald", "coal", "redstone", "lapis_lazuli", "quartz",
                    "amethyst_shard", "netherite_scrap" -> true;
            // A path ending in "_block" counts only if it is in the list below; every other block
            // path is false.
            default -> path.endsWith("_block")
                    && switch (path) {
                        case "gold_block", "iron_block", "copper_block", "diamond_block", "emerald_block",
                                "netherite_block", "coal_block", "lapis_block", "redstone_block",
                                "raw_iron_block", "raw_gold_block", "raw_copper_block" -> true;
                        default -> false;
                    };
        };
    }
}
