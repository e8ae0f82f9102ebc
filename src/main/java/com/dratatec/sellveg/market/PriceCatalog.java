/*
 * Decides which registry items the market trades, which shop shelf lists each one, and what base
 * price and price band each gets. Prices come from a JSON catalog seeded with wheat and diamond,
 * fixed fallbacks, ore tables and recipe craft costs from FoodRecipeIndex. getBasePrice chains
 * isTradeable, computeRawBase, raiseToCraftFloor and clampMarketPrice, and collectTradeableItems
 * keeps every item whose result is above 0. The id sets and band maps are built once by static
 * initializers that run in source order, so later ones read earlier ones. The static
 * tradeableCache holds the scanned listing: collectTradeableItems or restoreTradeable fill it and
 * invalidateTradeableCache clears it.
 */
package com.dratatec.sellveg.market;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.shop.ItemShelfKind;
import com.dratatec.sellveg.shop.ShopOffers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static; the private constructor below keeps the class from being instantiated.
 */
public final class PriceCatalog {
    /**
     * Written to by collectTradeableItems when specialty items have no price and by loadBasePrices
     * when the JSON cannot be read.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PriceCatalog.class);
    /** Cached tradeable listing so the item registry is not scanned on every refresh. */
    private static List<Item> tradeableCache;

    /** Fallback price for crops. */
    public static final int DEFAULT_CROP_PRICE = 8;

    /** All seeds — same flat price, not scaled by crop cost. */
    public static final int DEFAULT_SEED_PRICE = 3;

    /** Catalog anchor price for wheat. */
    public static final int WHEAT_ANCHOR_PRICE = 10;

    /** Seed price band. */
    public static final int SEED_MIN = 1;
    /**
     * Used by categoryBand for anything isSeed accepts or that is tagged forge:seeds and has no
     * listed band; DEFAULT_SEED_PRICE equals SEED_MAX, so the default seed price sits at the top
     * of this band.
     */
    public static final int SEED_MAX = 3;

    /** Default band for cheap build blocks. */
    public static final int CHEAP_BUILD_MIN = 1;
    /**
     * Fallback band that putBuildShopBands gives to any Build id no earlier rule matches, such as
     * stone or the dyed terracotta; computeRawBase prices these at the midpoint (1 + 3) / 2 = 2.
     */
    public static final int CHEAP_BUILD_MAX = 3;
    /** Vanilla logs and stems. */
    public static final int LOG_BUILD_MIN = 8;
    /**
     * Given to every Build id whose path ends in _log or _stem, so computeRawBase prices a log at
     * (8 + 12) / 2 = 10.
     */
    public static final int LOG_BUILD_MAX = 12;
    /** Mid-tier decor: coral blocks, froglights, end rods, shroomlights. */
    public static final int CORAL_BUILD_MIN = 10;
    /**
     * Given to Build ids ending in _coral_block; the integer midpoint is (10 + 13) / 2 = 11.
     */
    public static final int CORAL_BUILD_MAX = 13;
    /**
     * Froglights sit on this band with midpoint 45; the next pairs give end_rod (30 + 35) / 2 = 32
     * and shroomlight (15 + 20) / 2 = 17.
     */
    public static final int FROGLIGHT_BUILD_MIN = 40;
    public static final int FROGLIGHT_BUILD_MAX = 50;
    public static final int END_ROD_BUILD_MIN = 30;
    public static final int END_ROD_BUILD_MAX = 35;
    public static final int SHROOMLIGHT_BUILD_MIN = 15;
    public static final int SHROOMLIGHT_BUILD_MAX = 20;
    /** Regular crop band. */
    public static final int CROP_MIN = 5;
    /**
     * Lower and upper bound for crops in categoryBand; the upper bound widens to the catalog price
     * when that is higher, so a crop listed at 12 gets {5, 12} and an unlisted one gets {5, 10}.
     */
    public static final int CROP_MAX = 10;
    /**
     * Chosen by flowerFallback through the minecraft:small_flowers tag; the band flowerBand uses
     * for such flowers is fixed at {4, 8}.
     */
    public static final int DEFAULT_SMALL_FLOWER_PRICE = 6;
    /**
     * Chosen by flowerFallback through the minecraft:tall_flowers tag, which is checked before the
     * small tag; flowerBand gives these {8, 14}.
     */
    public static final int DEFAULT_TALL_FLOWER_PRICE = 10;
    /** Flower-shop items outside the small/tall flower tags. */
    public static final int DEFAULT_FLOWER_EXTRA_PRICE = 8;
    /** Vine band */
    public static final int DEFAULT_FLOWER_VINE_MIN = 5;
    /**
     * Only minecraft:vine uses this pair, as its entry in LISTED_BANDS, which also exempts vine
     * from the craft floor.
     */
    public static final int DEFAULT_FLOWER_VINE_MAX = 6;
    /**
     * flowerFallback and flowerBand match flower_pot by path alone, so any namespace's flower_pot
     * gets 4 within the band {3, 6}.
     */
    public static final int DEFAULT_FLOWER_POT_PRICE = 4;
    /**
     * flowerFallback checks wither_rose before any tag, so it gets 15 even when tagged as a small
     * flower, and flowerBand gives it {12, 20}.
     */
    public static final int WITHER_ROSE_PRICE = 15;

    /**
     * Membership in the flowers tag puts an item on the flower catalog; the small and tall tags
     * only choose its fallback price and band.
     */
    private static final ResourceLocation MINECRAFT_FLOWERS = new ResourceLocation("minecraft", "flowers");
    private static final ResourceLocation MINECRAFT_SMALL_FLOWERS = new ResourceLocation("minecraft", "small_flowers");
    private static final ResourceLocation MINECRAFT_TALL_FLOWERS = new ResourceLocation("minecraft", "tall_flowers");
    /** Flower-shop items beyond the vanilla flower tag. */
    private static final Set<ResourceLocation> FLOWER_SHOP_EXTRA = Set.of(
            new ResourceLocation("minecraft:small_dripleaf"),
            new ResourceLocation("minecraft:big_dripleaf"),
            new ResourceLocation("minecraft:spore_blossom"),
            new ResourceLocation("minecraft:lily_pad"),
            new ResourceLocation("minecraft:sea_pickle"),
            new ResourceLocation("minecraft:azalea"),
            new ResourceLocation("minecraft:vine")
    );
    /**
     * Must stay above FLOWER_SHOP_LEAVES, because that field's initializer reads this array while
     * the class is being initialized.
     */
    private static final String[] FLOWER_LEAF_PATHS = new String[] {
            "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves",
            "acacia_leaves", "mangrove_leaves", "cherry_leaves", "azalea_leaves",
            "flowering_azalea_leaves", "dark_oak_leaves"
    };
    /**
     * Each leaf id counts as a flower catalog item and gets the fixed band {1, 1} in listedBands,
     * which also exempts it from the craft floor.
     */
    private static final Set<ResourceLocation> FLOWER_SHOP_LEAVES = flowerShopLeafSet();
    /** Farm produce outside the crop tags. */
    private static final Set<ResourceLocation> EDGE_FARM = Set.of(
            new ResourceLocation("minecraft:sugar_cane"),
            new ResourceLocation("minecraft:sugar"),
            new ResourceLocation("minecraft:sweet_berries"),
            new ResourceLocation("minecraft:glow_berries"),
            new ResourceLocation("minecraft:melon"),
            new ResourceLocation("minecraft:melon_slice"),
            new ResourceLocation("minecraft:pumpkin"),
            new ResourceLocation("minecraft:carved_pumpkin"),
            new ResourceLocation("minecraft:cocoa_beans"),
            new ResourceLocation("minecraft:cactus"),
            new ResourceLocation("minecraft:bamboo"),
            new ResourceLocation("minecraft:kelp"),
            new ResourceLocation("minecraft:dried_kelp"),
            new ResourceLocation("minecraft:nether_wart"),
            new ResourceLocation("minecraft:apple"),
            new ResourceLocation("minecraft:chorus_fruit")
    );

    /** Ores, raw metals and ingots. */
    private static final Set<ResourceLocation> VANILLA_ORES = Set.of(
            new ResourceLocation("minecraft:coal"),
            new ResourceLocation("minecraft:coal_ore"),
            new ResourceLocation("minecraft:deepslate_coal_ore"),
            new ResourceLocation("minecraft:raw_coal"),
            new ResourceLocation("minecraft:iron_ingot"),
            new ResourceLocation("minecraft:iron_ore"),
            new ResourceLocation("minecraft:deepslate_iron_ore"),
            new ResourceLocation("minecraft:raw_iron"),
            new ResourceLocation("minecraft:copper_ingot"),
            new ResourceLocation("minecraft:copper_ore"),
            new ResourceLocation("minecraft:deepslate_copper_ore"),
            new ResourceLocation("minecraft:raw_copper"),
            new ResourceLocation("minecraft:gold_ingot"),
            new ResourceLocation("minecraft:gold_ore"),
            new ResourceLocation("minecraft:deepslate_gold_ore"),
            new ResourceLocation("minecraft:raw_gold"),
            new ResourceLocation("minecraft:redstone"),
            new ResourceLocation("minecraft:redstone_ore"),
            new ResourceLocation("minecraft:deepslate_redstone_ore"),
            new ResourceLocation("minecraft:lapis_lazuli"),
            new ResourceLocation("minecraft:lapis_ore"),
            new ResourceLocation("minecraft:deepslate_lapis_ore"),
            new ResourceLocation("minecraft:diamond"),
            new ResourceLocation("minecraft:diamond_ore"),
            new ResourceLocation("minecraft:deepslate_diamond_ore"),
            new ResourceLocation("minecraft:emerald"),
            new ResourceLocation("minecraft:emerald_ore"),
            new ResourceLocation("minecraft:deepslate_emerald_ore"),
            new ResourceLocation("minecraft:quartz"),
            new ResourceLocation("minecraft:nether_quartz_ore"),
            new ResourceLocation("minecraft:netherite_ingot")
    );

