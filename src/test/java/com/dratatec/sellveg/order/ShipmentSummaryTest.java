/*
 * Checks that ShipmentSummary.primaryStack returns the first stack's item with the counts of every
 * stack of that item summed.
 */
package com.dratatec.sellveg.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ShipmentSummaryTest {
    @Test
    void primaryStackSumsTheFirstKindOnly() {
        NonNullList<ItemStack> contents = NonNullList.m_122780_(4, ItemStack.f_41583_);
        contents.set(0, new ItemStack(Items.f_42405_, 20));
        contents.set(1, new ItemStack(Items.f_42619_, 7));
        contents.set(3, new ItemStack(Items.f_42405_, 30));
        ItemStack primary = ShipmentSummary.primaryStack(contents);
        assertSame(Items.f_42405_, primary.m_41720_());
        // 20 in slot 0 plus 30 in slot 3 make 50; the other item's 7 and the empty slot 2 are left
        // out.
        assertEquals(50, primary.m_41613_());
    }
}
