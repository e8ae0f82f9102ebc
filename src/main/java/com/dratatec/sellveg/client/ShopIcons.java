/*
 * Maps shop ids and ShopGroup values to a representative item and wraps it in a new ItemStack for
 * drawing. Both lookups fall back to the same constant stack when the key is null or unmapped, so
 * callers never receive null.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.shop.ShopGroup;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** 店铺 / 分组主图标 */
@OnlyIn(Dist.CLIENT)
public final class ShopIcons {

    /**
     * Map.ofEntries rejects duplicate keys when the class loads, so each shop id must appear once;
     * the map is immutable and ids are matched exactly, with no case folding.
     */
    private static final Map<String, Item> BY_SHOP = Map.ofEntries(
        Map.entry("pulpy_orange", Items.f_42410_),
        Map.entry("golden_wheat", Items.f_42405_),
        Map.entry("moonlight_market", Items.f_42619_),
        Map.entry("space_ore", Items.f_151049_),
        Map.entry("villager_mining", Items.f_42385_),
        Map.entry("deep_down", Items.f_151034_),
        Map.entry("torn_bread", Items.f_42406_),
        Map.entry("oven_4am", Items.f_42781_),
        Map.entry("pulpy_orange_bakery", Items.f_42502_),
        Map.entry("night_sparrow", Items.f_42582_),
        Map.entry("omni_mart", Items.f_42616_),
        Map.entry("beacon_flagship", Items.f_42065_),
        Map.entry("cola_two", Items.f_42787_),
        Map.entry("corner_store", Items.f_42455_),
        Map.entry("pulpy_orange_souvenir", Items.f_42516_),
        Map.entry("block_build_co", Items.f_41995_),
        Map.entry("civil_bro_supply", Items.f_41905_),
        Map.entry("forget_me_not", Items.f_41949_),
        Map.entry("fragrant_tale", Items.f_42209_),
        Map.entry("red_stone_shop", Items.f_42451_),
        Map.entry("iron_bro_forge", Items.f_42146_),
        Map.entry("scaredy_armor", Items.f_42469_),
        Map.entry("cozy_furniture", Items.f_42570_),
        Map.entry("pulpy_orange_tools", Items.f_42387_)
    );

    /**
     * A group left out of this map gets the fallback stack, as an unknown shop id does; several
     * groups reuse an item that also stands for a shop in BY_SHOP.
     */
    private static final Map<ShopGroup, Item> BY_GROUP = Map.of(
        ShopGroup.FARM, Items.f_42405_,
        ShopGroup.FOOD, Items.f_42406_,
        ShopGroup.DAILY, Items.f_42455_,
        ShopGroup.ORE, Items.f_41834_,
        ShopGroup.BUILD, Items.f_41995_,
        ShopGroup.GEAR, Items.f_42383_,
        ShopGroup.HOME, Items.f_42209_
    );

    private ShopIcons() {}

    public static ItemStack ofShop(String shopId) {
        // The null check comes first because get on a Map.ofEntries map throws on a null key
        // instead of returning null.
        Item item = shopId == null ? null : BY_SHOP.get(shopId);
        if (item == null) {
            return ItemStack.f_41583_;
        }
        // A new stack is built on each call, so a caller that changes its stack does not affect
        // other icons.
        return new ItemStack(item);
    }

    public static ItemStack ofGroup(ShopGroup group) {
        Item item = group == null ? null : BY_GROUP.get(group);
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }
}
