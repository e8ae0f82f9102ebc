/*
 * Lets a player mark and unmark source blocks by storing a list of marked positions and dimensions
 * on the stack. Every change goes through SourcePermitData read and write. Right-clicking a
 * markable block toggles its mark on the server, and sneaking while using the item on a block or
 * in the air clears the list. While the item is held, a periodic tick removes marks whose loaded
 * block is no longer markable. The tooltip shows how many marks are stored.
 */
package com.dratatec.sellveg.item;

import com.dratatec.sellveg.stock.SourcePermitData;
import com.dratatec.sellveg.stock.SourcePermitMark;
import com.dratatec.sellveg.stock.SourcePermitMarks;
import com.dratatec.sellveg.stock.StockIndex;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/** 登记来源方块标记的许可：右键切换方块的标记，潜行右键清空全部标记。 */
public class SourcePermitItem extends Item {
    public SourcePermitItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    /** 选中时每 40 tick 在服务端移除当前维度已加载区块中失效的标记。 */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Runs only when game time is a multiple of 40, for example at tick 120 but not at 121.
        if (!isSelected || level.m_5776_() || level.m_46467_() % 40L != 0L) return;

        List<SourcePermitMark> marks = SourcePermitData.read(stack);
        boolean changed = false;
        // Iterates backwards so that removing index i does not shift the marks still to be
        // checked.
        for (int i = marks.size() - 1; i >= 0; i--) {
            SourcePermitMark mark = marks.get(i);
            // Marks in other dimensions, or in chunks that are not loaded, are kept because their
            // block cannot be checked here.
            if (!SourcePermitData.matchesDimension(mark, level)) continue;
            BlockPos pos = SourcePermitData.toPos(mark);
            if (!level.m_46749_(pos)) continue;
            BlockEntity be = level.m_7702_(pos);
            if (be == null || !StockIndex.isMarkable(be)) {
                marks.remove(i);
                changed = true;
            }
        }
        // The stack is rewritten only when at least one mark was removed.
        if (changed) SourcePermitData.write(stack, marks);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // A missing player or an offhand use passes without changing the marks.
        if (player == null || context.m_43724_() != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        ItemStack stack = context.m_43722_();
        Level level = context.m_43725_();

        // Sneaking clears every mark whatever block was clicked, markable or not.
        if (player.m_6144_()) return clearAll(level, player, stack);

        BlockPos pos = context.m_8083_();
        BlockEntity be = level.m_7702_(pos);
        if (be == null || !StockIndex.isMarkable(be)) return InteractionResult.PASS;
        // On the client the click only reports success; the server reads, toggles and writes the
        // list.
        if (level.m_5776_()) return InteractionResult.SUCCESS;

        List<SourcePermitMark> marks = SourcePermitData.read(stack);
        SourcePermitMark mark = SourcePermitData.of(level, pos);
        SourcePermitMarks.ToggleResult result = SourcePermitMarks.toggle(marks, mark);
        SourcePermitData.write(stack, marks);
        playFeedback(level, player, pos);
        // Only an ADDED result shows the marked message; any other result shows the unmarked one.
        if (result == SourcePermitMarks.ToggleResult.ADDED) {
            player.m_5661_(Component.m_237115_("message.homestead_sell_veg.source_marked"), true);
        } else {
            player.m_5661_(Component.m_237115_("message.homestead_sell_veg.source_unmarked"), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Using the item in the air only acts for a sneaking main-hand use. If clearAll reports an
        // action, the stack is returned as a sided success; otherwise it is passed.
        if (hand == InteractionHand.MAIN_HAND && player.m_6144_()) {
            InteractionResult result = clearAll(level, player, stack);
            return result.m_19077_() ? InteractionResultHolder.m_19092_(stack, level.m_5776_())
                    : InteractionResultHolder.m_19098_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    private static InteractionResult clearAll(Level level, Player player, ItemStack stack) {
        // The client just reports success. The server empties the list, writes it back, plays a
        // sound and shows the cleared message.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        List<SourcePermitMark> marks = SourcePermitData.read(stack);
        SourcePermitMarks.clear(marks);
        SourcePermitData.write(stack, marks);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.get(),
                SoundSource.PLAYERS, 0.4F, 1.2F);
        player.m_5661_(Component.m_237115_("message.homestead_sell_veg.source_cleared"), true);
        return InteractionResult.CONSUME;
    }

    private static void playFeedback(Level level, Player player, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_12490_.get(), SoundSource.PLAYERS, 0.5F, 1.1F);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.homestead_sell_veg.source_permit.lore"));
        // The count comes from reading the stack's marks each time the tooltip is built.
        tooltip.add(Component.m_237110_("item.homestead_sell_veg.source_permit.marks",
                SourcePermitData.read(stack).size()));
    }
}
