/*
 * Assigns item descriptors to preset shops with plain Java collections. assign() groups shops by
 * ShopKind and gives each item every shop of its own kind, plus flagged redstone, furniture or
 * farm-tool shops. Non-specialty items then get general shops chosen through the string-hash mix.
 * Both directions are kept in insertion-ordered sets inside an Assignment, whose accessors return
 * read-only views over those same sets.
 */
package com.dratatec.sellveg.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商品 → 店铺分派器（纯逻辑，零 MC 依赖，可单测）。
 *
 * <p>铺设原则：不同店出售重叠又不完全相同的集合。
 * 所有挑选均为<u>确定性</u>：同一份目录 → 同一张上架表。</p>
 *
 * <ul>
 *   <li><b>专营</b>：只上本行店（及标记的兼营店）</li>
 *   <li><b>非专营</b>：无本行店时进全部通用店，否则按确定性哈希挑选通用店，另加 0..2 间</li>
 *   <li><b>本行</b>：农产品落种植园、矿石落矿泽、料理落铺子……</li>
 * </ul>
 */
public final class ShopShelfPlanner {

    /** 品目轻量描述（不引用 MC 注册表，保持单测友好）。 */
    public record ItemRef(String id, ItemShelfKind kind, boolean specialtyOnly, boolean alsoInRedstoneShop,
                          boolean alsoInFurnitureShop, boolean alsoInFarmToolShop) {
        /**
         * The shorter constructors set every flag they leave out to false.
         */
        public ItemRef(String id, ItemShelfKind kind) {
            this(id, kind, false, false, false, false);
        }

        public ItemRef(String id, ItemShelfKind kind, boolean specialtyOnly) {
            this(id, kind, specialtyOnly, false, false, false);
        }

        public ItemRef(String id, ItemShelfKind kind, boolean specialtyOnly, boolean alsoInRedstoneShop) {
            this(id, kind, specialtyOnly, alsoInRedstoneShop, false, false);
        }

        public ItemRef(String id, ItemShelfKind kind, boolean specialtyOnly, boolean alsoInRedstoneShop,
                boolean alsoInFurnitureShop) {
            this(id, kind, specialtyOnly, alsoInRedstoneShop, alsoInFurnitureShop, false);
        }
    }

    /** 分派结果：正向（店→品）与反向（品→店）两个视图。 */
    public static final class Assignment {
        /**
         * Holds one entry per input shop in input order, including shops that end up with no
         * items; shopsByItem is a plain HashMap keyed by item id.
         */
        private final Map<String, LinkedHashSet<String>> itemsByShop;   // 固定顺序，但易变
        private final Map<String, LinkedHashSet<String>> shopsByItem;

        /**
         * Keeps the given maps as they are, with no copy, so the views handed out share their
         * sets.
         */
        Assignment(Map<String, LinkedHashSet<String>> itemsByShop,
                   Map<String, LinkedHashSet<String>> shopsByItem) {
            this.itemsByShop = itemsByShop;
            this.shopsByItem = shopsByItem;
        }

        /** 某店出售的品目 id 集合（不可变视图）。 */
        public Set<String> itemsOf(String shopId) {
            LinkedHashSet<String> s = itemsByShop.get(shopId);
            return s == null ? Set.of() : Collections.unmodifiableSet(s);
        }

        /** 某品目落在哪些店（不可变视图；未登记的品返回空集）。 */
        public Set<String> shopsFor(String itemId) {
            LinkedHashSet<String> s = shopsByItem.get(itemId);
            return s == null ? Set.of() : Collections.unmodifiableSet(s);
        }

        /** 该店是否出售该品。 */
        public boolean sells(String shopId, String itemId) {
            LinkedHashSet<String> s = itemsByShop.get(shopId);
            return s != null && s.contains(itemId);
        }
    }

    private ShopShelfPlanner() {}

