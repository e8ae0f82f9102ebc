// Stand-in for Forge's net.minecraftforge.event.entity.player.ItemTooltipEvent: mods add lines to an item's tooltip.
package net.minecraftforge.event.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack stack;
    private final List<Component> toolTip;

    /** host: player may be null (a tooltip drawn with no player in the world). */
    public ItemTooltipEvent(ItemStack stack, Player player, List<Component> toolTip) {
        super(player);
        this.stack = stack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return stack; }

    /** The mutable list of lines; the first is the item's name. */
    public List<Component> getToolTip() { return toolTip; }
}
