// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and an NBT tag.
package net.minecraft.world.item;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    public void m_41769_(int n) {
        m_41764_(count + n);
    }

    public void m_41774_(int n) {
        m_41764_(count - n);
    }

    /** copy. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** split: takes up to n off this stack. */
    public ItemStack m_41620_(int n) {
        int take = Math.min(n, m_41613_());
        if (take <= 0) return f_41583_;
        ItemStack part = m_41777_();
        part.m_41764_(take);
        m_41774_(take);
        return part;
    }

    /** getMaxStackSize. */
    public int m_41741_() {
        return m_41720_().maxStackSize();
    }

    /**
     * A present but empty tag counts here, whereas Minecraft's hasTag also needs the tag to hold
     * entries.
     */
    public boolean m_41782_() {
        return !m_41619_() && tag != null;
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    /** getTagElement. */
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    /** getOrCreateTagElement. */
    public CompoundTag m_41698_(String key) {
        if (tag == null) tag = new CompoundTag();
        if (!tag.m_128425_(key, 10)) tag.m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }

    /** getHoverName. */
    public Component m_41786_() {
        // Always the translated item name, whereas Minecraft first shows a custom name stored
        // under display.
        return Component.m_237115_(m_41720_().getDescriptionId());
    }

    /** getEnchantmentTags. */
    public ListTag m_41785_() {
        return tag == null ? new ListTag() : tag.m_128437_("Enchantments", 10);
    }

    /** isEnchanted. */
    public boolean m_41793_() {
        return !m_41785_().isEmpty();
    }

    /** isDamageableItem. */
    public boolean m_41763_() {
        // Ignores the Unbreakable flag, which in Minecraft makes a stack not damageable.
        return !m_41619_() && m_41776_() > 0;
    }

    /** getDamageValue. */
    public int m_41773_() {
        return tag == null ? 0 : Math.max(0, tag.m_128451_("Damage"));
    }

    /** getMaxDamage. */
    public int m_41776_() {
        return m_41720_().maxDamage();
    }

    /** save. */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(m_41720_()).toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of: reads a saved stack; an unknown id gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(in.m_128461_("id")));
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    /** isSameItemSameTags. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
