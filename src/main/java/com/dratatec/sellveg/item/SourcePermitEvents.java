/*
 * Handles right-clicks on blocks made with the main hand while holding a source permit. If the
 * clicked block entity is markable, the block's own use is denied so the item's handler gets the
 * click. Every other case leaves the event unchanged.
 */
package com.dratatec.sellveg.item;

import com.dratatec.sellveg.stock.StockIndex;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 主手持来源许可右键可标记的方块时，阻止方块自身的交互，交由物品处理。 */
@Mod.EventBusSubscriber(modid = "homestead_sell_veg")
public final class SourcePermitEvents {
    private SourcePermitEvents() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getItemStack().m_41720_() instanceof SourcePermitItem)) return;
        BlockEntity be = event.getLevel().m_7702_(event.getPos());
        if (be != null && StockIndex.isMarkable(be)) {
            event.setUseBlock(Event.Result.DENY);
            return;
        }
    }
}
