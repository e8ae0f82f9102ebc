// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: which gear it fits, its levels and kind.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V"};
    private final int maxLevel;
    private final boolean treasure;
    private final boolean curse;
    private final String group;
    private final Predicate<Item> fits;

    /** host: an enchantment; one group's members exclude each other. */
    public Enchantment(int maxLevel, boolean treasure, boolean curse, String group, Predicate<Item> fits) {
        this.maxLevel = maxLevel;
        this.treasure = treasure;
        this.curse = curse;
        this.group = group;
        this.fits = fits;
    }

    /** isCurse. */
    public boolean m_6589_() {
        return curse;
    }

    /** isTreasureOnly. */
    public boolean m_6591_() {
        return treasure;
    }

    /** canEnchant. */
    public boolean m_6081_(ItemStack stack) {
        return fits.test(stack.m_41720_());
    }

    /** getMaxLevel. */
    public int m_6586_() {
        return maxLevel;
    }

    /** isCompatibleWith. */
    public boolean m_44695_(Enchantment other) {
        return this != other && (group == null || !group.equals(other.group));
    }

    /** getFullname. */
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_("enchantment.minecraft." + BuiltInRegistries.f_256876_.m_7981_(this).m_135815_());
        if (maxLevel > 1 || level > 1) name.m_130946_(" " + (level >= 1 && level <= 5 ? ROMAN[level - 1] : String.valueOf(level)));
        // Non-curses keep the default colour here, while Minecraft greys them. Levels are spelled
        // out here rather than through enchantment.level translation keys.
        return curse ? name.m_130940_(ChatFormatting.RED) : name;
    }
}