    /**
     * 把品目按品类分派到店：先进本行店和标记的兼营店；非专营品无本行店时进全部通用店，否则
     * 按哈希挑选通用店，再从剩余通用店按哈希另加 0..2 间。仍无归属时退首店兜底。
     */
    public static Assignment assign(List<PresetShop> shops, List<ItemRef> items) {
        Map<ShopKind, List<PresetShop>> byKind = new EnumMap<>(ShopKind.class);
        // Shops of the same kind stay in input order, which fixes the order of each item's owners.
        for (PresetShop s : shops) byKind.computeIfAbsent(s.kind(), k -> new ArrayList<>()).add(s);

        Map<String, LinkedHashSet<String>> itemsByShop = new LinkedHashMap<>();
        for (PresetShop s : shops) itemsByShop.put(s.id(), new LinkedHashSet<>());
        Map<String, LinkedHashSet<String>> shopsByItem = new HashMap<>();

        List<PresetShop> general = byKind.getOrDefault(ShopKind.GENERAL, List.of());
        for (ItemRef item : items) {
            LinkedHashSet<String> owners = new LinkedHashSet<>();
            // 本行店
            ShopKind match = switch (item.kind()) {
                case FARM -> ShopKind.FARM;
                case ORE -> ShopKind.ORE;
                case FOOD -> ShopKind.FOOD;
                case GROCERY -> ShopKind.GROCERY;
                case BUILD -> ShopKind.BUILD;
                case FLOWER -> ShopKind.FLOWER;
                case REDSTONE -> ShopKind.REDSTONE;
                case WEAPON -> ShopKind.WEAPON;
                case ARMOR -> ShopKind.ARMOR;
                case FURNITURE -> ShopKind.FURNITURE;
                case FARM_TOOL -> ShopKind.FARM_TOOL;
            };
            // The switch has no default, so each ItemShelfKind constant needs a case; a kind with
            // no shops adds nothing here.
            for (PresetShop s : byKind.getOrDefault(match, List.of())) owners.add(s.id());
            if (item.alsoInRedstoneShop()) {
                for (PresetShop s : byKind.getOrDefault(ShopKind.REDSTONE, List.of())) owners.add(s.id());
            }
            if (item.alsoInFurnitureShop()) {
                for (PresetShop s : byKind.getOrDefault(ShopKind.FURNITURE, List.of())) owners.add(s.id());
            }
            if (item.alsoInFarmToolShop()) {
                for (PresetShop s : byKind.getOrDefault(ShopKind.FARM_TOOL, List.of())) owners.add(s.id());
            }
            if (!item.specialtyOnly()) {
                // 无本行店时进全部通用店，否则每间通用店按哈希决定是否入选
                if (owners.isEmpty()) {
                    // With no home shop or flagged shop, the item goes to every general shop.
                    for (PresetShop s : general) owners.add(s.id());
                } else {
                    for (PresetShop s : general) {
                        // floorMod keeps the test at 0 or 1 even for a negative mix: floorMod(-7,
                        // 2) is 1, while -7 % 2 would be -1.
                        if (Math.floorMod(mix(item.id(), s.id()), 2) == 0) owners.add(s.id());
                    }
                }
                // 交叉重叠：从剩余通用店按哈希顺序再挑几间
                List<PresetShop> rest = new ArrayList<>();
                for (PresetShop s : general) if (!owners.contains(s.id())) rest.add(s);
                // Sorting by mix(item, shop) gives each item its own fixed order over the general
                // shops it has not taken yet.
                rest.sort((a, b) -> Integer.compare(mix(item.id(), a.id()), mix(item.id(), b.id())));
                // For example, a mix of -4 gives floorMod(-4, 3) = 2, so two more shops are added.
                int extra = Math.floorMod(mix(item.id(), "extra"), 3);   // 0..2 间
                // Capped by rest.size(): if every general shop already owns the item, nothing is
                // added.
                for (int i = 0; i < extra && i < rest.size(); i++) owners.add(rest.get(i).id());
            }
            // Reached by a specialty item whose kind and flags match no shop, or by a
            // non-specialty item when no general shop exists; if shops is empty, the item maps to
            // an empty set.
            if (owners.isEmpty() && !shops.isEmpty()) owners.add(shops.get(0).id());   // 兜底：首店
            // A repeated item id replaces its earlier entry here, but the shops from that earlier
            // entry still list the item in itemsByShop.
            shopsByItem.put(item.id(), owners);
            for (String sid : owners) itemsByShop.computeIfAbsent(sid, k -> new LinkedHashSet<>()).add(item.id());
        }
        return new Assignment(itemsByShop, shopsByItem);
    }

    /** 确定性混合哈希（String.hashCode 的两两混合——跨 JVM/平台稳定）。 */
    private static int mix(String a, String b) {
        // Overflow wraps silently, and null counts as 0. The order of the arguments matters, so
        // mix(a, b) usually differs from mix(b, a).
        return 31 * (a == null ? 0 : a.hashCode()) + (b == null ? 0 : b.hashCode());
    }
}
