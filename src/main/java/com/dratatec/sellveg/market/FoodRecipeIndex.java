/*
 * Indexes the server's recipes by result item and by output fluid, then derives sell prices and
 * per-unit craft costs by recursively pricing each recipe's ingredient slots and input fluids.
 * rebuild fills the indexes and then either restores prices from a persisted snapshot whose
 * fingerprint matches the loaded mods and recipe ids, or recomputes them; in both cases it saves a
 * fresh snapshot. priceFor and cheapestCraftCostPerResult share the static caches and recurse
 * through sumIngredients, quoteSlot, nestedPrice and fluidCostPerMb. They carry visiting sets that
 * stop cycles and cap nesting depth. Items linked to a recipe-produced fluid are also priced from
 * that fluid's cost plus their container. All state is static, so queries see recipes only after
 * rebuild has run.
 */
package com.dratatec.sellveg.market;

import com.dratatec.sellveg.shop.ShopOffers;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Caches server recipes and computes deterministic veg prices from ingredient/base costs. */
public final class FoodRecipeIndex {
    private static final Logger LOGGER = LoggerFactory.getLogger(FoodRecipeIndex.class);
    /**
     * Recipe manager and registry access from the last rebuild. They are null after clear, which
     * makes cheapestCraftCostPerResult and isLuxuryCraftOf return early.
     */
    private static RecipeManager recipes;
    private static RegistryAccess access;
    /**
     * Result item to every recipe producing it, keyed by reference. A recipe with an empty result
     * is filed under its extra outputs instead.
     */
    private static final Map<Item, List<Recipe<?>>> byResult = new IdentityHashMap<>();
    /**
     * Fluid id string to the recipes that output that fluid. fluidCostPerMb and linkFluidBottles
     * read it.
     */
    private static final Map<String, List<Recipe<?>>> byOutputFluid = new HashMap<>();
    /**
     * Final prices for food and non-food items alike. priceFor writes it at every recursion level,
     * and applySnapshot can restore it.
     */
    private static final Map<Item, Integer> priceCache = new IdentityHashMap<>();
    /**
     * Craft cost per single result item. A stored 0 means no priced craft path was found, and it
     * is cached like any other value.
     */
    private static final Map<Item, Integer> craftCostCache = new IdentityHashMap<>();
    /**
     * For each expensive item, whether it is a luxury craft of a given base item. Each pair's
     * recipes are therefore scanned only once.
     */
    private static final Map<Item, Map<Item, Boolean>> luxuryCraftCache = new IdentityHashMap<>();
    /**
     * Cheapest cost per mB for each fluid id. A stored 0 means no recipe gave a usable cost.
     */
    private static final Map<String, Double> fluidCostPerMb = new HashMap<>();
    private static final Map<Item, BottleFill> bottleFills = new IdentityHashMap<>();
    /**
     * Positive catalog base prices found by nestedPrice, so PriceCatalog.getBasePrice is asked at
     * most once per item until the next rebuild.
     */
    private static final Map<Item, Integer> establishedPriceCache = new IdentityHashMap<>();
    /**
     * Items whose catalog base-price lookup is in progress. It stops getBasePrice from re-entering
     * nestedPrice for the same item.
     */
    private static final Set<Item> establishingPrice = Collections.newSetFromMap(new IdentityHashMap<>());
    private FoodRecipeIndex() {}

    /**
     * One ingredient slot's chosen cost, the item behind that cost, and every non-output item the
     * slot accepts. isLuxurySubstituteSlot compares slots through the options list.
     */
    private static final class SlotQuote {
        private final int cost;
        private final Item cheapestItem;
        private final List<Item> options;

        private SlotQuote(int cost, Item cheapestItem, List<Item> options) {
            this.cost = cost;
            this.cheapestItem = cheapestItem;
            this.options = options;
        }
    }

