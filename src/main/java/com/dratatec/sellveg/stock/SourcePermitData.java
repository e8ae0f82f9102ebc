/*
 * Stores the block positions marked by a permit item as a list of compound entries inside the item
 * stack's tag, and reads them back as SourcePermitMark records. of and toPos convert between a
 * level plus BlockPos and a mark. The dimension is kept as the string form of the level's
 * dimension id, so matchesDimension can compare it directly. collectFromPlayer gathers marks from
 * every permit item across both inventory lists, dropping duplicates, and is what the stock scan
 * and draw code call.
 */
package com.dratatec.sellveg.stock;

import com.dratatec.sellveg.item.SourcePermitItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class SourcePermitData {
    private static final String ROOT_TAG = "SourcePermit";
    private static final String MARKS_TAG = "Marks";
    private static final String DIM_TAG = "Dim";
    private static final String X_TAG = "X";
    private static final String Y_TAG = "Y";
    private static final String Z_TAG = "Z";

    private SourcePermitData() {
    }

    /**
     * Returns a new mutable list on each call. The list is empty when the stack has no root
     * compound, and entries whose dimension string is empty are skipped, so their coordinates
     * never reach callers.
     */
    public static List<SourcePermitMark> read(ItemStack stack) {
        List<SourcePermitMark> marks = new ArrayList<>();
        CompoundTag root = stack.m_41737_(ROOT_TAG);
        if (root == null) {
            return marks;
        }

        ListTag list = root.m_128437_(MARKS_TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String dim = entry.m_128461_(DIM_TAG);
            if (!dim.isEmpty()) {
                marks.add(new SourcePermitMark(dim, entry.m_128451_(X_TAG), entry.m_128451_(Y_TAG), entry.m_128451_(Z_TAG)));
            }
        }
        return marks;
    }

    /**
     * Builds a fresh list from marks and stores it under the root, so the stored marks become
     * exactly the given list. Callers must pass the full set, not only the new marks.
     */
    public static void write(ItemStack stack, List<SourcePermitMark> marks) {
        CompoundTag root = stack.m_41698_(ROOT_TAG);
        ListTag list = new ListTag();
        for (SourcePermitMark mark : marks) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_(DIM_TAG, mark.dimension());
            entry.m_128405_(X_TAG, mark.x());
            entry.m_128405_(Y_TAG, mark.y());
            entry.m_128405_(Z_TAG, mark.z());
            list.add(entry);
        }
        root.m_128365_(MARKS_TAG, list);
    }

    public static SourcePermitMark of(Level level, BlockPos pos) {
        ResourceKey<Level> key = level.m_46472_();
        ResourceLocation id = key.m_135782_();
        return new SourcePermitMark(id.toString(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public static boolean matchesDimension(SourcePermitMark mark, Level level) {
        return mark.dimension().equals(level.m_46472_().m_135782_().toString());
    }

    public static BlockPos toPos(SourcePermitMark mark) {
        return new BlockPos(mark.x(), mark.y(), mark.z());
    }

    // Collect marks from all permits the player carries (main inv + offhand).
    public static List<SourcePermitMark> collectFromPlayer(Player player) {
        // The LinkedHashSet relies on record equality. Two permits marking the same block yield
        // one mark, and first-seen order is kept, with the first inventory list before the second.
        Set<SourcePermitMark> unique = new LinkedHashSet<>();
        for (ItemStack stack : player.m_150109_().f_35974_) {
            addMarks(stack, unique);
        }
        for (ItemStack stack : player.m_150109_().f_35976_) {
            addMarks(stack, unique);
        }
        return new ArrayList<>(unique);
    }

    private static void addMarks(ItemStack stack, Set<SourcePermitMark> unique) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof SourcePermitItem)) {
            return;
        }
        unique.addAll(read(stack));
    }
}
