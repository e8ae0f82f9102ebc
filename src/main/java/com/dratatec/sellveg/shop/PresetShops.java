/*
 * Holds a fixed table of preset shops, each one an id paired with a ShopKind. byId looks a preset
 * up by exact id, and inGroup selects the presets whose kind belongs to a given ShopGroup. Both
 * read the same immutable ALL list.
 */
package com.dratatec.sellveg.shop;

import java.util.List;
import java.util.Optional;

public final class PresetShops {
    /**
     * The order here is the order inGroup returns. Every id is distinct, which matters because
     * byId stops at the first match.
     */
    public static final List<PresetShop> ALL = List.of(
            // 农产品
            new PresetShop("pulpy_orange", ShopKind.FARM),
            new PresetShop("golden_wheat", ShopKind.FARM),
            new PresetShop("moonlight_market", ShopKind.FARM),
            // 矿产 / 矿石
            new PresetShop("space_ore", ShopKind.ORE),
            new PresetShop("villager_mining", ShopKind.ORE),
            new PresetShop("deep_down", ShopKind.ORE),
            // 食品
            new PresetShop("torn_bread", ShopKind.FOOD),
            new PresetShop("oven_4am", ShopKind.FOOD),
            new PresetShop("pulpy_orange_bakery", ShopKind.FOOD),
            new PresetShop("night_sparrow", ShopKind.FOOD),
            // 杂货
            new PresetShop("omni_mart", ShopKind.GENERAL),
            new PresetShop("beacon_flagship", ShopKind.GENERAL),
            new PresetShop("cola_two", ShopKind.GROCERY),
            new PresetShop("corner_store", ShopKind.GROCERY),
            new PresetShop("pulpy_orange_souvenir", ShopKind.GROCERY),
            // 建材
            new PresetShop("block_build_co", ShopKind.BUILD),
            new PresetShop("civil_bro_supply", ShopKind.BUILD),
            // 鲜花
            new PresetShop("forget_me_not", ShopKind.FLOWER),
            new PresetShop("fragrant_tale", ShopKind.FLOWER),
            // 红石
            new PresetShop("red_stone_shop", ShopKind.REDSTONE),
            // 武器
            new PresetShop("iron_bro_forge", ShopKind.WEAPON),
            // 护甲
            new PresetShop("scaredy_armor", ShopKind.ARMOR),
            // 家居
            new PresetShop("cozy_furniture", ShopKind.FURNITURE),
            // 工具
            new PresetShop("pulpy_orange_tools", ShopKind.FARM_TOOL)
    );

    private PresetShops() {
    }

    /**
     * Null or empty ids return empty without scanning. Otherwise this is a linear, case-sensitive
     * scan of ALL.
     */
    public static Optional<PresetShop> byId(String id) {
        if (id == null || id.isEmpty()) {
            return Optional.empty();
        }
        for (PresetShop preset : ALL) {
            if (preset.id().equals(id)) {
                return Optional.of(preset);
            }
        }
        return Optional.empty();
    }

    /**
     * Example: FARM covers FARM and FARM_TOOL, so the result is pulpy_orange, golden_wheat,
     * moonlight_market and pulpy_orange_tools, in that order. The list returned by toList cannot
     * be modified.
     */
    public static List<PresetShop> inGroup(ShopGroup group) {
        return ALL.stream().filter(p -> group.contains(p.kind())).toList();
    }
}