    /** Drop all cached recipe/price state. */
    public static void clear() {
        // The tradeable cache is invalidated too, because PriceCatalog builds it from these
        // prices.
        recipes = null;
        access = null;
        byResult.clear();
        byOutputFluid.clear();
        priceCache.clear();
        craftCostCache.clear();
        luxuryCraftCache.clear();
        fluidCostPerMb.clear();
        bottleFills.clear();
        establishedPriceCache.clear();
        establishingPrice.clear();
        PriceCatalog.invalidateTradeableCache();
    }
    /** Re-index the server's recipes, then load or rebuild the persisted price cache. */
    public static void rebuild(MinecraftServer server) {
        recipes = server.m_129894_();
        access = server.m_206579_();
        // Caches are emptied before the null check, so a failed rebuild leaves no stale prices
        // behind.
        byResult.clear();
        byOutputFluid.clear();
        priceCache.clear();
        craftCostCache.clear();
        luxuryCraftCache.clear();
        fluidCostPerMb.clear();
        bottleFills.clear();
        establishedPriceCache.clear();
        establishingPrice.clear();
        if (recipes == null || access == null) {
            PriceCatalog.invalidateTradeableCache();
            return;
        }
        // A recipe that throws is skipped from that point on, so it may be only partly indexed.
        for (Recipe<?> recipe : recipes.m_44051_()) {
            try {
                ItemStack result = recipe.m_8043_(access);
                if (!result.m_41619_())
                    byResult.computeIfAbsent(result.m_41720_(), key -> new ArrayList<>()).add(recipe);
                else {
                    for (ItemStack extra : RecipeFieldBags.extraOutputs(recipe)) {
                        // Extra outputs are consulted only when the main result is empty.
                        if (!extra.m_41619_() && PriceMath.indexExtraOutput(true, false))
                            byResult.computeIfAbsent(extra.m_41720_(), key -> new ArrayList<>()).add(recipe);
                    }
                }
                // Fluid outputs are indexed whether or not the recipe also has an item result.
                for (FluidStack fluid : RecipeFieldBags.outputFluids(recipe)) {
                    String id = fluidId(fluid);
                    if (id != null) byOutputFluid.computeIfAbsent(id, key -> new ArrayList<>()).add(recipe);
                }
            } catch (Exception ignored) {}
        }
        // Bottle links are built only after every fluid-producing recipe is in byOutputFluid.
        linkFluidBottles();
        PriceCatalog.invalidateTradeableCache();
        ShopOffers.invalidate();
        String fingerprint = currentFingerprint();
        PriceCacheSavedData store = PriceCacheSavedData.get(server);
        // A snapshot counts as a hit only if its fingerprint matches and its tradeable list is
        // non-empty. A snapshot saved with no tradeable items is therefore recomputed.
        boolean cacheHit = store.snapshot().matches(fingerprint) && !store.snapshot().tradeable().isEmpty();
        // The timer covers only the cache load or rebuild, not recipe indexing.
        long started = System.nanoTime();
        if (cacheHit) {
            applySnapshot(store.snapshot());
            // Warmup still runs on a hit, so anything the snapshot lacks is computed, and the
            // merged caches are saved back.
            ensureCatalogWarm();
            store.replace(dumpSnapshot(fingerprint));
            LOGGER.info("Loaded homestead sell veg price cache ({} prices, {} crafts, {} tradeable) in {} ms",
                    priceCache.size(), craftCostCache.size(), PriceCatalog.cachedTradeableOrEmpty().size(),
                    (System.nanoTime() - started) / 1_000_000L);
            return;
        }
        ensureCatalogWarm();
        store.replace(dumpSnapshot(fingerprint));
        LOGGER.info("Rebuilt homestead sell veg price cache ({} prices, {} crafts, {} tradeable) in {} ms",
                priceCache.size(), craftCostCache.size(), PriceCatalog.cachedTradeableOrEmpty().size(),
                (System.nanoTime() - started) / 1_000_000L);
    }
    /** Build the tradeable + craft-cost caches right after {@link #rebuild}. */
    private static void ensureCatalogWarm() {
        // The tradeable list must be warmed first, because warmupCraftCosts iterates it. Shop
        // offers come last because they read the finished prices.
        PriceCatalog.warmupTradeableItems();
        warmupCraftCosts();
        ShopOffers.warmup();
    }

    /**
     * Mod id@version strings and recipe ids are each sorted, so iteration order does not affect
     * the result. Adding, removing or updating a mod, or changing any recipe id, produces a
     * different fingerprint.
     */
    private static String currentFingerprint() {
        List<String> mods = new ArrayList<>();
        ModList.get().getMods().forEach(mod -> mods.add(mod.getModId() + "@" + mod.getVersion()));
        Collections.sort(mods);
        List<String> recipeIds = new ArrayList<>();
        for (Recipe<?> recipe : recipes.m_44051_())
            recipeIds.add(recipe.m_6423_().toString());
        Collections.sort(recipeIds);
        return PriceCacheSnapshot.fingerprint(mods, recipeIds.size(), PriceCacheSnapshot.recipeHash(recipeIds));
    }

