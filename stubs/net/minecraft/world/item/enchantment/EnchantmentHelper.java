// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper: the enchantment list in a stack's tag.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** getEnchantments. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        // Enchanted books are read like any other stack here, while Minecraft reads their
        // StoredEnchantments list instead and clamps levels to 0–255.
        for (Tag t : stack.m_41785_()) {
            CompoundTag row = (CompoundTag) t;
            Enchantment ench = BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation(row.m_128461_("id")));
            if (ench != null) map.put(ench, row.m_128451_("lvl"));
        }
        return map;
    }

    /** setEnchantments. */
    public static void m_44865_(Map<Enchantment, Integer> map, ItemStack stack) {
        ListTag list = new ListTag();
        map.forEach((ench, level) -> {
            CompoundTag row = new CompoundTag();
            row.m_128359_("id", BuiltInRegistries.f_256876_.m_7981_(ench).toString());
            row.m_128405_("lvl", level);
            list.add(row);
        });
        if (list.isEmpty()) {
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_("Enchantments");
        } else {
            if (stack.m_41783_() == null) stack.m_41751_(new CompoundTag());
            stack.m_41783_().m_128365_("Enchantments", list);
        }
    }
}
