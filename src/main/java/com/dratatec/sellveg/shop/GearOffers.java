/*
 * Rolls, prices and stores the daily enchanted offers of the two gear shops. rollForShop keeps the
 * catalog items that can take at least one non-m_6589_ enchantment and lets GearEnchantRoll decide
 * how many items to use and which ones. It rolls a compatible enchantment set for each item and
 * prices the stack through GearPricing from the blank base price, the enchantment lines and the
 * durability ratio. Offers persist as an NBT list of shop, stack and unit price. Offers are
 * matched again through a signature string made of the shop id, the item key and the sorted
 * enchantment ids with their levels.
 */
package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.market.PriceCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.ToIntFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class GearOffers {
    /**
     * These ids rank ADVANCED only when the enchantment is flagged by neither m_6589_ nor m_6591_,
     * because tierOf tests those flags first.
     */
    private static final Set<ResourceLocation> ADVANCED = Set.of(
            new ResourceLocation("minecraft:fire_aspect"),
            new ResourceLocation("minecraft:fire_protection"),
            new ResourceLocation("minecraft:thorns"),
            new ResourceLocation("minecraft:piercing"),
            new ResourceLocation("minecraft:multishot"),
            new ResourceLocation("minecraft:quick_charge"),
            new ResourceLocation("minecraft:punch"),
            new ResourceLocation("minecraft:infinity"),
            new ResourceLocation("minecraft:respiration"),
            new ResourceLocation("minecraft:depth_strider"),
            new ResourceLocation("minecraft:lure"),
            new ResourceLocation("minecraft:luck_of_the_sea")
    );

    /**
     * unitPrice comes from suggestUnitPrice, so it is at least 1; loadOffers also raises stored
     * values below 1 to 1.
     */
    public record Offer(String shopId, ItemStack stack, int unitPrice) {
    }

    private GearOffers() {
    }

    public static boolean isGearShop(String shopId) {
        // Only these two ids count as gear shops; any other id, null included, gives false.
        return "iron_bro_forge".equals(shopId) || "scaredy_armor".equals(shopId);
    }

    // gear is any item exclusive to the weapon or armor shop.
    public static boolean isGearItem(Item item) {
        return PriceCatalog.isWeaponShopExclusive(item) || PriceCatalog.isArmorShopExclusive(item);
    }

    public static double durabilityRatio(ItemStack stack) {
        // A stack that is null, fails m_41619_ or fails m_41763_ counts as fully intact (1.0), so
        // it gets no durability discount.
        if (stack == null || stack.m_41619_() || !stack.m_41763_()) return 1.0;
        int max = stack.m_41776_();
        if (max <= 0) return 1.0;
        // For example, with max 250 and m_41773_ returning 50, the ratio is 200/250 = 0.8. The
        // result never drops below 0.
        return Math.max(0.0, (double) (max - stack.m_41773_()) / max);
    }

    public static List<GearPricing.EnchantLine> pricingLines(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return List.of();
        Map<Enchantment, Integer> map = EnchantmentHelper.m_44831_(stack);
        List<GearPricing.EnchantLine> lines = new ArrayList<>();
        for (Map.Entry<Enchantment, Integer> entry : map.entrySet()) {
            Enchantment ench = entry.getKey();
            if (ench == null) continue;
            // Levels below 1 are raised to 1. The m_6589_ flag becomes the line's curse field,
            // which overrides the tier factor in GearPricing.
            lines.add(new GearPricing.EnchantLine(tierOf(ench), Math.max(1, entry.getValue()),
                    ench.m_6589_()));
        }
        return lines;
    }

    public static int suggestUnitPrice(int blankBase, ItemStack stack) {
        // For example, base 100 with one COMMON level-2 line at ratio 0.8 gives 100 × 1.1025 × 0.8
        // = 88.2, which rounds to 88.
        return GearPricing.finalPrice(Math.max(0, blankBase), pricingLines(stack), durabilityRatio(stack));
    }

    public static GearPricing.Tier tierOf(Enchantment ench) {
        if (ench.m_6589_()) return GearPricing.Tier.ADVANCED;
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(ench);
        if (ench.m_6591_()) return GearPricing.Tier.TREASURE;
        if (id != null && ADVANCED.contains(id)) return GearPricing.Tier.ADVANCED;
        return GearPricing.Tier.COMMON;
    }

    public static List<Offer> rollForShop(String shopId, List<Item> catalog,
                                          ToIntFunction<Item> blankBase, Random random) {
        // Any shop id that is not a gear shop, or an empty catalog, yields no offers.
        if (!isGearShop(shopId) || catalog == null || catalog.isEmpty()) return List.of();
        List<String> keys = new ArrayList<>();
        Map<String, Item> byKey = new HashMap<>();
        for (Item item : catalog) {
            // Items that cannot take an enchantment are dropped. A repeated item adds its key
            // twice but maps to the same Item, so it can be picked twice.
            if (item == null || !canReceiveShopEnchant(item)) continue;
            String key = ShopOffers.itemKey(item);
            keys.add(key);
            byKey.put(key, item);
        }
        // The target is 3 to 7, but fewer offers come back when candidates run short or a rolled
        // stack is skipped below.
        int target = GearEnchantRoll.pickDailyCount(random);
        List<String> picked = GearEnchantRoll.pickItemKeys(keys, target, random);
        List<Offer> offers = new ArrayList<>();
        for (String key : picked) {
            Item item = byKey.get(key);
            ItemStack stack = rollEnchantedStack(item, random);
            if (stack.m_41619_() || !stack.m_41793_()) continue;
            int price = suggestUnitPrice(blankBase.applyAsInt(item), stack);
            offers.add(new Offer(shopId, stack, price));
        }
        return offers;
    }

    public static boolean canReceiveShopEnchant(Item item) {
        if (!isGearItem(item)) return false;
        ItemStack probe = new ItemStack(item);
        // Tests every registered enchantment on a fresh stack and accepts on the first one passing
        // m_6081_. eligiblePool applies the same filter, so an accepted item always has a
        // non-empty pool.
        for (Enchantment ench : BuiltInRegistries.f_256876_) {
            if (ench == null || ench.m_6589_()) continue;
            if (ench.m_6081_(probe)) return true;
        }
        return false;
    }

    public static ItemStack rollEnchantedStack(Item item, Random random) {
        ItemStack stack = new ItemStack(item);
        List<Enchantment> pool = eligiblePool(stack);
        if (pool.isEmpty()) return ItemStack.f_41583_;
        int want = GearEnchantRoll.pickEnchantCount(random);
        // The shuffle makes the choice random. Incompatible picks are skipped rather than retried,
        // so fewer than want enchantments can result.
        Collections.shuffle(pool, random);
        Map<Enchantment, Integer> chosen = new HashMap<>();
        for (Enchantment ench : pool) {
            if (chosen.size() >= want) break;
            if (!compatibleWithAll(ench, chosen.keySet())) continue;
            int max = Math.max(1, ench.m_6586_());
            // Levels are uniform from 1 to max; for example, max 3 yields 1, 2 or 3.
            int level = 1 + random.nextInt(max);
            chosen.put(ench, level);
        }
        if (chosen.isEmpty()) return ItemStack.f_41583_;
        // The chosen map is written onto the fresh stack only when at least one enchantment was
        // picked.
        EnchantmentHelper.m_44865_(chosen, stack);
        return stack;
    }

    private static List<Enchantment> eligiblePool(ItemStack stack) {
        List<Enchantment> pool = new ArrayList<>();
        for (Enchantment ench : BuiltInRegistries.f_256876_) {
            if (ench == null || ench.m_6589_()) continue;
            if (ench.m_6081_(stack)) pool.add(ench);
        }
        return pool;
    }

    // true when the candidate is compatible with every enchantment already chosen.
    private static boolean compatibleWithAll(Enchantment candidate, Set<Enchantment> existing) {
        for (Enchantment other : existing) {
            // A single incompatible pair is enough to reject the candidate.
            if (!candidate.m_44695_(other)) return false;
        }
        return true;
    }

    public static String offerSignature(String shopId, ItemStack stack) {
        // The signature looks like "scaredy_armor|key|id#3|id#1". The enchantment parts are sorted
        // so the map's iteration order cannot change it, and a null shopId becomes "".
        StringBuilder sb = new StringBuilder(shopId == null ? "" : shopId);
        sb.append('|').append(ShopOffers.itemKey(stack.m_41720_()));
        Map<Enchantment, Integer> map = EnchantmentHelper.m_44831_(stack);
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Enchantment, Integer> e : map.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(e.getKey());
            if (id == null) continue;
            parts.add(id + "#" + e.getValue());
        }
        Collections.sort(parts);
        for (String part : parts) sb.append('|').append(part);
        return sb.toString();
    }

    public static boolean sameOffer(ItemStack a, ItemStack b) {
        // Unlike offerSignature, this ignores the shop and compares only the item and the
        // enchantment map.
        if (a == null || b == null || a.m_41619_() || b.m_41619_()) return false;
        if (a.m_41720_() != b.m_41720_()) return false;
        return EnchantmentHelper.m_44831_(a).equals(EnchantmentHelper.m_44831_(b));
    }

    public static CompoundTag saveOfferStack(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        // A copy of the stack is written, so the offer's own stack is not touched.
        stack.m_41777_().m_41739_(tag);
        return tag;
    }

    // loads the full original including enchantment list.
    public static ItemStack loadOfferStack(CompoundTag tag) {
        // A null tag, or one for which m_128456_ is true, gives the shared empty stack.
        if (tag == null || tag.m_128456_()) return ItemStack.f_41583_;
        return ItemStack.m_41712_(tag);
    }

    public static ListTag saveOffers(List<Offer> offers) {
        ListTag list = new ListTag();
        if (offers == null) return list;
        for (Offer offer : offers) {
            CompoundTag entry = new CompoundTag();
            // The keys "Shop", "Stack" and "Unit" must match the ones loadOffers reads back.
            entry.m_128359_("Shop", offer.shopId());
            entry.m_128365_("Stack", saveOfferStack(offer.stack()));
            entry.m_128405_("Unit", offer.unitPrice());
            list.add(entry);
        }
        return list;
    }

    public static List<Offer> loadOffers(ListTag list) {
        List<Offer> offers = new ArrayList<>();
        if (list == null) return offers;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ItemStack stack = loadOfferStack(entry.m_128469_("Stack"));
            // Entries whose stack loads as empty are dropped, and a stored unit price below 1 is
            // raised to 1.
            if (stack.m_41619_()) continue;
            offers.add(new Offer(entry.m_128461_("Shop"), stack,
                    Math.max(1, entry.m_128451_("Unit"))));
        }
        return offers;
    }

    public static Offer findOffer(List<Offer> offers, String shopId, ItemStack stack) {
        if (offers == null || stack == null || stack.m_41619_()) return null;
        // Signatures are compared one by one, and the first offer that matches is returned.
        String want = offerSignature(shopId, stack);
        for (Offer offer : offers) {
            if (want.equals(offerSignature(offer.shopId(), offer.stack()))) return offer;
        }
        return null;
    }
}
