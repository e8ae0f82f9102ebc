// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: a menu of slots and the carried stack.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int f_38840_;
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** getSlot. */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** getCarried. */
    public ItemStack m_142621_() {
        return carried;
    }

    /** broadcastChanges: the client shares these objects, so nothing is sent. */
    public void m_38946_() {
    }

    /** host: a pickup click on a slot (button 0 left, 1 right), as the server runs it. */
    public void clicked(int index, int button, Player player) {
        Slot slot = m_38853_(index);
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        ItemStack in = slot.m_7993_();
        // Only the carried item may take over the click; Minecraft also asks the slot's own item
        // and checks the slot's pickup and place rules, which this method skips.
        if (!carried.m_41619_() && carried.m_41720_().m_142207_(carried, slot, action, player)) return;
        if (in.m_41619_()) {
            if (carried.m_41619_()) return;
            slot.m_150659_(carried.m_41620_(action == ClickAction.PRIMARY ? carried.m_41613_() : 1));
            if (carried.m_41619_()) carried = ItemStack.f_41583_;
        } else if (carried.m_41619_()) {
            carried = in.m_41620_(action == ClickAction.PRIMARY ? in.m_41613_() : (in.m_41613_() + 1) / 2);
            if (in.m_41619_()) slot.set(ItemStack.f_41583_);
            slot.m_6654_();
        } else if (ItemStack.m_150942_(in, carried)) {
            ItemStack rest = slot.m_150659_(carried.m_41620_(action == ClickAction.PRIMARY ? carried.m_41613_() : 1));
            carried.m_41769_(rest.m_41613_());
        } else {
            slot.set(carried);
            carried = in;
        }
    }
}
