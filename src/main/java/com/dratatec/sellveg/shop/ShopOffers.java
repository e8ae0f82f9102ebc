/*
 * Builds the item-to-shop layout once and keeps it in a static field. current() turns each
 * tradeable item from PriceCatalog into an ItemRef holding its registry id string, shelf kind and
 * exclusive or dual-listing flags, then passes them with PresetShops.ALL to
 * ShopShelfPlanner.assign. The stored result is returned unchanged until invalidate() sets the
 * field back to null, so the next current() call rebuilds it from the catalog.
 */
package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.market.PriceCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * 把 {@link PriceCatalog} 的全部可交易物品按品类分派到各店（{@link ShopShelfPlanner}）。
 * 结果缓存，缓存只因 {@link #invalidate()} 才重算。
 */
public final class ShopOffers {

    /**
     * Null means not built yet or invalidated.
     */
    private static ShopShelfPlanner.Assignment cached;

    private ShopOffers() {}

    /** 清空缓存，下次 {@link #current()} 时重算。 */
    public static void invalidate() {
        cached = null;
    }

    /** 预热：提前算好分派。 */
    public static void warmup() {
        current();
    }

    /** 当前分派（已缓存则直接返回）。 */
    public static ShopShelfPlanner.Assignment current() {
        if (cached != null) return cached;
        List<ShopShelfPlanner.ItemRef> refs = new ArrayList<>();
        for (Item it : PriceCatalog.collectTradeableItems()) {
            ResourceLocation rl = BuiltInRegistries.f_257033_.m_7981_(it);
            // Items whose registry lookup gives no id get no ItemRef, so they end up in no shop.
            if (rl == null) continue;
            refs.add(new ShopShelfPlanner.ItemRef(rl.toString(), PriceCatalog.shelfKind(it),
                    PriceCatalog.isSpecialtyShopExclusive(it),
                    PriceCatalog.isRedstoneDualListed(it),
                    PriceCatalog.isFurnitureDualListed(it),
                    PriceCatalog.isFarmToolDualListed(it)));
        }
        // Shops are planned in PresetShops.ALL order, and that order decides the fallback shop and
        // each shop's position in the forward map.
        cached = ShopShelfPlanner.assign(PresetShops.ALL, refs);
        return cached;
    }

    /** 物品 → 注册 id；无 id 时为 minecraft:air。 */
    public static String itemKey(Item item) {
        ResourceLocation rl = BuiltInRegistries.f_257033_.m_7981_(item);
        return rl == null ? "minecraft:air" : rl.toString();
    }

}