    /**
     * Ids that no longer resolve come back as Items.f_41852_ and are dropped, so entries for items
     * that are no longer registered are ignored.
     */
    private static void applySnapshot(PriceCacheSnapshot snapshot) {
        priceCache.clear();
        for (Map.Entry<String, Integer> entry : snapshot.prices().entrySet()) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.getKey()));
            if (item != Items.f_41852_)
                priceCache.put(item, entry.getValue());
        }
        List<Item> tradeable = new ArrayList<>();
        for (String id : snapshot.tradeable()) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
            if (item != Items.f_41852_)
                tradeable.add(item);
        }
        PriceCatalog.restoreTradeable(tradeable);
        for (Map.Entry<String, Integer> entry : snapshot.crafts().entrySet()) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.getKey()));
            if (item != Items.f_41852_)
                craftCostCache.put(item, entry.getValue());
        }
    }

    /** Warm the craft-cost cache for every tradeable item (after {@link PriceCatalog} warmup). */
    private static void warmupCraftCosts() {
        for (Item item : PriceCatalog.cachedTradeableOrEmpty())
            cheapestCraftCostPerResult(item);
    }

    /**
     * Converts the reference-keyed caches into id strings for persistence. LinkedHashMap keeps the
     * source maps' iteration order, and items without a registry id are left out.
     */
    private static PriceCacheSnapshot dumpSnapshot(String fingerprint) {
        Map<String, Integer> prices = new LinkedHashMap<>();
        for (Map.Entry<Item, Integer> entry : priceCache.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(entry.getKey());
            if (id != null) prices.put(id.toString(), entry.getValue());
        }
        List<String> tradeable = new ArrayList<>();
        for (Item item : PriceCatalog.cachedTradeableOrEmpty()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            if (id != null) tradeable.add(id.toString());
        }
        Map<String, Integer> crafts = new LinkedHashMap<>();
        for (Map.Entry<Item, Integer> entry : craftCostCache.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(entry.getKey());
            if (id != null) crafts.put(id.toString(), entry.getValue());
        }
        return new PriceCacheSnapshot(fingerprint, prices, tradeable, crafts);
    }

    /** Inspect cached prices without triggering ingredient resolution; 0 when not cached. */
    public static int cachedFoodPriceOrZero(Item item) {
        Integer cached = priceCache.get(item);
        return cached == null ? 0 : cached;
    }

    public static int priceFor(Item item) {
        Integer cached = priceCache.get(item);
        if (cached != null) return cached;
        // Each top-level call starts with fresh visiting sets, so cycle tracking does not leak
        // between queries.
        int priced = priceFor(item, new HashSet<>(), new HashSet<>());
        priceCache.put(item, priced);
        return priced;
    }

    /**
     * Recursive pricing. A cache hit returns at once. Reaching the depth cap, or revisiting an
     * item already on the current chain, returns 0 for that branch.
     */
    static int priceFor(Item item, Set<Item> visiting, Set<String> visitingFluids) {
        Integer cached = priceCache.get(item);
        if (cached != null) return cached;
        if (visiting.size() >= PriceMath.MAX_CRAFT_NESTING) return 0;
        if (!visiting.add(item)) return 0;
        FoodProperties food = item.m_41473_();
        if (food == null) {
            // Non-food items take their material price from PriceCatalog, and that price is cached
            // here as well.
            int material = PriceCatalog.materialBasePrice(item, visiting, visitingFluids);
            visiting.remove(item);
            priceCache.put(item, material);
            return material;
        }
        // Saturation is the modifier times nutrition. For example, nutrition 6 with modifier 0.6
        // gives 3.6.
        double hunger = food.m_38744_(), saturation = food.m_38745_() * food.m_38744_();
        int buffs = 0, debuffs = 0;
        // Effects are counted as buffs or debuffs by the effect's beneficial flag. Null instances
        // are skipped.
        for (Pair<MobEffectInstance, Float> pair : food.m_38749_()) {
            MobEffectInstance inst = pair.getFirst();
            if (inst == null) continue;
            MobEffect effect = inst.m_19544_();
            if (effect.m_19486_()) buffs++;
            else debuffs++;
        }
        List<Recipe<?>> matches = recipesFor(item);
        int best = Integer.MAX_VALUE;
        // Each usable recipe yields a per-item material cost, which FoodPriceMath prices together
        // with the food stats. The lowest priced recipe wins.
        for (Recipe<?> recipe : matches) {
            if (skipRecipeForPricing(recipe, item)) continue;
            MaterialSum sum = sumIngredients(recipe, item, visiting, visitingFluids);
            if (sum.invalid) continue;
            ItemStack vanilla = ItemStack.f_41583_;
            try {
                // Falls back to the fixed registry access when none is held. If the call throws,
                // the stack stays empty and outputCount works from the other arguments.
                vanilla = recipe.m_8043_(access == null ? RegistryAccess.f_243945_ : access);
            } catch (Exception ignored) {}
            int count = RecipeFieldBags.outputCount(recipe, vanilla, new ItemStack(item));
            // For example, ingredients totalling 30 with a yield of 3 give 10 per item.
            double perItem = sum.cost / count;
            int priced = FoodPriceMath.compute(perItem, sum.ingredientCount, hunger, saturation, buffs, debuffs);
            best = Math.min(best, priced);
        }
        int bottled = priceFromBottleFill(item, hunger, saturation, buffs, debuffs, visiting, visitingFluids);
        // The fluid-fill price only competes when it is positive.
        if (bottled > 0) best = Math.min(best, bottled);
        if (best == Integer.MAX_VALUE)
            best = FoodPriceMath.compute(0.0, 0, hunger, saturation, buffs, debuffs);
        // The item leaves the chain so sibling branches can reach it, although they will then hit
        // the cache.
        visiting.remove(item);
        priceCache.put(item, best);
        return best;
    }
    /**
     * Cheapest deterministic cost **per single result item** to craft this item from base ingredients.
     * Returns 0 when no all-known craft path exists.
     */
    public static int cheapestCraftCostPerResult(Item item) {
        if (recipes == null || access == null || item == null) return 0;
        Integer cached = craftCostCache.get(item);
        if (cached != null) return cached;
        // The result is stored again here, as in priceFor. The recursive overload already caches
        // it.
        int priced = cheapestCraftCostPerResult(item, new HashSet<>(), new HashSet<>());
        craftCostCache.put(item, priced);
        return priced;
    }

    /**
     * Same cache, depth-cap and cycle rules as priceFor. Recipes whose ingredients cost 0 are
     * skipped, so only paid paths count.
     */
    static int cheapestCraftCostPerResult(Item item, Set<Item> visiting, Set<String> visitingFluids) {
        Integer cached = craftCostCache.get(item);
        if (cached != null) return cached;
        if (visiting.size() >= PriceMath.MAX_CRAFT_NESTING) return 0;
        if (!visiting.add(item)) return 0;
        List<Recipe<?>> matches = recipesFor(item);
        int best = Integer.MAX_VALUE;
        for (Recipe<?> recipe : matches) {
            if (skipRecipeForPricing(recipe, item)) continue;
            MaterialSum sum = sumIngredients(recipe, item, visiting, visitingFluids);
            if (sum.invalid || sum.cost <= 0) continue;
            int count = RecipeFieldBags.outputCount(recipe, recipe.m_8043_(access), new ItemStack(item));
            // Rounds up per item. For example, a cost of 10 for 3 results gives 4.
            int perItem = (int) Math.ceil(sum.cost / count);
            best = Math.min(best, perItem);
        }
        visiting.remove(item);
        // With no usable recipe, 0 is cached and returned.
        int priced = best == Integer.MAX_VALUE ? 0 : best;
        craftCostCache.put(item, priced);
        return priced;
    }

    private static List<Recipe<?>> recipesFor(Item item) {
        List<Recipe<?>> list = byResult.get(item);
        // Returns an empty list instead of null, so callers can loop without a check.
        return list == null ? List.of() : list;
    }

    /** Whether this recipe should be ignored when pricing {@code output}. */
    private static boolean skipRecipeForPricing(Recipe<?> recipe, Item output) {
        // The skip decision is delegated with the recipe type id, whether the output is edible,
        // and whether the output appears among its own ingredients.
        String type = recipeTypeId(recipe);
        boolean edible = output != null && output.m_41473_() != null;
        return PriceMath.skipRecipeForPricing(type, edible, ingredientContains(recipe, output));
    }

    private static String recipeTypeId(Recipe<?> recipe) {
        ResourceLocation id = BuiltInRegistries.f_256990_.m_7981_(recipe.m_6671_());
        // Falls back to the recipe's class name when its type has no registry id.
        return id != null ? id.toString() : recipe.getClass().getName();
    }

    /** True when any non-empty ingredient accepts {@code output}. */
    private static boolean ingredientContains(Recipe<?> recipe, Item output) {
        if (output == null) return false;
        List<Ingredient> ingredients;
        try {
            ingredients = RecipeFieldBags.ingredients(recipe);
        } catch (Exception ignored) {
            return false;
        }
        for (Ingredient ingredient : ingredients) {
            if (ingredient.m_43947_()) continue;
            ItemStack[] options;
            try {
                options = ingredient.m_43908_();
            } catch (Exception ignored) {
                continue;
            }
            for (ItemStack option : options) {
                if (!option.m_41619_() && option.m_41720_() == output)
                    return true;
            }
        }
        return false;
    }

    /**
     * Quotes each non-empty item slot and drops quotes of 0. For edible outputs, where PriceMath
     * allows it, it then skips luxury substitute slots. Input fluids are added unless they are
     * free. The sum is invalid when nothing was counted or when a paid fluid cannot be fully
     * costed.
     */
    private static MaterialSum sumIngredients(Recipe<?> recipe, Item output, Set<Item> visiting, Set<String> visitingFluids) {
        MaterialSum sum = new MaterialSum();
        List<Ingredient> ingredients;
        try {
            ingredients = RecipeFieldBags.ingredients(recipe);
        } catch (Exception ignored) {
            sum.invalid = true;
            return sum;
        }
        List<SlotQuote> slots = new ArrayList<>();
        for (Ingredient ingredient : ingredients) {
            if (ingredient.m_43947_()) continue;
            ItemStack[] options;
            try {
                options = ingredient.m_43908_();
            } catch (Exception ignored) {
                options = new ItemStack[0];
            }
            // Slots that list no items contribute nothing.
            if (options.length == 0) continue;
            SlotQuote quote = quoteSlot(options, output, visiting, visitingFluids);
            if (quote.cost > 0) slots.add(quote);
        }
        // The luxury check runs over the kept quotes only, so i indexes the slots list, not the
        // recipe's ingredients.
        for (int i = 0; i < slots.size(); i++) {
            SlotQuote quote = slots.get(i);
            if (PriceMath.allowLuxurySlotSkip(output != null && output.m_41473_() != null) && isLuxurySubstituteSlot(quote, slots, i)) {
                sum.luxurySkipped++;
                continue;
            }
            sum.cost += quote.cost;
            sum.ingredientCount++;
        }
        for (FluidStack fluid : RecipeFieldBags.inputFluids(recipe)) {
            String id = fluidId(fluid);
            if (isFreeFluid(id)) continue;
            double cost = fluidCost(fluid, visiting, visitingFluids);
            // An input that needs paid fluid but gets an incomplete cost invalidates the whole
            // recipe rather than undercounting it.
            if (FluidShareMath.incompleteFluid(fluid.getAmount(), cost)) {
                sum.invalid = true;
                return sum;
            }
            // Each paid fluid counts as one ingredient, like an item slot.
            if (cost <= 0) continue;
            sum.cost += cost;
            sum.ingredientCount++;
        }
        // A recipe whose inputs are all free or unpriced is invalid, and callers skip it.
        if (sum.ingredientCount == 0) sum.invalid = true;
        return sum;
    }

    private static double fluidCost(FluidStack fluid, Set<Item> visiting, Set<String> visitingFluids) {
        String id = fluidId(fluid);
        if (id == null || fluid.getAmount() <= 0) return 0;
        // For example, 0.02 per mB times 250 mB gives 5.
        return fluidCostPerMb(id, visiting, visitingFluids) * fluid.getAmount();
    }

    /** Cheapest paid cost per 1mB of this fluid via any known recipe that outputs it. */
    private static double fluidCostPerMb(String fluidId, Set<Item> visiting, Set<String> visitingFluids) {
        Double cached = fluidCostPerMb.get(fluidId);
        if (cached != null) return cached;
        if (visitingFluids.size() >= PriceMath.MAX_CRAFT_NESTING) return 0;
        if (!visitingFluids.add(fluidId)) return 0;
        List<Recipe<?>> matches = byOutputFluid.getOrDefault(fluidId, List.of());
        double best = Double.POSITIVE_INFINITY;
        for (Recipe<?> recipe : matches) {
            // A null output means no option is excluded as being the output. Edible-only luxury
            // skipping is also asked with false.
            MaterialSum sum = sumIngredients(recipe, null, visiting, visitingFluids);
            if (sum.invalid || sum.cost <= 0) continue;
            int produced = 0;
            // Adds every output stack of this fluid in the recipe. For example, a recipe costing
            // 40 that makes 1000 mB gives 0.04 per mB.
            for (FluidStack out : RecipeFieldBags.outputFluids(recipe)) {
                if (fluidId.equals(fluidId(out)))
                    produced += Math.max(0, out.getAmount());
            }
            if (produced <= 0) continue;
            best = Math.min(best, sum.cost / produced);
        }
        visitingFluids.remove(fluidId);
        double priced = Double.isInfinite(best) ? 0 : best;
        fluidCostPerMb.put(fluidId, priced);
        return priced;
    }

    private static String fluidId(FluidStack fluid) {
        // Null, empty, or fluids whose path is "empty" give null, and isFreeFluid treats null as
        // free.
        if (fluid == null || fluid.isEmpty()) return null;
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid.getFluid());
        if (id == null || "empty".equals(id.m_135815_())) return null;
        return id.toString();
    }

    /** Fluids that add no cost: water, lava, empty or unknown. */
    private static boolean isFreeFluid(String id) {
        return id == null
                || id.equals("minecraft:water")
                || id.equals("minecraft:lava")
                || id.endsWith(":empty");
    }

    /**
     * Food items go through full priceFor. Other items first try PriceCatalog.getBasePrice once,
     * and a positive answer is cached. Otherwise the catalog material price is used, and only when
     * that is 0 the craft cost is computed; PriceMath combines the two.
     */
    private static int nestedPrice(Item item, Set<Item> visiting, Set<String> visitingFluids) {
        if (item.m_41473_() != null)
            return priceFor(item, visiting, visitingFluids);
        Integer established = establishedPriceCache.get(item);
        if (established != null)
            return established;
        // Skips the catalog lookup for items on the current chain or whose lookup is already
        // running, which prevents re-entrant loops. The finally block releases the guard even if
        // the lookup throws.
        if (!visiting.contains(item) && !establishingPrice.contains(item)) {
            establishingPrice.add(item);
            int catalogPrice;
            try {
                catalogPrice = PriceCatalog.getBasePrice(item);
            } finally {
                establishingPrice.remove(item);
            }
            if (catalogPrice > 0) {
                establishedPriceCache.put(item, catalogPrice);
                return catalogPrice;
            }
        }
        int catalog = PriceCatalog.materialBasePrice(item, visiting, visitingFluids);
        int craft = catalog > 0 ? 0 : cheapestCraftCostPerResult(item, visiting, visitingFluids);
        return PriceMath.nestedMaterialOrCraft(catalog, craft);
    }

    /**
     * Prices a slot in two tiers. If any option has a listed base price, the slot is priced from
     * those prices alone, with no recursion. Otherwise up to the expand limit of options are
     * priced through nestedPrice. Options that are still unpriced get craftMaterialUnit(0) times
     * their count.
     */
    private static SlotQuote quoteSlot(ItemStack[] options, Item output, Set<Item> visiting, Set<String> visitingFluids) {
        List<Item> items = new ArrayList<>();
        List<ItemStack> unresolved = new ArrayList<>();
        List<Integer> knownCosts = new ArrayList<>();
        int bestKnown = Integer.MAX_VALUE;
        Item bestKnownItem = null;
        for (ItemStack option : options) {
            // Excluding the output keeps a recipe that consumes its own result from being priced
            // against itself.
            if (option.m_41619_() || option.m_41720_() == output) continue;
            Item item = option.m_41720_();
            items.add(item);
            // Stack count is at least 1. For example, a listed price of 5 with count 2 costs 10.
            int count = Math.max(1, option.m_41613_());
            int listed = PriceCatalog.listedBaseOnly(item);
            if (listed > 0) {
                int cost = listed * count;
                knownCosts.add(cost);
                if (cost < bestKnown) {
                    bestKnown = cost;
                    bestKnownItem = item;
                }
            } else {
                unresolved.add(option);
            }
        }
        if (!knownCosts.isEmpty()) {
            int[] known = new int[knownCosts.size()];
            for (int i = 0; i < knownCosts.size(); i++)
                known[i] = knownCosts.get(i);
            // The cheapest item is the lowest listed option. Unlisted options in this slot are
            // ignored.
            return new SlotQuote(PriceMath.cheapestSlotPreferKnown(known, new int[0]), bestKnownItem, items);
        }
        List<ItemStack> expand = prioritizeTagExpand(unresolved);
        List<Integer> resolvedCosts = new ArrayList<>();
        List<Integer> unknownCosts = new ArrayList<>();
        int bestResolved = Integer.MAX_VALUE;
        int bestUnknown = Integer.MAX_VALUE;
        Item bestResolvedItem = null;
        Item bestUnknownItem = null;
        for (ItemStack option : expand) {
            Item item = option.m_41720_();
            int count = Math.max(1, option.m_41613_());
            int catalog = nestedPrice(item, visiting, visitingFluids);
            if (catalog > 0) {
                int cost = catalog * count;
                resolvedCosts.add(cost);
                if (cost < bestResolved) {
                    bestResolved = cost;
                    bestResolvedItem = item;
                }
                continue;
            }
            int cost = PriceMath.craftMaterialUnit(0) * count;
            unknownCosts.add(cost);
            if (cost < bestUnknown) {
                bestUnknown = cost;
                bestUnknownItem = item;
            }
        }
        int[] known = new int[resolvedCosts.size()];
        for (int i = 0; i < resolvedCosts.size(); i++)
            known[i] = resolvedCosts.get(i);
        int[] unknown = new int[unknownCosts.size()];
        for (int i = 0; i < unknownCosts.size(); i++)
            unknown[i] = unknownCosts.get(i);
        int slotCost = PriceMath.cheapestSlotPreferKnown(known, unknown);
        // A resolved item is preferred over an unpriced one as the slot's cheapest item.
        Item bestItem = bestResolvedItem != null ? bestResolvedItem : bestUnknownItem;
        return new SlotQuote(slotCost, bestItem, items);
    }

    /**
     * When there are more options than the limit, minecraft-namespace items are kept first and
     * then others, each group in original order. For example, with a limit of 4, 3 vanilla and 5
     * other options give the 3 vanilla plus the first other.
     */
    private static List<ItemStack> prioritizeTagExpand(List<ItemStack> unresolved) {
        if (unresolved.size() <= PriceMath.TAG_CRAFT_EXPAND_LIMIT)
            return unresolved;
        List<ItemStack> vanilla = new ArrayList<>();
        List<ItemStack> other = new ArrayList<>();
        for (ItemStack stack : unresolved) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            if (id != null && "minecraft".equals(id.m_135827_()))
                vanilla.add(stack);
            else
                other.add(stack);
        }
        List<ItemStack> picked = new ArrayList<>(PriceMath.TAG_CRAFT_EXPAND_LIMIT);
        for (ItemStack stack : vanilla) {
            if (picked.size() >= PriceMath.TAG_CRAFT_EXPAND_LIMIT)
                break;
            picked.add(stack);
        }
        for (ItemStack stack : other) {
            if (picked.size() >= PriceMath.TAG_CRAFT_EXPAND_LIMIT)
                break;
            picked.add(stack);
        }
        return picked;
    }

    /** True when this slot's cheapest item is a luxury craft of an option in another slot. */
    private static boolean isLuxurySubstituteSlot(SlotQuote quote, List<SlotQuote> slots, int index) {
        if (quote.cheapestItem == null)
            return false;
        for (int i = 0; i < slots.size(); i++) {
            if (i == index)
                continue;
            boolean hasBase = false;
            for (Item base : slots.get(i).options) {
                if (base != quote.cheapestItem && isLuxuryCraftOf(quote.cheapestItem, base)) {
                    hasBase = true;
                    break;
                }
            }
            if (LuxurySubstituteMath.skipLuxurySlot(hasBase, hasBase))
                return true;
        }
        return false;
    }

    /**
     * Crafted forms that only add precious-material ingredients over {@code base}.
     */
    private static boolean isLuxuryCraftOf(Item expensive, Item base) {
        if (expensive == null || base == null || expensive == base || recipes == null)
            return false;
        Map<Item, Boolean> byBase = luxuryCraftCache.get(expensive);
        if (byBase != null && byBase.containsKey(base))
            return byBase.get(base);
        for (Recipe<?> recipe : recipesFor(expensive)) {
            List<Ingredient> ings;
            try {
                ings = RecipeFieldBags.ingredients(recipe);
            } catch (Exception ignored) {
                continue;
            }
            boolean sawBase = false;
            boolean extrasPreciousOnly = true;
            for (Ingredient ingredient : ings) {
                if (ingredient.m_43947_())
                    continue;
                ItemStack[] options;
                try {
                    options = ingredient.m_43908_();
                } catch (Exception ignored) {
                    options = new ItemStack[0];
                }
                boolean slotBase = false;
                boolean slotPrecious = false;
                for (ItemStack option : options) {
                    if (option.m_41619_())
                        continue;
                    if (option.m_41720_() == base)
                        slotBase = true;
                    ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(option.m_41720_());
                    if (id != null && LuxurySubstituteMath.isPreciousMaterialPath(id.m_135815_()))
                        slotPrecious = true;
                }
                // A slot that accepts base counts as the base slot even if it also lists precious
                // items.
                if (slotBase) {
                    sawBase = true;
                    continue;
                }
                // A slot with no usable options counts as non-precious and rules out that recipe.
                if (!slotPrecious) { extrasPreciousOnly = false; break; }
            }
            if (sawBase && extrasPreciousOnly) {
                rememberLuxury(expensive, base, true);
                return true;
            }
        }
        rememberLuxury(expensive, base, false);
        return false;
    }

    private static void rememberLuxury(Item expensive, Item base, boolean value) {
        luxuryCraftCache.computeIfAbsent(expensive, key -> new IdentityHashMap<>()).put(base, value);
    }

    /** Map the pour, flask and bottle items of recipe-produced fluids to their fluid amount and container. */
    private static void linkFluidBottles() {
        // The larger container is looked up by a fixed id and falls back to Items.f_42590_ when
        // not registered.
        Item sake = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("youkaishomecoming", "sake_bottle"));
        if (sake == Items.f_41852_)
            sake = Items.f_42590_;
        for (String fluidId : byOutputFluid.keySet()) {
            ResourceLocation fid = new ResourceLocation(fluidId);
            Item pour = BuiltInRegistries.f_257033_.m_7745_(fid);
            if (pour != Items.f_41852_)
                bottleFills.put(pour, new BottleFill(fluidId, 250, Items.f_42590_));
            Item flask = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(fid.m_135827_(), fid.m_135815_() + "_flask"));
            if (flask != Items.f_41852_)
                bottleFills.put(flask, new BottleFill(fluidId, 1000, sake));
            Item magnum = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(fid.m_135827_(), fid.m_135815_() + "_bottle"));
            if (magnum != Items.f_41852_) {
                boolean hasPour = pour != Items.f_41852_;
                bottleFills.put(magnum, new BottleFill(fluidId, hasPour ? 1000 : 250, hasPour ? sake : Items.f_42590_));
            }
        }
    }
    /**
     * Prices a linked item as the fluid cost for its fill plus the container's nested price passed
     * through craftMaterialUnit, counted as two ingredients. It returns 0 when the item is not
     * linked or the fluid has no cost. For example, 0.04 per mB times 250 mB is 10 plus the
     * container.
     */
    private static int priceFromBottleFill(Item item, double hunger, double saturation, int buffs, int debuffs, Set<Item> visiting, Set<String> visitingFluids) {
        BottleFill fill = bottleFills.get(item);
        if (fill == null) return 0;
        double fluid = fluidCostPerMb(fill.fluidId, visiting, visitingFluids) * fill.mb;
        if (fluid <= 0) return 0;
        int container = PriceMath.craftMaterialUnit(nestedPrice(fill.container, visiting, visitingFluids));
        double cost = fluid + container;
        return FoodPriceMath.compute(cost, 2, hunger, saturation, buffs, debuffs);
    }
    /**
     * A linked item's fluid id, fill amount in mB, and container item.
     */
    private static final class BottleFill {
        private final String fluidId; private final int mb; private final Item container;
        private BottleFill(String fluidId, int mb, Item container) { this.fluidId = fluidId; this.mb = mb; this.container = container; }
    }
    /**
     * Running recipe total. The cost stays a double until the per-item division, and invalid tells
     * callers to skip the recipe.
     */
    private static final class MaterialSum {
        private double cost; private int ingredientCount; private boolean invalid; private int luxurySkipped;
    }
}
