/*
 * Item that, on a secondary click with it over a slot, hands that slot, the server player and a
 * flag read from the player to QuickListService.listFromSlot, and adds one lore line to its
 * tooltip.
 */
package com.dratatec.sellveg.item;

import com.dratatec.sellveg.shop.QuickListService;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class QuickListerItem extends Item {
    public QuickListerItem(Properties properties) {
        // The properties get one more call with 1 before reaching the superclass constructor.
        super(properties.m_41487_(1));
    }

    @Override
    public boolean m_142207_(ItemStack carried, Slot slot, ClickAction action, Player player) {
        // Any other click action, or a slot whose stack fails this check, returns false.
        if (action != ClickAction.SECONDARY || slot.m_7993_().m_41619_()) {
            return false;
        }
        // When this check passes, true is returned and nothing is listed.
        if (player.m_9236_().m_5776_()) {
            return true;
        }
        // Listing needs a ServerPlayer, so any other Player returns false.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        // Consume the click even when the slot refuses pickup or modification
        if (!slot.m_8010_(serverPlayer) || !slot.m_150651_(serverPlayer)) {
            return true;
        }
        QuickListService.listFromSlot(serverPlayer, slot, player.m_6144_());
        serverPlayer.f_36096_.m_38946_();
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip text is resolved from this translation key.
        tooltip.add(Component.m_237115_("item.homestead_sell_veg.quick_lister.lore"));
    }
}