    /** Stone shelf — items that share the ore shop but aren't metal. */
    private static final Set<ResourceLocation> ORE_SHOP_EXCLUSIVE = Set.of(
            new ResourceLocation("minecraft:cobblestone"),
            new ResourceLocation("minecraft:sand"),
            new ResourceLocation("minecraft:gravel")
    );

    /** 16 dye colors; used for terracotta, concrete, glass, beds, carpets and candles. */
    private static final String[] DYE_COLOR_SUFFIXES = new String[] {
            "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"
    };
    /**
     * These ids join BUILD_SHOP_EXCLUSIVE, and putBuildShopBands gives each one the log band from
     * its _log or _stem suffix; an entry with no registered item only sits in the set.
     */
    private static final String[] BUILD_LOG_PATHS = new String[] {
            "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log",
            "mangrove_log", "cherry_log", "pale_oak_log", "crimson_stem", "warped_stem",
            "stripped_oak_log", "stripped_spruce_log", "stripped_birch_log", "stripped_jungle_log",
            "stripped_acacia_log", "stripped_dark_oak_log", "stripped_mangrove_log",
            "stripped_cherry_log", "stripped_pale_oak_log", "stripped_crimson_stem", "stripped_warped_stem"
    };
    /** Vanilla wood blocks (6 faces of a log), priced from their craft cost. */
    private static final String[] BUILD_WOOD_PATHS = new String[] {
            "oak_wood", "spruce_wood", "birch_wood", "jungle_wood", "acacia_wood", "dark_oak_wood",
            "mangrove_wood", "cherry_wood", "pale_oak_wood", "crimson_hyphae", "warped_hyphae",
            "stripped_oak_wood", "stripped_spruce_wood", "stripped_birch_wood", "stripped_jungle_wood",
            "stripped_acacia_wood", "stripped_dark_oak_wood", "stripped_mangrove_wood",
            "stripped_cherry_wood", "stripped_pale_oak_wood", "stripped_crimson_hyphae", "stripped_warped_hyphae"
    };
    /**
     * Each path ends in _coral_block, which is how putBuildShopBands picks the coral band for it.
     */
    private static final String[] BUILD_CORAL_BLOCK_PATHS = new String[] {
            "tube_coral_block", "brain_coral_block", "bubble_coral_block",
            "fire_coral_block", "horn_coral_block", "dead_tube_coral_block",
            "dead_brain_coral_block", "dead_bubble_coral_block", "dead_fire_coral_block",
            "dead_horn_coral_block"
    };
    /**
     * Each path ends in _froglight, which is how putBuildShopBands picks the froglight band for
     * it.
     */
    private static final String[] BUILD_FROGLIGHT_PATHS = new String[] {
            "ochre_froglight", "verdant_froglight", "pearlescent_froglight"
    };
    /** Build/decor shelf — construction blocks and vanilla decor. */
    private static final Set<ResourceLocation> BUILD_SHOP_EXCLUSIVE = buildShopExclusiveSet();
    /** Wood blocks priced from the {@link FoodRecipeIndex} craft cost instead of a fixed band. */
    private static final Set<ResourceLocation> BUILD_WOOD_CRAFT_PRICED = buildWoodCraftPricedSet();
    /** Redstone shelf — mechanisms, rails and minecarts. */
    private static final Set<ResourceLocation> REDSTONE_SHOP_EXCLUSIVE = redstoneShopExclusiveSet();
    /**
     * Weapons have no fixed band: computeRawBase prices them at craft cost + 1 and categoryBand
     * spreads a band around that, so a weapon with no known recipe cost gets no price.
     */
    private static final Set<ResourceLocation> WEAPON_SHOP_EXCLUSIVE = weaponShopExclusiveSet();
    /**
     * Built from six materials times four armor pieces plus four horse armors, 28 ids; priced like
     * weapons, from craft cost + 1.
     */
    private static final Set<ResourceLocation> ARMOR_SHOP_EXCLUSIVE = armorShopExclusiveSet();
    /**
     * Together with FURNITURE_DUAL_LISTED and the mod namespaces, this forms the furniture catalog
     * that isFurnitureCatalogItem tests.
     */
    private static final Set<ResourceLocation> FURNITURE_VANILLA_WHITELIST = furnitureVanillaWhitelist();
    /** Mod-derived furniture: by registry namespace. */
    private static final Set<String> FURNITURE_MOD_NAMESPACES = Set.of(
            "another_furniture",
            "refurbished_furniture",
            "cfm",
            "handcrafted"
    );
    /** Shared with Build when the vanilla player would also want the block. */
    private static final Set<ResourceLocation> FURNITURE_DUAL_LISTED = Set.of(
            new ResourceLocation("minecraft:campfire"),
            new ResourceLocation("minecraft:lantern"),
            new ResourceLocation("minecraft:note_block"),
            new ResourceLocation("minecraft:jukebox")
    );
    /**
     * computeRawBase prices these from a listed band midpoint first (straw {2, 4} gives 3), then
     * from FARM_TOOL_PRICE_MIRROR, then from craft cost + 1.
     */
    private static final Set<ResourceLocation> FARM_TOOL_SHOP_EXCLUSIVE = farmToolShopExclusiveSet();
    /**
     * Only isFarmToolDualListed reads this set; neither id is in FARM_TOOL_SHOP_EXCLUSIVE, so
     * shelfKind does not put them on the farm-tool shelf, and composter lands on Furniture through
     * the furniture whitelist.
     */
    private static final Set<ResourceLocation> FARM_TOOL_DUAL_LISTED = farmToolDualListedSet();
    /** Farm-tool items priced like another item. */
    private static final Map<ResourceLocation, ResourceLocation> FARM_TOOL_PRICE_MIRROR = Map.of(
            new ResourceLocation("farmersdelight:rich_soil"),
            new ResourceLocation("farmersdelight:organic_compost")
    );
    /** Grocery items priced from their craft cost. */
    private static final Set<ResourceLocation> GROCERY_CRAFT_PRICED = Set.of(
            new ResourceLocation("minecraft:arrow"),
            new ResourceLocation("minecraft:firework_rocket")
    );
    /**
     * Only isRedstoneDualListed reads this set; both ids are in the ore tables, so shelfKind
     * places them on the Ore shelf.
     */
    private static final Set<ResourceLocation> REDSTONE_DUAL_LISTED = Set.of(
            new ResourceLocation("minecraft:redstone"),
            new ResourceLocation("minecraft:redstone_block")
    );

    /** Storage blocks priced via 9× their unit item + 1. */
    private static final Map<String, String> ORE_BLOCKS = Map.ofEntries(
            Map.entry("coal_block", "coal"),
            Map.entry("iron_block", "iron_ingot"),
            Map.entry("gold_block", "gold_ingot"),
            Map.entry("diamond_block", "diamond"),
            Map.entry("lapis_block", "lapis_lazuli"),
            Map.entry("redstone_block", "redstone"),
            Map.entry("copper_block", "copper_ingot"),
            Map.entry("emerald_block", "emerald"),
            Map.entry("quartz_block", "quartz"),
            Map.entry("netherite_block", "netherite_ingot"),
            Map.entry("raw_iron_block", "raw_iron"),
            Map.entry("raw_gold_block", "raw_gold"),
            Map.entry("raw_copper_block", "raw_copper")
    );

    /** Items that are never tradeable. */
    private static final Set<ResourceLocation> TRADE_DENY = Set.of(
            new ResourceLocation("minecraft:milk_bucket"),
            new ResourceLocation("minecraft:turtle_egg"),
            new ResourceLocation("minecraft:sniffer_egg"),
            new ResourceLocation("minecraft:frogspawn"),
            new ResourceLocation("minecraft:flint"),
            new ResourceLocation("minecraft:stick")
    );

    /** Foods excluded from trade and from recipe-based food pricing. */
    private static final Set<ResourceLocation> FOOD_BLACKLIST = Set.of(
            new ResourceLocation("minecraft:golden_apple"),
            new ResourceLocation("minecraft:enchanted_golden_apple"),
            new ResourceLocation("minecraft:suspicious_stew")
    );

    /**
     * Filled by loadBasePrices. A key here makes the item tradeable, makes computeRawBase return
     * its value first, and exempts it from the craft floor.
     */
    private static final Map<ResourceLocation, Integer> BASE_PRICES = loadBasePrices();

    /** Fixed price bands; these bypass the {@link FoodRecipeIndex} craft-cost floor. */
    private static final Map<ResourceLocation, int[]> LISTED_BANDS = listedBands();

    /**
     * Keeps the class from being instantiated.
     */
    private PriceCatalog() {}

