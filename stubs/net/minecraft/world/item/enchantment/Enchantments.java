// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments: the vanilla enchantments for swords, tools, armour and bows.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Enchantments {
    private Enchantments() {
    }

    private static Predicate<Item> path(String... suffixes) {
        return item -> {
            String p = item.toString();
            for (String s : suffixes) if (p.endsWith(s)) return true;
            return false;
        };
    }

    private static void reg(String id, int max, boolean treasure, boolean curse, String group, Predicate<Item> fits) {
        BuiltInRegistries.f_256876_.register(new ResourceLocation(id), new Enchantment(max, treasure, curse, group, fits));
    }

    /** host: registers the vanilla enchantments. */
    public static void bootstrap() {
        Predicate<Item> armor = path("_helmet", "_chestplate", "_leggings", "_boots");
        Predicate<Item> damageable = item -> item.maxDamage() > 0;
        reg("protection", 4, false, false, "protection", armor);
        reg("fire_protection", 4, false, false, "protection", armor);
        reg("respiration", 3, false, false, null, path("_helmet"));
        reg("depth_strider", 3, false, false, null, path("_boots"));
        // Thorns fits only chestplates here, while Minecraft's anvil also puts it on other armour.
        reg("thorns", 3, false, false, null, path("_chestplate"));
        reg("sharpness", 5, false, false, "damage", path("_sword", "_axe"));
        reg("smite", 5, false, false, "damage", path("_sword", "_axe"));
        reg("fire_aspect", 2, false, false, null, path("_sword"));
        reg("looting", 3, false, false, null, path("_sword"));
        reg("efficiency", 5, false, false, null, path("_pickaxe", "_axe", "_shovel", "_hoe", "shears"));
        reg("silk_touch", 1, false, false, "drops", path("_pickaxe", "_axe", "_shovel", "_hoe"));
        reg("fortune", 3, false, false, "drops", path("_pickaxe", "_axe", "_shovel", "_hoe"));
        reg("power", 5, false, false, null, item -> item.toString().equals("bow"));
        reg("punch", 2, false, false, null, item -> item.toString().equals("bow"));
        reg("infinity", 1, false, false, "infinite", item -> item.toString().equals("bow"));
        reg("multishot", 1, false, false, "pierce", path("crossbow"));
        reg("piercing", 4, false, false, "pierce", path("crossbow"));
        reg("quick_charge", 3, false, false, null, path("crossbow"));
        reg("luck_of_the_sea", 3, false, false, null, path("fishing_rod"));
        reg("lure", 3, false, false, null, path("fishing_rod"));
        // Here vanishing fits only damageable items and binding only armour. In Minecraft,
        // vanishing also fits items such as compasses and carved pumpkins, and binding also fits
        // elytra, heads and carved pumpkins.
        reg("unbreaking", 3, false, false, null, damageable);
        reg("mending", 1, true, false, "infinite", damageable);
        reg("binding_curse", 1, true, true, null, armor);
        reg("vanishing_curse", 1, true, true, null, damageable);
    }
}
