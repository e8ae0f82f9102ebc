package com.dratatec.sellveg.shop;

/**
 * Which shelf a trade item belongs to.
 */
public enum ItemShelfKind {
    /**
     * Inserting or reordering constants changes ordinal() for every later constant.
     */
    FARM,
    FARM_TOOL,
    ORE,
    FOOD,
    GROCERY,
    BUILD,
    FLOWER,
    REDSTONE,
    WEAPON,
    ARMOR,
    FURNITURE;
}
