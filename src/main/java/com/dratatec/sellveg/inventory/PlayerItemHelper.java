/*
 * Counts, removes and returns items in a player's inventory, matching stacks to a template by item
 * and NBT. Removal first checks that the total is enough, then drains the main list before the
 * offhand.
 */
package com.dratatec.sellveg.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** 面向玩家背包的物品计数、扣除与归还。 */
public final class PlayerItemHelper {
    private PlayerItemHelper() {}

    /** 统计主背包与副手中与 {@code template} 相同（含 NBT）的物品总数，不改变物品数量。 */
    public static int countMatching(Player player, ItemStack template) {
        int total = 0;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (ItemStack.m_150942_(s, template)) total += s.m_41613_();
        }
        ItemStack off = inv.f_35976_.get(0);
        if (ItemStack.m_150942_(off, template)) total += off.m_41613_();
        return total;
    }

    /**
     * Returns false without touching the inventory when fewer than count matching items exist.
     * Example: with count 40, 30 in a main slot and 20 in the offhand, the main stack is emptied
     * and the remaining 10 come from the offhand.
     */
    public static boolean takeMatching(Player player, ItemStack template, int count) {
        if (countMatching(player, template) < count) return false;
        int remaining = count;
        Inventory inv = player.m_150109_();
        remaining = takeFromList(inv.f_35974_, template, remaining);
        if (remaining > 0) remaining = takeFromList(inv.f_35976_, template, remaining);
        return remaining == 0;
    }

    private static int takeFromList(net.minecraft.core.NonNullList<ItemStack> list, ItemStack template, int remaining) {
        // Stops once nothing is left to take; each matching stack gives up at most its own size.
        for (int i = 0; i < list.size() && remaining > 0; i++) {
            ItemStack s = list.get(i);
            if (ItemStack.m_150942_(s, template)) {
                int take = Math.min(remaining, s.m_41613_());
                s.m_41774_(take);
                remaining -= take;
            }
        }
        return remaining;
    }

    /** 物品优先塞进背包，放不下就丢在脚边。空 ItemStack 什么也不做——省得调用方再判。 */
    public static void giveOrDrop(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        // The same stack is handed to the drop when the inventory add fails.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }
}
