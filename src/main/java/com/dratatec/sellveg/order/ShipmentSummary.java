/*
 * Derives list and tray display data from a shipment's contents: the first non-empty stack as icon
 * with its kind's total count, the number of distinct items, and a rounded-up minute estimate.
 * Null contents give an empty stack or 0.
 */
package com.dratatec.sellveg.order;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 聚合订单：列表/托盘摘要（主物品图标/种类数/预计分钟）。 */
public final class ShipmentSummary {

    private ShipmentSummary() {}

    public static ItemStack primaryStack(NonNullList<ItemStack> contents) {
        if (contents == null) {
            return ItemStack.f_41583_;
        }
        // 主物品：第一个非空种类代表（数量累加同种）
        ItemStack primary = ItemStack.f_41583_;
        for (ItemStack stack : contents) {
            if (stack != null && !stack.m_41619_()) {
                primary = stack;
                break;
            }
        }
        if (primary.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int n = contents.size();
        int[] counts = new int[n];
        int[] kinds = new int[n];
        // Each slot matching the primary stack records its count and a 1 in kinds, while other
        // slots stay 0; ShipmentCountMath.primaryKindTotal reduces these two arrays.
        for (int i = 0; i < n; i++) {
            ItemStack stack = contents.get(i);
            if (stack == null || stack.m_41619_()) {
                continue;
            }
            if (ItemStack.m_150942_(stack, primary)) {
                counts[i] = stack.m_41613_();
                kinds[i] = 1;
            }
        }
        int total = ShipmentCountMath.primaryKindTotal(counts, kinds);
        ItemStack out = primary.m_41777_();
        out.m_41764_(Math.max(1, total));
        return out;
    }

    public static int kindCount(NonNullList<ItemStack> contents) {
        if (contents == null) {
            return 0;
        }
        Set<Item> kinds = new HashSet<>();
        for (ItemStack stack : contents) {
            if (stack != null && !stack.m_41619_()) {
                // Kinds are keyed by item alone, so two stacks of one item with different tags
                // count once.
                kinds.add(stack.m_41720_());
            }
        }
        return kinds.size();
    }

    public static int etaMinutes(int remainingTicks) {
        if (remainingTicks <= 0) {
            return 0;
        }
        // 20 ticks per second gives 1200 per minute, rounded up: 1201 ticks → 2 minutes, 1 tick →
        // 1.
        return Math.max(1, (remainingTicks + 1199) / 1200);
    }
}
