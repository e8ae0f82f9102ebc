/*
 * Gathers ShopKinds into the groups that PresetShops.inGroup filters by. Every ShopKind appears in
 * exactly one group, so each preset falls under one group.
 */
package com.dratatec.sellveg.shop;

import java.util.List;

public enum ShopGroup {
    FARM("farm", ShopKind.FARM, ShopKind.FARM_TOOL),
    FOOD("food", ShopKind.FOOD),
    DAILY("daily", ShopKind.GROCERY, ShopKind.GENERAL),
    ORE("ore", ShopKind.ORE),
    BUILD("build", ShopKind.BUILD, ShopKind.REDSTONE),
    GEAR("gear", ShopKind.WEAPON, ShopKind.ARMOR),
    HOME("home", ShopKind.FLOWER, ShopKind.FURNITURE);

    private final String id;
    private final List<ShopKind> kinds;

    ShopGroup(String id, ShopKind... kinds) {
        this.id = id;
        this.kinds = List.of(kinds);
    }

    public String id() {
        return id;
    }

    /**
     * Example: FARM gives gui.homestead_sell_veg.group.farm.
     */
    public String langKey() {
        return "gui.homestead_sell_veg.group." + id;
    }

    public boolean contains(ShopKind kind) {
        return kinds.contains(kind);
    }
}
