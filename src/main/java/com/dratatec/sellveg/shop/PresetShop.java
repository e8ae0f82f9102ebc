/*
 * Fixed, non-user shop whose translation key appends its id to the mod's shop prefix.
 */
package com.dratatec.sellveg.shop;

/** 固定店铺（超市等，非 UGC）。 */
public record PresetShop(String id, ShopKind kind) {
    public String langKey() {
        return "shop.homestead_sell_veg." + id;
    }
}