    /**
     * Rejections run before any acceptance, so an id in TRADE_DENY or FOOD_BLACKLIST stays
     * untradeable even when a shop set or the JSON catalog also lists it; golden_apple, for
     * example, is food yet returns false. The ancient_debris check compares the path only, so it
     * applies in every namespace.
     */
    public static boolean isTradeable(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (id == null) {
            return false;
        }
        if (TRADE_DENY.contains(id) || id.m_135815_().equals("ancient_debris")) {
            return false;
        }
        // Blacklist first; token foods never auto-list.
        if (FOOD_BLACKLIST.contains(id)) {
            return false;
        }
        // Receives the namespace and whether the item has FoodProperties; a true answer rejects
        // the item before the catalog sets are consulted.
        if (EatProperlyTradeFilter.isTokenFood(id.m_135827_(), stack.m_41720_().m_41473_() != null)) {
            return false;
        }
        // Ore block → unit price scaled 9×+1.
        if (ORE_BLOCKS.containsKey(id.m_135815_())) {
            // ORE_BLOCKS is keyed by path, so a storage block from any namespace with a matching
            // path counts, such as othermod:iron_block.
            return true;
        }
        // Wool, eggs, feathers and leather.
        if (isAnimalDrop(id)) {
            return true;
        }
        // Catalog and shop lines are always tradeable.
        if (EDGE_FARM.contains(id) || VANILLA_ORES.contains(id) || ORE_SHOP_EXCLUSIVE.contains(id)
                || BUILD_SHOP_EXCLUSIVE.contains(id) || REDSTONE_SHOP_EXCLUSIVE.contains(id)
                || WEAPON_SHOP_EXCLUSIVE.contains(id) || ARMOR_SHOP_EXCLUSIVE.contains(id)
                || FARM_TOOL_SHOP_EXCLUSIVE.contains(id)
                || GROCERY_CRAFT_PRICED.contains(id)
                || isFlowerCatalogItem(stack.m_41720_())
                || isFurnitureCatalogItem(stack.m_41720_())
                || BASE_PRICES.containsKey(id)) {
            return true;
        }
        FoodProperties food = stack.m_41720_().m_41473_();
        if (food != null) {
            // Any item with FoodProperties that survived the rejections is tradeable even without
            // a recipe or catalog price; getBasePrice can still return 0 for it, which keeps it
            // out of the listing.
            return true;
        }
        // Tags are looked up by building a TagKey on each call, so these checks cost more than the
        // set lookups above.
        if (inTag(id, new ResourceLocation("forge", "crops")) || inTag(id, new ResourceLocation("forge", "seeds"))
                || inTag(id, new ResourceLocation("forge", "tea_leaves")) || isSeed(id)) {
            return true;
        }
        return false;
    }

