// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerInteractEvent: a player right-clicks a block.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public ItemStack getItemStack() {
        return getEntity().m_21120_(hand);
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    public BlockPos getPos() {
        return pos;
    }

    /**
     * Forge makes only some subclasses cancelable, such as RightClickBlock; here every subclass
     * is.
     */
    @Override
    public boolean isCancelable() {
        return true;
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand, pos);
        }

        /**
         * Unlike Forge, canceling doesn't set this to DENY.
         */
        public void setUseBlock(Event.Result result) {
            useBlock = result;
        }

        public Event.Result getUseBlock() {
            return useBlock;
        }
    }
}
