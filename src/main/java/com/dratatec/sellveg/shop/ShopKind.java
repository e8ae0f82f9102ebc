/*
 * The categories a preset shop can belong to, each of them placed in one ShopGroup.
 */
package com.dratatec.sellveg.shop;

public enum ShopKind {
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
    FURNITURE,
    GENERAL
}
