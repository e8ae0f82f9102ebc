// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main slots, the offhand and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items. */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** offhand. */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** selected. */
    public int f_35977_;

    /** add: merges into matching stacks, then empty slots; true when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        // Unlike Minecraft's add, this does not try the selected slot first and never merges into
        // the offhand.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack in = f_35974_.get(i);
                if (pass == 0 ? !in.m_41619_() && ItemStack.m_150942_(in, stack) : in.m_41619_()) {
                    int put = Math.min(stack.m_41613_(), stack.m_41741_() - in.m_41613_());
                    if (put <= 0) continue;
                    ItemStack next = stack.m_41777_();
                    next.m_41764_(in.m_41613_() + put);
                    f_35974_.set(i, next);
                    stack.m_41774_(put);
                }
            }
        }
        return stack.m_41619_();
    }

    /** host: getSelected. */
    public ItemStack getSelected() {
        return f_35974_.get(f_35977_);
    }

    @Override
    public int m_6643_() {
        // Counts only the 36 main slots, whereas Minecraft's inventory also counts armor and
        // offhand.
        return f_35974_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return f_35974_.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        f_35974_.set(slot, stack);
    }

    @Override
    public void m_6596_() {
    }
}