    /** Shop shelf an item is shown on; specialty shelves are checked first. */
    public static ItemShelfKind shelfKind(Item item) {
        // An item with no registry id falls back to the general GROCERY shelf.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return ItemShelfKind.GROCERY;
        }
        // Order decides ids that appear in several sets: campfire and lantern are in both the
        // Build and furniture lists and resolve to BUILD here, and note_block and jukebox are in
        // the redstone set and the furniture dual list and resolve to REDSTONE.
        if (BUILD_SHOP_EXCLUSIVE.contains(id)) {
            return ItemShelfKind.BUILD;
        }
        if (WEAPON_SHOP_EXCLUSIVE.contains(id)) {
            return ItemShelfKind.WEAPON;
        }
        if (ARMOR_SHOP_EXCLUSIVE.contains(id)) {
            return ItemShelfKind.ARMOR;
        }
        if (FARM_TOOL_SHOP_EXCLUSIVE.contains(id)) {
            return ItemShelfKind.FARM_TOOL;
        }
        if (REDSTONE_SHOP_EXCLUSIVE.contains(id)) {
            return ItemShelfKind.REDSTONE;
        }
        // Furniture before flowers.
        if (isFurnitureShopExclusive(item)) {
            // Only non-dual-listed furniture reaches this shelf, so a mod-namespace item that is
            // also tagged as a flower shows as furniture.
            return ItemShelfKind.FURNITURE;
        }
        if (isFlowerCatalogItem(item)) {
            return ItemShelfKind.FLOWER;
        }
        // Storage blocks match by path here, while ores must match the full id in VANILLA_ORES or
        // ORE_SHOP_EXCLUSIVE.
        if (ORE_BLOCKS.containsKey(id.m_135815_()) || VANILLA_ORES.contains(id)
                || ORE_SHOP_EXCLUSIVE.contains(id)) {
            return ItemShelfKind.ORE;
        }
        // Eggs and wool, farm-extra paths such as any id ending in _crate or _bag, seeds, crops
        // and tea leaves all share the Farm shelf.
        if (isSeed(id) || EDGE_FARM.contains(id)
                || inTag(id, new ResourceLocation("forge", "crops"))
                || inTag(id, new ResourceLocation("forge", "seeds"))
                || inTag(id, new ResourceLocation("forge", "tea_leaves"))
                || isEggOrWool(id) || isFarmExtra(id)) {
            return ItemShelfKind.FARM;
        }
        // Only food outside FOOD_BLACKLIST reaches FOOD; everything left over is sold as grocery.
        if (item.m_41472_() && !FOOD_BLACKLIST.contains(id)) {
            return ItemShelfKind.FOOD;
        }
        return ItemShelfKind.GROCERY;
    }

    /**
     * The shelf predicates below share one shape: look up the registry id, give false when there
     * is none, otherwise test membership in one set.
     */
    public static boolean isOreShopExclusive(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && ORE_SHOP_EXCLUSIVE.contains(id);
    }

    public static boolean isBuildShopExclusive(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && BUILD_SHOP_EXCLUSIVE.contains(id);
    }

    public static boolean isFlowerCatalogItem(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return false;
        }
        // flower_pot is matched by path, so any namespace's flower_pot counts, while the extras
        // and leaves must match the full id.
        if (id.m_135815_().equals("flower_pot") || FLOWER_SHOP_EXTRA.contains(id) || FLOWER_SHOP_LEAVES.contains(id)) {
            return true;
        }
        return inTag(id, MINECRAFT_FLOWERS);
    }

    /** Flower shelf listing (any flower-shop candidate gets a slot). */
    public static boolean isFlowerShopExclusive(Item item) {
        // Same test as isFlowerCatalogItem: every flower catalog item gets a flower-shelf slot.
        return isFlowerCatalogItem(item);
    }

    public static boolean isRedstoneShopExclusive(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && REDSTONE_SHOP_EXCLUSIVE.contains(id);
    }

    public static boolean isWeaponShopExclusive(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && WEAPON_SHOP_EXCLUSIVE.contains(id);
    }

    public static boolean isArmorShopExclusive(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && ARMOR_SHOP_EXCLUSIVE.contains(id);
    }

    public static boolean isFarmToolCatalogItem(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && FARM_TOOL_SHOP_EXCLUSIVE.contains(id);
    }

    public static boolean isFarmToolShopExclusive(Item item) {
        // Same test as isFarmToolCatalogItem.
        return isFarmToolCatalogItem(item);
    }

    public static boolean isFarmToolDualListed(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && FARM_TOOL_DUAL_LISTED.contains(id);
    }

    public static boolean isFurnitureModNamespace(ResourceLocation id) {
        // Only the namespace is checked, so every item registered under those namespaces counts as
        // furniture, whatever its path.
        return id != null && FURNITURE_MOD_NAMESPACES.contains(id.m_135827_());
    }

    public static boolean isFurnitureDualListed(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && FURNITURE_DUAL_LISTED.contains(id);
    }

    /** Furniture shelf candidates; dual-listed pieces may also appear on Build. */
    public static boolean isFurnitureCatalogItem(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return false;
        }
        if (FURNITURE_DUAL_LISTED.contains(id) || FURNITURE_VANILLA_WHITELIST.contains(id)) {
            return true;
        }
        return isFurnitureModNamespace(id);
    }

    public static boolean isFurnitureShopExclusive(Item item) {
        // campfire, lantern, note_block and jukebox pass the catalog test but fail this one, so
        // they stay on their other shelf as well.
        return isFurnitureCatalogItem(item) && !isFurnitureDualListed(item);
    }

    public static boolean isRedstoneDualListed(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && REDSTONE_DUAL_LISTED.contains(id);
    }

    /** Items owned by one of the specialty shops. */
    public static boolean isSpecialtyShopExclusive(Item item) {
        // collectTradeableItems uses this to decide which unpriced items are worth logging.
        return isOreShopExclusive(item) || isBuildShopExclusive(item) || isFlowerShopExclusive(item)
                || isRedstoneShopExclusive(item) || isWeaponShopExclusive(item)
                || isArmorShopExclusive(item) || isFarmToolShopExclusive(item)
                || isFurnitureShopExclusive(item);
    }

    /**
     * Base price of a tradeable item, raised to its craft floor and clamped to its market band;
     * 0 when the item is not tradeable or has no price.
     */
    public static int getBasePrice(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        // The stack is built only to reuse isTradeable. For diamond: the catalog gives 225, it is
        // exempt from the craft floor, and the band {200, 250} keeps it at 225, unless the JSON
        // overrides the value.
        if (id == null || !isTradeable(new ItemStack(item))) {
            return 0;
        }
        int raw = computeRawBase(item, id);
        // A raw price of 0 or less means no price source matched; returning here keeps unpriced
        // items at 0 instead of letting the craft floor lift them to 1.
        if (raw <= 0) {
            return 0;
        }
        // Never below crafting cost unless the item ignores the craft floor.
        raw = raiseToCraftFloor(item, raw);
        return clampMarketPrice(item, raw);
    }

    /**
     * Configured base price without walking recipes; foods use only their cached price.
     */
    static int listedBaseOnly(Item item) {
        // Uses the same order as computeRawBase but reads no recipes: foods take only the cached
        // price from FoodRecipeIndex, which is 0 when nothing is cached.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return 0;
        }
        if (BASE_PRICES.containsKey(id)) {
            return BASE_PRICES.get(id);
        }
        if (item.m_41472_() && item.m_41473_() != null
                && !FOOD_BLACKLIST.contains(id)) {
            return FoodRecipeIndex.cachedFoodPriceOrZero(item);
        }
        if (ORE_BLOCKS.containsKey(id.m_135815_())) {
            // The unit item is always looked up in the minecraft namespace; with iron_ingot at its
            // fallback of 32, iron_block gives 32 * 9 + 1 = 289, and an unpriced unit gives 0.
            Item unit = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", ORE_BLOCKS.get(id.m_135815_())));
            int unitPrice = listedBaseOnly(unit);
            return unitPrice > 0 ? unitPrice * 9 + 1 : 0;
        }
        if (isWool(id)) {
            // Every wool color takes the catalog price of white wool, or DEFAULT_CROP_PRICE of 8
            // when that entry is missing.
            return BASE_PRICES.getOrDefault(new ResourceLocation("minecraft:white_wool"), DEFAULT_CROP_PRICE);
        }
        if (isSeed(id)) {
            return DEFAULT_SEED_PRICE;
        }
        if (inTag(id, new ResourceLocation("forge", "crops")) || EDGE_FARM.contains(id)) {
            return DEFAULT_CROP_PRICE;
        }
        if (VANILLA_ORES.contains(id)) {
            return oreFallback(id.m_135815_());
        }
        if (isFlowerCatalogItem(item)) {
            return flowerFallback(item, id);
        }
        return 0;
    }

    public static int materialBasePrice(Item item) {
        // Entry point without recipe guards, so nested calls use the unguarded FoodRecipeIndex
        // overloads.
        return materialBasePrice(item, null, null);
    }

    /**
     * Raw recipe-or-catalog material cost without the craft floor or market band, using the
     * caller's recipe cycle guards.
     */
    static int materialBasePrice(Item item, Set<Item> visiting, Set<String> visitingFluids) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return 0;
        }
        // Negative results are turned into 0, so callers only ever see 0 or a positive cost.
        return Math.max(0, computeRawBase(item, id, visiting, visitingFluids));
    }

    /** Base price before the craft floor and market band. */
    private static int computeRawBase(Item item, ResourceLocation id) {
        return computeRawBase(item, id, null, null);
    }

    private static int computeRawBase(Item item,
                                      ResourceLocation id,
                                      Set<Item> visiting,
                                      Set<String> visitingFluids) {
        // Catalog prices take precedence.
        if (BASE_PRICES.containsKey(id)) {
            return BASE_PRICES.get(id);
        }
        if (item.m_41472_() && item.m_41473_() != null
                && !FOOD_BLACKLIST.contains(id)) {
            // A non-null visiting set selects the guarded overload, so a nested price walk keeps
            // the caller's visiting sets.
            return visiting != null
                    ? FoodRecipeIndex.priceFor(item, visiting, visitingFluids)
                    : FoodRecipeIndex.priceFor(item);
        }
        if (ORE_BLOCKS.containsKey(id.m_135815_())) {
            Item unit = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", ORE_BLOCKS.get(id.m_135815_())));
            // The unit price is taken before the recipe cost and acts as a gate: without a priced
            // unit the block is not priced even if it has a recipe.
            int unitPrice = materialBasePrice(unit, visiting, visitingFluids);
            if (unitPrice <= 0) {
                return 0;
            }
            int recipeCost = craftCostFor(item, visiting, visitingFluids);
            // A recipe cost wins over nine units; with no recipe and a unit at 32 this yields 288
            // + 1 = 289, while a recipe cost of 300 yields 301.
            int materials = recipeCost > 0 ? recipeCost : unitPrice * 9;
            return materials + 1;
        }
        if (BASE_PRICES.containsKey(id)) {
            return BASE_PRICES.get(id);
        }
        // These fallbacks run in a fixed order, so a wool id tagged as a crop still takes the wool
        // price.
        if (isWool(id)) {
            return BASE_PRICES.getOrDefault(new ResourceLocation("minecraft:white_wool"), DEFAULT_CROP_PRICE);
        }
        if (isSeed(id)) {
            return DEFAULT_SEED_PRICE;
        }
        if (inTag(id, new ResourceLocation("forge", "crops")) || EDGE_FARM.contains(id)) {
            return DEFAULT_CROP_PRICE;
        }
        if (VANILLA_ORES.contains(id)) {
            return oreFallback(id.m_135815_());
        }
        if (isFlowerCatalogItem(item)) {
            return flowerFallback(item, id);
        }
        // Crafted shop lines: recipe cost + 1.
        if (REDSTONE_SHOP_EXCLUSIVE.contains(id) || GROCERY_CRAFT_PRICED.contains(id)) {
            int craft = craftCostFor(item, visiting, visitingFluids);
            return craft > 0 ? craft + 1 : 0;
        }
        // Build wood is craft-priced; other BUILD entries stay band-only.
        if (isBuildCraftPricedWood(id)) {
            int craft = craftCostFor(item, visiting, visitingFluids);
            return craft > 0 ? craft + 1 : 0;
        }
        if (WEAPON_SHOP_EXCLUSIVE.contains(id) || ARMOR_SHOP_EXCLUSIVE.contains(id)) {
            // Weapons and armor with no known recipe cost return 0 and are then left out of the
            // listing.
            int craft = craftCostFor(item, visiting, visitingFluids);
            return craft > 0 ? craft + 1 : 0;
        }
        if (FARM_TOOL_SHOP_EXCLUSIVE.contains(id)) {
            int[] band = LISTED_BANDS.get(id);
            if (band != null && band.length >= 2) {
                // The integer midpoint of the listed band, lifted to at least 1; straw {2, 4}
                // gives 3.
                return Math.max(1, (band[0] + band[1]) / 2);
            }
            ResourceLocation mirror = FARM_TOOL_PRICE_MIRROR.get(id);
            if (mirror != null) {
                Item other = BuiltInRegistries.f_257033_.m_7745_(mirror);
                if (other != null) {
                    // A mirrored price is used as is, without the + 1 the craft path adds;
                    // rich_soil therefore costs the same as organic_compost, and a mirror price of
                    // 0 falls through to rich_soil's own recipe.
                    int mirrored = materialBasePrice(other, visiting, visitingFluids);
                    if (mirrored > 0) {
                        return mirrored;
                    }
                }
            }
            int craft = craftCostFor(item, visiting, visitingFluids);
            return craft > 0 ? craft + 1 : 0;
        }
        if (isFurnitureShopExclusive(item)) {
            int craft = craftCostFor(item, visiting, visitingFluids);
            // Non-dual-listed furniture uses craft cost + 1, so pieces with no known recipe have
            // no price.
            return craft > 0 ? craft + 1 : 0;
        }
        if (BUILD_SHOP_EXCLUSIVE.contains(id)) {
            // Band-only Build blocks use the midpoint, for example packed_mud {8, 10} gives 9 and
            // a froglight gives 45.
            int[] band = LISTED_BANDS.get(id);
            if (band != null && band.length >= 2) {
                return Math.max(1, (band[0] + band[1]) / 2);
            }
        }
        // Anything that matched no source has no base price.
        return 0;
    }

    private static boolean isBuildCraftPricedWood(ResourceLocation id) {
        return id != null && BUILD_WOOD_CRAFT_PRICED.contains(id);
    }

    /**
     * Must be built before LISTED_BANDS, because putBuildShopBands calls isBuildCraftPricedWood
     * while that map is being filled.
     */
    private static Set<ResourceLocation> buildWoodCraftPricedSet() {
        Set<ResourceLocation> set = new HashSet<>();
        for (String wood : BUILD_WOOD_PATHS) {
            set.add(new ResourceLocation("minecraft", wood));
        }
        return Set.copyOf(set);
    }

    /** Returns 0 when no recipe cost is known. */
    private static int craftCostFor(Item item, Set<Item> visiting, Set<String> visitingFluids) {
        // A null visiting set selects the unguarded overload; either way 0 or less means no known
        // recipe cost.
        return visiting != null
                ? FoodRecipeIndex.cheapestCraftCostPerResult(item, visiting, visitingFluids)
                : FoodRecipeIndex.cheapestCraftCostPerResult(item);
    }

    /** Clamps to the item's market band; 0 when it has none. */
    public static int clampMarketPrice(Item item, int price) {
        // A null band returns 0, which getBasePrice passes on, so an item without a band drops out
        // of the listing. The clamp runs before the floor, so the floor can lift the price above
        // the band top: band {7, 12} with a craft cost of 15 yields 16.
        int[] band = marketBand(item);
        if (band == null) {
            return 0;
        }
        return raiseToCraftFloor(item, PriceMath.clampRange(price, band[0], band[1]));
    }

    /** Listed, catalog, seed and flower prices are not raised to the craft floor. */
    public static boolean ignoresCraftFloor(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return false;
        }
        // Every band-only Build block is in LISTED_BANDS, so those blocks are exempt too.
        return LISTED_BANDS.containsKey(id)
                || BASE_PRICES.containsKey(id)
                || isSeed(id)
                || isFlowerCatalogItem(item);
    }

    /** Never sell/list an item for less than its recipe materials + 1. */
    public static int raiseToCraftFloor(Item item, int price) {
        if (ignoresCraftFloor(item)) {
            // Exempt items are only kept at least 1, whatever their recipes cost.
            return Math.max(1, price);
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        int floor = FoodRecipeIndex.cheapestCraftCostPerResult(item);
        // Storage blocks with no recipe cost get a floor of nine times the unit price, without the
        // + 1 that the line below adds, so a unit at 32 gives a minimum of 289.
        if (floor <= 0 && isOreBlock(item) && id != null) {
            Item unit = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", ORE_BLOCKS.get(id.m_135815_())));
            int unitPrice = materialBasePrice(unit);
            floor = unitPrice > 0 ? unitPrice * 9 : 0;
        }
        if (floor <= 0) {
            return Math.max(1, price);
        }
        // A price already above the floor + 1 is kept; for example a craft cost of 12 lifts a
        // price of 10 to 13.
        return Math.max(price, floor + 1);
    }

    private static boolean isOreBlock(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && ORE_BLOCKS.containsKey(id.m_135815_());
    }

    public static int[] marketBand(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return null;
        }
        // A listed band wins over the table below; quartz appears in both, with the same values.
        int[] listed = LISTED_BANDS.get(id);
        if (listed != null) {
            return listed;
        }
        // The switch compares the path only, so an id from any namespace with one of these paths
        // gets the same band, for example the ore blocks share the band of their drop.
        return switch (id.m_135815_()) {
            case "coal", "coal_ore", "deepslate_coal_ore" -> new int[]{10, 15};
            case "iron_ingot" -> new int[]{30, 35};
            case "raw_iron", "iron_ore", "deepslate_iron_ore" -> new int[]{18, 24};
            case "raw_gold", "gold_ore", "deepslate_gold_ore" -> new int[]{70, 95};
            case "gold_ingot" -> new int[]{100, 130};
            case "diamond", "diamond_ore", "deepslate_diamond_ore" -> new int[]{200, 250};
            // When the JSON gives no price, netherite_ingot gets 6250 from oreFallback and the
            // clamp then raises it to the band's lower bound of 14000.
            case "netherite_ingot" -> new int[]{14000, 15000};
            case "redstone", "redstone_ore", "deepslate_redstone_ore" -> new int[]{20, 25};
            case "lapis_lazuli", "lapis_ore", "deepslate_lapis_ore" -> new int[]{20, 25};
            case "copper_ingot" -> new int[]{30, 40};
            case "raw_copper", "copper_ore", "deepslate_copper_ore" -> new int[]{18, 28};
            case "emerald", "emerald_ore", "deepslate_emerald_ore" -> new int[]{200, 300};
            case "quartz", "nether_quartz_ore" -> new int[]{3, 5};
            default -> categoryBand(id, item);
        };
    }

    private static int[] categoryBand(ResourceLocation id, Item item) {
        // iron_block reads iron_ingot's band {30, 35} and returns {30 * 9 + 1, 35 * 9 + 35} =
        // {271, 350}: the lower bound adds 1 and the upper adds one more unit.
        if (ORE_BLOCKS.containsKey(id.m_135815_())) {
            Item unit = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", ORE_BLOCKS.get(id.m_135815_())));
            int[] inner = marketBand(unit);
            int lo = inner[0] * 9 + 1;
            int hi = inner[1] * 9 + Math.max(1, inner[1]);
            return new int[]{lo, Math.max(lo, hi)};
        }
        if (BASE_PRICES.containsKey(id)
                || EDGE_FARM.contains(id)
                || inTag(id, new ResourceLocation("forge", "crops"))
                || inTag(id, new ResourceLocation("forge", "seeds"))
                || isSeed(id)) {
            // Seeds take the seed band even when they have a catalog price, because this test runs
            // before the crop band.
            if (isSeed(id) || inTag(id, new ResourceLocation("forge", "seeds"))) {
                return new int[]{SEED_MIN, SEED_MAX};
            }
            int base = Math.max(1, BASE_PRICES.getOrDefault(id, DEFAULT_CROP_PRICE));
            return new int[]{CROP_MIN, Math.max(CROP_MAX, base)};
        }
        if (item != null && item.m_41472_() && !FOOD_BLACKLIST.contains(id)) {
            // A food price of 0 is lifted to 1 so the band still has width. With base 10 and no
            // recipe cost, lo = max(1, floor(7.5)) = 7 and hi = max(10, ceil(11.5)) = 12, giving
            // {7, 12}.
            int base = Math.max(1, FoodRecipeIndex.priceFor(item));
            int craft = FoodRecipeIndex.cheapestCraftCostPerResult(item);
            // The craft floor can push lo above hi: base 10 with a craft cost of 12 gives floor
            // 13, lo 13, hi 12, and the band collapses to {13, 13}.
            int floor = craft > 0 ? craft + 1 : 1;
            int lo = Math.max(floor, (int) Math.floor(base * 0.75));
            int hi = Math.max(base, (int) Math.ceil(base * 1.15));
            return new int[]{Math.max(1, lo), Math.max(lo, hi)};
        }
        if (isWool(id)) {
            // Wool reaches this band only when the catalog has no entry for it, since catalog ids
            // take the crop band above.
            return new int[]{5, 12};
        }
        if (isAnimalDrop(id)) {
            int base = Math.max(1, computeRawBase(item, id));
            return new int[]{Math.max(1, base / 2), Math.max(base, base * 2)};
        }
        if (isFlowerCatalogItem(item)) {
            // Flowers get fixed bands per kind, computed in flowerBand.
            return flowerBand(item, id);
        }
        // Crafted shop lines get a band around their recipe cost + 1.
        if (REDSTONE_SHOP_EXCLUSIVE.contains(id)
                || GROCERY_CRAFT_PRICED.contains(id)
                || WEAPON_SHOP_EXCLUSIVE.contains(id)
                || ARMOR_SHOP_EXCLUSIVE.contains(id)
                || isBuildCraftPricedWood(id)) {
            int craft = FoodRecipeIndex.cheapestCraftCostPerResult(item);
            if (craft <= 0) {
                return null;
            }
            // With a craft cost of 20, base is 21, lo = floor(15.75) = 15 and hi = ceil(24.15) =
            // 25, giving {15, 25}; with no recipe cost the item has no band and so no price.
            int base = craft + 1;
            int lo = Math.max(1, (int) Math.floor(base * 0.75));
            int hi = Math.max(base, (int) Math.ceil(base * 1.15));
            return new int[]{lo, Math.max(lo, hi)};
        }
        if (FARM_TOOL_SHOP_EXCLUSIVE.contains(id)) {
            ResourceLocation mirror = FARM_TOOL_PRICE_MIRROR.get(id);
            if (mirror != null) {
                Item other = BuiltInRegistries.f_257033_.m_7745_(mirror);
                if (other != null) {
                    // rich_soil takes the whole band of organic_compost, worked out by the same
                    // method as if it were that item.
                    return categoryBand(mirror, other);
                }
            }
            int craft = FoodRecipeIndex.cheapestCraftCostPerResult(item);
            if (craft <= 0) {
                return null;
            }
            int base = craft + 1;
            int lo = Math.max(1, (int) Math.floor(base * 0.75));
            int hi = Math.max(base, (int) Math.ceil(base * 1.15));
            return new int[]{lo, Math.max(lo, hi)};
        }
        if (isFurnitureShopExclusive(item)) {
            // Furniture bands follow the same 0.75 and 1.15 spread around craft cost + 1 as the
            // crafted shop lines.
            int craft = FoodRecipeIndex.cheapestCraftCostPerResult(item);
            if (craft <= 0) {
                return null;
            }
            int base = craft + 1;
            int lo = Math.max(1, (int) Math.floor(base * 0.75));
            int hi = Math.max(base, (int) Math.ceil(base * 1.15));
            return new int[]{lo, Math.max(lo, hi)};
        }
        // No band: the item has no market price.
        return null;
    }

    private static int flowerFallback(Item item, ResourceLocation id) {
        // Order matters: wither_rose and flower_pot are matched by path before the tags, and an
        // item in both tags takes the tall price.
        String path = id.m_135815_();
        if (path.equals("wither_rose")) {
            return WITHER_ROSE_PRICE;
        }
        if (path.equals("flower_pot")) {
            return DEFAULT_FLOWER_POT_PRICE;
        }
        if (inTag(id, MINECRAFT_TALL_FLOWERS)) {
            return DEFAULT_TALL_FLOWER_PRICE;
        }
        if (inTag(id, MINECRAFT_SMALL_FLOWERS)) {
            return DEFAULT_SMALL_FLOWER_PRICE;
        }
        return DEFAULT_FLOWER_EXTRA_PRICE;
    }

    private static int[] flowerBand(Item item, ResourceLocation id) {
        // base is only used for the extras at the end; spore_blossom, for example, gets base 8 and
        // the band {max(4, 6), max(10, 16)} = {6, 16}.
        int base = Math.max(1, flowerFallback(item, id));
        if (id.m_135815_().equals("wither_rose")) {
            return new int[]{12, 20};
        }
        if (id.m_135815_().equals("flower_pot")) {
            return new int[]{3, 6};
        }
        if (inTag(id, MINECRAFT_TALL_FLOWERS)) {
            return new int[]{8, 14};
        }
        if (inTag(id, MINECRAFT_SMALL_FLOWERS)) {
            return new int[]{4, 8};
        }
        // The extras band is centred loosely on the fallback price, with a floor of 4 and a top of
        // at least twice the base.
        return new int[]{Math.max(4, base - 2), Math.max(base + 2, base * 2)};
    }

    /**
     * Matches paths only, and each value falls inside the matching marketBand except
     * netherite_ingot, which the clamp then lifts. Paths without a case, such as raw_coal, get 20.
     */
    private static int oreFallback(String path) {
        return switch (path) {
            case "coal", "coal_ore", "deepslate_coal_ore" -> 12;
            case "raw_iron", "iron_ore", "deepslate_iron_ore" -> 21;
            case "iron_ingot" -> 32;
            case "raw_gold", "gold_ore", "deepslate_gold_ore" -> 82;
            case "gold_ingot" -> 115;
            case "diamond", "diamond_ore", "deepslate_diamond_ore" -> 225;
            case "netherite_ingot" -> 6250;
            case "redstone", "redstone_ore", "deepslate_redstone_ore" -> 22;
            case "lapis_lazuli", "lapis_ore", "deepslate_lapis_ore" -> 22;
            case "copper_ingot" -> 35;
            case "raw_copper", "copper_ore", "deepslate_copper_ore" -> 22;
            case "emerald", "emerald_ore", "deepslate_emerald_ore" -> 250;
            case "quartz", "nether_quartz_ore" -> 4;
            default -> 20;
        };
    }

    public static OptionalInt tryGetMarketPrice(MarketData market, Item item) {
        // Non-tradeable items give an empty result; tradeable ones take the reference price from
        // MarketData with no band or floor applied here.
        if (!isTradeable(new ItemStack(item))) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(market.getReferencePrice(item));
    }

    public static void invalidateTradeableCache() {
        // Clearing the cache makes the next collectTradeableItems call rescan the registry;
        // ShopOffers.invalidate is called on every reset.
        tradeableCache = null;
        ShopOffers.invalidate();
    }

    /** Restores a previously collected tradeable listing. */
    public static void restoreTradeable(Collection<Item> items) {
        // The input is copied into a new list, so later changes to the caller's collection do not
        // reach the cache.
        tradeableCache = Collections.unmodifiableList(new ArrayList<>(items));
    }

    /** Cached listing or an empty list; never builds the full listing. */
    public static List<Item> cachedTradeableOrEmpty() {
        // Unlike collectTradeableItems, this does not trigger a registry scan when the cache is
        // empty.
        return tradeableCache == null ? List.of() : tradeableCache;
    }

    public static void warmupTradeableItems() {
        // Calling this early moves the cost of the first registry scan out of the first shop
        // request.
        collectTradeableItems();
    }

    /** Registry items that are tradeable and have a price; cached after the first call. */
    public static List<Item> collectTradeableItems() {
        // The cache is returned until invalidateTradeableCache clears it, so catalog or config
        // changes do not show up before then.
        if (tradeableCache != null) {
            return tradeableCache;
        }
        ArrayList<Item> list = new ArrayList<>();
        List<String> skipped = new ArrayList<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            if (!isTradeable(new ItemStack(item))) {
                continue;
            }
            // getBasePrice runs isTradeable again, so tradeable items pay for the check twice;
            // only a price above 0 puts an item in the listing.
            if (getBasePrice(item) > 0) {
                list.add(item);
            } else if (isSpecialtyShopExclusive(item)) {
                ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
                // At most 40 ids are kept, so the logged count is the number of ids kept, not the
                // full number skipped.
                if (id != null && skipped.size() < 40) {
                    skipped.add(id.toString());
                }
            }
        }
        if (!skipped.isEmpty()) {
            LOGGER.info("[{}] skipped {} specialty items with no resolvable price: {}",
                    "homestead_sell_veg", skipped.size(), skipped);
        }
        tradeableCache = Collections.unmodifiableList(list);
        return tradeableCache;
    }

    public static int getBuyPrice(MarketData market, Item item) {
        // If reading the config throws, the 1.15 default is kept, so a reference price of 20 still
        // gives round(23.0) = 23.
        double mul = 1.15;
        try {
            mul = SellVegConfig.BUY_PRICE_MULTIPLIER.get();
        } catch (Exception ignored) {
        }
        int buy = (int) Math.round(market.getReferencePrice(item) * mul);
        // Buy price never drops below the craft floor.
        return raiseToCraftFloor(item, buy);
    }

    /**
     * Tagged seeds count from any namespace; untagged ones only in minecraft and only with a path
     * ending in _seeds, such as wheat_seeds.
     */
    private static boolean isSeed(ResourceLocation id) {
        if (id == null) {
            return false;
        }
        if (inTag(id, new ResourceLocation("forge", "seeds"))) {
            return true;
        }
        return "minecraft".equals(id.m_135827_()) && id.m_135815_().endsWith("_seeds");
    }

    /**
     * Matches by path in any namespace, so every id ending in _crate or _bag lands on the Farm
     * shelf when shelfKind reaches this check.
     */
    private static boolean isFarmExtra(ResourceLocation id) {
        if (id == null) {
            return false;
        }
        String path = id.m_135815_();
        return path.equals("hay_block")
                || path.equals("dried_kelp_block")
                || path.equals("honeycomb")
                || path.equals("honey_block")
                || path.equals("brown_mushroom")
                || path.equals("red_mushroom")
                || path.equals("rabbit_hide")
                || path.equals("rabbit_foot")
                || path.equals("scute")
                || path.equals("rice_panicle")
                || path.equals("rice_bag")
                || path.equals("rice_bale")
                || path.equals("pods")
                || path.equals("pumpkin_slice")
                || path.equals("cantaloupe")
                || path.equals("cantaloupe_slice")
                || path.endsWith("_tea_leaves")
                || path.equals("tea_leaves")
                // Crates and bags of any namespace go on the Farm shelf.
                || path.endsWith("_crate")
                || path.endsWith("_bag");
    }

    /**
     * Only minecraft ids count: wool of any color, egg, feather and leather.
     */
    private static boolean isAnimalDrop(ResourceLocation id) {
        if (id == null) {
            return false;
        }
        return isWool(id) || isEggOrWool(id)
                || ("minecraft".equals(id.m_135827_())
                && (id.m_135815_().equals("feather") || id.m_135815_().equals("leather")));
    }

    /**
     * True for minecraft egg or any minecraft wool.
     */
    private static boolean isEggOrWool(ResourceLocation id) {
        return id != null && "minecraft".equals(id.m_135827_())
                && (id.m_135815_().equals("egg") || isWool(id));
    }

    /**
     * Matches plain wool and every color such as red_wool, in the minecraft namespace only.
     */
    private static boolean isWool(ResourceLocation id) {
        return id != null && "minecraft".equals(id.m_135827_())
                && (id.m_135815_().equals("wool") || id.m_135815_().endsWith("_wool"));
    }

    /**
     * The item is looked up from the id and the tag key is rebuilt on each call; a null lookup
     * gives false.
     */
    private static boolean inTag(ResourceLocation id, ResourceLocation tagId) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) {
            return false;
        }
        TagKey<Item> key = TagKey.m_203882_(ForgeRegistries.ITEMS.getRegistryKey(), tagId);
        return item.m_204114_().m_203656_(key);
    }

    private static Map<ResourceLocation, Integer> loadBasePrices() {
        Map<ResourceLocation, Integer> map = new HashMap<>();
        // The two seeded prices are in place even when the JSON is missing or unreadable; JSON
        // entries with the same keys overwrite them.
        map.put(new ResourceLocation("minecraft:wheat"), WHEAT_ANCHOR_PRICE);
        map.put(new ResourceLocation("minecraft:diamond"), 225);
        InputStream stream = PriceCatalog.class.getResourceAsStream("/data/homestead_sell_veg/price_catalog/default.json");
        // A missing resource leaves only the two seeded prices.
        if (stream == null) {
            return map;
        }
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("items")) {
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("items").entrySet()) {
                    // Each key must parse as a resource id and each value as an int; a bad entry
                    // throws and ends the loop.
                    map.put(new ResourceLocation(entry.getKey()), entry.getValue().getAsInt());
                }
            }
        } catch (Exception ex) {
            // Entries read before the failure stay in the map, so a partly bad file still prices
            // its earlier items.
            LOGGER.warn("[{}] Failed loading price catalog JSON: {}", "homestead_sell_veg", ex.toString());
        }
        return map;
    }

    private static Map<ResourceLocation, int[]> listedBands() {
        // Every id here bypasses the craft floor and takes its band from this map instead of
        // categoryBand.
        Map<ResourceLocation, int[]> bands = new HashMap<>();
        bands.put(new ResourceLocation("minecraft:rabbit_hide"), new int[]{20, 30});
        bands.put(new ResourceLocation("minecraft:rabbit_foot"), new int[]{30, 40});
        bands.put(new ResourceLocation("farmersdelight:milk_bottle"), new int[]{8, 14});
        // Empty vessels.
        bands.put(new ResourceLocation("minecraft:bowl"), new int[]{3, 6});
        bands.put(new ResourceLocation("minecraft:glass_bottle"), new int[]{4, 8});
        bands.put(new ResourceLocation("minecraft:honeycomb"), new int[]{10, 20});
        bands.put(new ResourceLocation("minecraft:honey_bottle"), new int[]{12, 26});
        bands.put(new ResourceLocation("minecraft:honey_block"), new int[]{40, 75});
        bands.put(new ResourceLocation("minecraft:quartz"), new int[]{3, 5});
        bands.put(new ResourceLocation("minecraft:nether_quartz_ore"), new int[]{3, 5});
        bands.put(new ResourceLocation("minecraft:quartz_block"), new int[]{28, 45});
        bands.put(new ResourceLocation("minecraft:hay_block"), new int[]{70, 110});
        // Melons and cantaloupes.
        bands.put(new ResourceLocation("minecraft:melon"), new int[]{8, 14});
        bands.put(new ResourceLocation("minecraft:melon_slice"), new int[]{3, 6});
        bands.put(new ResourceLocation("delightful:cantaloupe"), new int[]{8, 14});
        bands.put(new ResourceLocation("delightful:cantaloupe_slice"), new int[]{3, 6});
        bands.put(new ResourceLocation("delightful:cantaloupe_seeds"), new int[]{1, 3});
        bands.put(new ResourceLocation("farmersdelight:pumpkin_slice"), new int[]{2, 5});
        bands.put(new ResourceLocation("farmersdelight:tomato_seeds"), new int[]{1, 3});
        bands.put(new ResourceLocation("farmersdelight:cabbage_seeds"), new int[]{1, 3});
        bands.put(new ResourceLocation("youkaishomecoming:tea_seeds"), new int[]{1, 3});
        bands.put(new ResourceLocation("youkaishomecoming:pods"), new int[]{5, 10});
        bands.put(new ResourceLocation("youkaishomecoming:soybean"), new int[]{5, 10});
        bands.put(new ResourceLocation("youkaishomecoming:tea_leaves"), new int[]{8, 14});
        bands.put(new ResourceLocation("youkaishomecoming:green_tea_leaves"), new int[]{10, 16});
        bands.put(new ResourceLocation("youkaishomecoming:black_tea_leaves"), new int[]{12, 20});
        bands.put(new ResourceLocation("youkaishomecoming:oolong_tea_leaves"), new int[]{12, 20});
        bands.put(new ResourceLocation("youkaishomecoming:white_tea_leaves"), new int[]{12, 20});
        bands.put(new ResourceLocation("youkaishomecoming:dark_tea_leaves"), new int[]{12, 20});
        bands.put(new ResourceLocation("youkaishomecoming:yellow_tea_leaves"), new int[]{12, 20});
        // Farmer's Delight crops.
        bands.put(new ResourceLocation("farmersdelight:rice_panicle"), new int[]{5, 10});
        bands.put(new ResourceLocation("farmersdelight:rice"), new int[]{5, 10});
        bands.put(new ResourceLocation("farmersdelight:tomato"), new int[]{5, 10});
        bands.put(new ResourceLocation("farmersdelight:onion"), new int[]{5, 10});
        bands.put(new ResourceLocation("farmersdelight:cabbage"), new int[]{5, 10});
        // Crates and bags.
        bands.put(new ResourceLocation("farmersdelight:potato_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("farmersdelight:carrot_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("farmersdelight:beetroot_crate"), new int[]{48, 80});
        bands.put(new ResourceLocation("farmersdelight:tomato_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("farmersdelight:onion_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("farmersdelight:cabbage_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("farmersdelight:rice_bag"), new int[]{55, 90});
        bands.put(new ResourceLocation("farmersdelight:rice_bale"), new int[]{55, 90});
        bands.put(new ResourceLocation("farmersdelight:straw"), new int[]{2, 4});
        bands.put(new ResourceLocation("youkaishomecoming:pod_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("youkaishomecoming:cucumber_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("youkaishomecoming:red_grape_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("youkaishomecoming:white_grape_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("youkaishomecoming:black_grape_crate"), new int[]{55, 90});
        bands.put(new ResourceLocation("youkaishomecoming:soybean_bag"), new int[]{55, 90});
        bands.put(new ResourceLocation("youkaishomecoming:redbean_bag"), new int[]{55, 90});
        bands.put(new ResourceLocation("youkaishomecoming:coffee_bean_bag"), new int[]{55, 90});
        // Tea bags.
        bands.put(new ResourceLocation("youkaishomecoming:tea_leaf_bag"), new int[]{68, 113});
        bands.put(new ResourceLocation("youkaishomecoming:green_tea_bag"), new int[]{81, 135});
        bands.put(new ResourceLocation("youkaishomecoming:black_tea_bag"), new int[]{101, 169});
        bands.put(new ResourceLocation("youkaishomecoming:oolong_tea_bag"), new int[]{101, 169});
        bands.put(new ResourceLocation("youkaishomecoming:white_tea_bag"), new int[]{101, 169});
        bands.put(new ResourceLocation("youkaishomecoming:dark_tea_bag"), new int[]{101, 169});
        bands.put(new ResourceLocation("youkaishomecoming:yellow_tea_bag"), new int[]{101, 169});
        bands.put(new ResourceLocation("minecraft:dried_kelp_block"), new int[]{40, 70});
        bands.put(new ResourceLocation("minecraft:bone"), new int[]{1, 4});
        bands.put(new ResourceLocation("minecraft:bone_meal"), new int[]{3, 6});
        bands.put(new ResourceLocation("minecraft:brown_mushroom"), new int[]{5, 10});
        bands.put(new ResourceLocation("minecraft:red_mushroom"), new int[]{5, 10});
        bands.put(new ResourceLocation("minecraft:string"), new int[]{3, 6});
        bands.put(new ResourceLocation("minecraft:ink_sac"), new int[]{6, 12});
        bands.put(new ResourceLocation("minecraft:glow_ink_sac"), new int[]{8, 16});
        bands.put(new ResourceLocation("minecraft:scute"), new int[]{30, 70});
        // Animal drops.
        bands.put(new ResourceLocation("minecraft:egg"), new int[]{3, 8});
        bands.put(new ResourceLocation("minecraft:feather"), new int[]{2, 8});
        bands.put(new ResourceLocation("minecraft:leather"), new int[]{8, 28});
        bands.put(new ResourceLocation("minecraft:gunpowder"), new int[]{15, 20});
        bands.put(new ResourceLocation("minecraft:paper"), new int[]{2, 5});
        // Common stone and sediment.
        bands.put(new ResourceLocation("minecraft:stone"), new int[]{1, 3});
        bands.put(new ResourceLocation("minecraft:cobblestone"), new int[]{1, 3});
        bands.put(new ResourceLocation("minecraft:diorite"), new int[]{1, 3});
        bands.put(new ResourceLocation("minecraft:andesite"), new int[]{1, 3});
        bands.put(new ResourceLocation("minecraft:granite"), new int[]{1, 3});
        bands.put(new ResourceLocation("minecraft:calcite"), new int[]{1, 3});
        bands.put(new ResourceLocation("minecraft:sand"), new int[]{1, 3});
        bands.put(new ResourceLocation("minecraft:gravel"), new int[]{1, 3});
        bands.put(new ResourceLocation("minecraft:chicken"), new int[]{12, 14});
        bands.put(new ResourceLocation("minecraft:porkchop"), new int[]{12, 14});
        bands.put(new ResourceLocation("minecraft:beef"), new int[]{25, 30});
        bands.put(new ResourceLocation("minecraft:mutton"), new int[]{18, 22});
        // Flower shop vine and leaves.
        bands.put(new ResourceLocation("minecraft:vine"), new int[]{DEFAULT_FLOWER_VINE_MIN, DEFAULT_FLOWER_VINE_MAX});
        // Leaves are pinned to a price of 1; FLOWER_SHOP_LEAVES must already be built when this
        // runs.
        FLOWER_SHOP_LEAVES.forEach(id -> bands.put(id, new int[]{1, 1}));
        // Runs last, so for ids in both places, such as stone and granite, the Build band replaces
        // the earlier entry; both give {1, 3} here.
        putBuildShopBands(bands);
        return bands;
    }

    private static Set<ResourceLocation> buildShopExclusiveSet() {
        // Reads DYE_COLOR_SUFFIXES and the Build path arrays, so all of them must be declared
        // above this set's field.
        Set<ResourceLocation> set = new HashSet<>();
        set.add(new ResourceLocation("minecraft:stone"));
        set.add(new ResourceLocation("minecraft:deepslate"));
        set.add(new ResourceLocation("minecraft:cobbled_deepslate"));
        set.add(new ResourceLocation("minecraft:granite"));
        set.add(new ResourceLocation("minecraft:andesite"));
        set.add(new ResourceLocation("minecraft:diorite"));
        set.add(new ResourceLocation("minecraft:calcite"));
        set.add(new ResourceLocation("minecraft:mossy_stone_bricks"));
        set.add(new ResourceLocation("minecraft:dirt"));
        set.add(new ResourceLocation("minecraft:grass_block"));
        set.add(new ResourceLocation("minecraft:moss_block"));
        set.add(new ResourceLocation("minecraft:podzol"));
        set.add(new ResourceLocation("minecraft:mud"));
        set.add(new ResourceLocation("minecraft:packed_mud"));
        set.add(new ResourceLocation("minecraft:brown_mushroom_block"));
        set.add(new ResourceLocation("minecraft:red_mushroom_block"));
        set.add(new ResourceLocation("minecraft:mushroom_stem"));
        set.add(new ResourceLocation("minecraft:terracotta"));
        for (String color : DYE_COLOR_SUFFIXES) {
            set.add(new ResourceLocation("minecraft", color + "_terracotta"));
            set.add(new ResourceLocation("minecraft", color + "_concrete"));
            set.add(new ResourceLocation("minecraft", color + "_concrete_powder"));
            set.add(new ResourceLocation("minecraft", color + "_stained_glass"));
        }
        for (String log : BUILD_LOG_PATHS) {
            set.add(new ResourceLocation("minecraft", log));
        }
        for (String wood : BUILD_WOOD_PATHS) {
            set.add(new ResourceLocation("minecraft", wood));
        }
        for (String coral : BUILD_CORAL_BLOCK_PATHS) {
            set.add(new ResourceLocation("minecraft", coral));
        }
        for (String froglight : BUILD_FROGLIGHT_PATHS) {
            set.add(new ResourceLocation("minecraft", froglight));
        }
        set.add(new ResourceLocation("minecraft:end_rod"));
        set.add(new ResourceLocation("minecraft:shroomlight"));
        // Also dual-listed on the Furniture shelf.
        set.add(new ResourceLocation("minecraft:campfire"));
        set.add(new ResourceLocation("minecraft:lantern"));
        // Set.copyOf returns an unmodifiable set, so the field cannot be changed after class
        // initialization.
        return Set.copyOf(set);
    }

    private static Set<ResourceLocation> flowerShopLeafSet() {
        HashSet<ResourceLocation> set = new HashSet<>();
        for (String leaf : FLOWER_LEAF_PATHS) {
            set.add(new ResourceLocation("minecraft", leaf));
        }
        return Set.copyOf(set);
    }

    private static Set<ResourceLocation> redstoneShopExclusiveSet() {
        // note_block and jukebox are also furniture dual-listed; shelfKind checks redstone first,
        // so they show on REDSTONE.
        return Set.of(
                new ResourceLocation("minecraft:redstone_torch"),
                new ResourceLocation("minecraft:repeater"),
                new ResourceLocation("minecraft:comparator"),
                new ResourceLocation("minecraft:piston"),
                new ResourceLocation("minecraft:sticky_piston"),
                new ResourceLocation("minecraft:observer"),
                new ResourceLocation("minecraft:hopper"),
                new ResourceLocation("minecraft:dropper"),
                new ResourceLocation("minecraft:dispenser"),
                new ResourceLocation("minecraft:daylight_detector"),
                new ResourceLocation("minecraft:redstone_lamp"),
                new ResourceLocation("minecraft:lever"),
                new ResourceLocation("minecraft:tripwire_hook"),
                new ResourceLocation("minecraft:target"),
                new ResourceLocation("minecraft:note_block"),
                new ResourceLocation("minecraft:jukebox"),
                new ResourceLocation("minecraft:rail"),
                new ResourceLocation("minecraft:powered_rail"),
                new ResourceLocation("minecraft:detector_rail"),
                new ResourceLocation("minecraft:activator_rail"),
                new ResourceLocation("minecraft:minecart"),
                new ResourceLocation("minecraft:chest_minecart"),
                new ResourceLocation("minecraft:furnace_minecart"),
                new ResourceLocation("minecraft:hopper_minecart"),
                new ResourceLocation("minecraft:tnt_minecart"),
                new ResourceLocation("minecraft:chain"),
                new ResourceLocation("minecraft:stone_button"),
                new ResourceLocation("minecraft:oak_button"),
                new ResourceLocation("minecraft:polished_blackstone_button"),
                new ResourceLocation("minecraft:stone_pressure_plate"),
                new ResourceLocation("minecraft:oak_pressure_plate"),
                new ResourceLocation("minecraft:polished_blackstone_pressure_plate"),
                new ResourceLocation("minecraft:light_weighted_pressure_plate"),
                new ResourceLocation("minecraft:heavy_weighted_pressure_plate")
        );
    }

    private static Set<ResourceLocation> weaponShopExclusiveSet() {
        return Set.of(
                new ResourceLocation("minecraft:wooden_sword"),
                new ResourceLocation("minecraft:stone_sword"),
                new ResourceLocation("minecraft:iron_sword"),
                new ResourceLocation("minecraft:golden_sword"),
                new ResourceLocation("minecraft:diamond_sword"),
                new ResourceLocation("minecraft:netherite_sword"),
                new ResourceLocation("minecraft:bow"),
                new ResourceLocation("minecraft:crossbow"),
                new ResourceLocation("minecraft:trident"),
                new ResourceLocation("minecraft:shield")
        );
    }

    private static Set<ResourceLocation> armorShopExclusiveSet() {
        Set<ResourceLocation> set = new HashSet<>();
        // Six materials times four pieces gives 24 armor ids before the four horse armors.
        for (String mat : new String[] {"leather", "chainmail", "iron", "golden", "diamond", "netherite"}) {
            set.add(new ResourceLocation("minecraft", mat + "_helmet"));
            set.add(new ResourceLocation("minecraft", mat + "_chestplate"));
            set.add(new ResourceLocation("minecraft", mat + "_leggings"));
            set.add(new ResourceLocation("minecraft", mat + "_boots"));
        }
        // Horse armor.
        set.add(new ResourceLocation("minecraft:leather_horse_armor"));
        set.add(new ResourceLocation("minecraft:iron_horse_armor"));
        set.add(new ResourceLocation("minecraft:golden_horse_armor"));
        set.add(new ResourceLocation("minecraft:diamond_horse_armor"));
        return Set.copyOf(set);
    }

    private static Set<ResourceLocation> farmToolShopExclusiveSet() {
        HashSet<ResourceLocation> set = new HashSet<>();
        // Six materials times two tools gives 12 ids; shears, lead and three farmersdelight items
        // bring the set to 17.
        for (String mat : new String[] {"wooden", "stone", "iron", "golden", "diamond", "netherite"}) {
            set.add(new ResourceLocation("minecraft", mat + "_hoe"));
            set.add(new ResourceLocation("minecraft", mat + "_shovel"));
        }
        set.add(new ResourceLocation("minecraft:shears"));
        set.add(new ResourceLocation("minecraft:lead"));
        set.add(new ResourceLocation("farmersdelight:organic_compost"));
        set.add(new ResourceLocation("farmersdelight:straw"));
        set.add(new ResourceLocation("farmersdelight:rich_soil"));
        return Set.copyOf(set);
    }

    private static Set<ResourceLocation> farmToolDualListedSet() {
        // bone_meal and composter are marked as shared with another shelf rather than owned by the
        // farm-tool shelf.
        return Set.of(
                new ResourceLocation("minecraft:bone_meal"),
                new ResourceLocation("minecraft:composter")
        );
    }

    private static Set<ResourceLocation> furnitureVanillaWhitelist() {
        HashSet<ResourceLocation> set = new HashSet<>();
        // Eleven woods times five shapes gives 55 ids, and the color loop below adds 64 more.
        String[] woods = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove",
                "cherry", "bamboo", "crimson", "warped"};
        for (String wood : woods) {
            set.add(new ResourceLocation("minecraft", wood + "_door"));
            set.add(new ResourceLocation("minecraft", wood + "_trapdoor"));
            set.add(new ResourceLocation("minecraft", wood + "_fence_gate"));
            set.add(new ResourceLocation("minecraft", wood + "_sign"));
            set.add(new ResourceLocation("minecraft", wood + "_hanging_sign"));
        }
        for (String color : DYE_COLOR_SUFFIXES) {
            set.add(new ResourceLocation("minecraft", color + "_bed"));
            set.add(new ResourceLocation("minecraft", color + "_carpet"));
            set.add(new ResourceLocation("minecraft", color + "_candle"));
            set.add(new ResourceLocation("minecraft", color + "_candle_cake"));
        }
        set.add(new ResourceLocation("minecraft:bookshelf"));
        set.add(new ResourceLocation("minecraft:lectern"));
        set.add(new ResourceLocation("minecraft:chest"));
        set.add(new ResourceLocation("minecraft:barrel"));
        set.add(new ResourceLocation("minecraft:armor_stand"));
        set.add(new ResourceLocation("minecraft:painting"));
        set.add(new ResourceLocation("minecraft:item_frame"));
        set.add(new ResourceLocation("minecraft:glow_item_frame"));
        set.add(new ResourceLocation("minecraft:clock"));
        set.add(new ResourceLocation("minecraft:lantern"));
        set.add(new ResourceLocation("minecraft:soul_lantern"));
        set.add(new ResourceLocation("minecraft:campfire"));
        set.add(new ResourceLocation("minecraft:soul_campfire"));
        set.add(new ResourceLocation("minecraft:candle"));
        set.add(new ResourceLocation("minecraft:candle_cake"));
        set.add(new ResourceLocation("minecraft:ladder"));
        set.add(new ResourceLocation("minecraft:scaffolding"));
        set.add(new ResourceLocation("minecraft:composter"));
        set.add(new ResourceLocation("minecraft:smithing_table"));
        set.add(new ResourceLocation("minecraft:grindstone"));
        set.add(new ResourceLocation("minecraft:loom"));
        set.add(new ResourceLocation("minecraft:cartography_table"));
        set.add(new ResourceLocation("minecraft:note_block"));
        set.add(new ResourceLocation("minecraft:jukebox"));
        set.add(new ResourceLocation("minecraft:iron_door"));
        set.add(new ResourceLocation("minecraft:iron_trapdoor"));
        return Set.copyOf(set);
    }

    /** Fixed bands for Build shelf blocks; craft-priced wood is left out. */
    private static void putBuildShopBands(Map<ResourceLocation, int[]> bands) {
        // The first matching rule wins through continue, so the order matters: mushroom_stem ends
        // in _stem but gets {2, 3} because its exact-name rule comes before the log suffix rule.
        for (ResourceLocation id : BUILD_SHOP_EXCLUSIVE) {
            String path = id.m_135815_();
            // Skipping craft-priced wood keeps it out of LISTED_BANDS; a listed band would exempt
            // it from the craft floor and replace its craft-based band in marketBand.
            if (isBuildCraftPricedWood(id)) {
                continue;
            }
            if (path.equals("campfire")) {
                bands.put(id, new int[]{20, 32});
                continue;
            }
            if (path.equals("lantern")) {
                bands.put(id, new int[]{32, 48});
                continue;
            }
            // Both plain concrete and concrete powder share {13, 16}; the powder test comes first,
            // but either suffix gives the same band.
            if (path.endsWith("_concrete_powder") || path.endsWith("_concrete")) {
                bands.put(id, new int[]{13, 16});
                continue;
            }
            if (path.endsWith("_stained_glass")) {
                bands.put(id, new int[]{3, 5});
                continue;
            }
            if (path.equals("dirt")
                    || path.equals("grass_block")
                    || path.equals("moss_block")) {
                bands.put(id, new int[]{1, 1});
                continue;
            }
            if (path.equals("podzol")
                    || path.equals("brown_mushroom_block")
                    || path.equals("red_mushroom_block")
                    || path.equals("mushroom_stem")) {
                bands.put(id, new int[]{2, 3});
                continue;
            }
            if (path.equals("mud")) {
                bands.put(id, new int[]{1, 2});
                continue;
            }
            if (path.equals("packed_mud")) {
                bands.put(id, new int[]{8, 10});
                continue;
            }
            if (path.equals("mossy_stone_bricks")) {
                bands.put(id, new int[]{4, 4});
                continue;
            }
            if (path.endsWith("_log") || path.endsWith("_stem")) {
                bands.put(id, new int[]{LOG_BUILD_MIN, LOG_BUILD_MAX});
                continue;
            }
            if (path.endsWith("_coral_block")) {
                bands.put(id, new int[]{CORAL_BUILD_MIN, CORAL_BUILD_MAX});
                continue;
            }
            if (path.endsWith("_froglight")) {
                bands.put(id, new int[]{FROGLIGHT_BUILD_MIN, FROGLIGHT_BUILD_MAX});
                continue;
            }
            if (path.equals("end_rod")) {
                bands.put(id, new int[]{END_ROD_BUILD_MIN, END_ROD_BUILD_MAX});
                continue;
            }
            if (path.equals("shroomlight")) {
                bands.put(id, new int[]{SHROOMLIGHT_BUILD_MIN, SHROOMLIGHT_BUILD_MAX});
                continue;
            }
            bands.put(id, new int[]{CHEAP_BUILD_MIN, CHEAP_BUILD_MAX});
        }
    }
}
