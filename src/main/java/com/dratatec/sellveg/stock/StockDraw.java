/*
 * Records one extraction made while drawing stock: either a count taken from the player's
 * inventory, or a count taken from the container at a mark's position. Lists of these are
 * serialised to tags so a draw can be restored later. Counts are clamped to zero or more on
 * creation and load, and zero-count draws are dropped when lists are saved or loaded.
 */
package com.dratatec.sellveg.stock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public record StockDraw(boolean fromPlayer, String dimension, int x, int y, int z, int count) {
    private static final String KEY_PLAYER = "Player";
    private static final String KEY_DIM = "Dim";
    private static final String KEY_X = "X";
    private static final String KEY_Y = "Y";
    private static final String KEY_Z = "Z";
    private static final String KEY_COUNT = "Count";

    public static StockDraw player(int count) {
        // Player draws carry an empty dimension and zero coordinates. save writes none of them,
        // and load rebuilds such draws through this method.
        return new StockDraw(true, "", 0, 0, 0, Math.max(0, count));
    }

    public static StockDraw chest(SourcePermitMark mark, int count) {
        return new StockDraw(false, mark.dimension(), mark.x(), mark.y(), mark.z(), Math.max(0, count));
    }

    public SourcePermitMark mark() {
        return new SourcePermitMark(dimension, x, y, z);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_(KEY_PLAYER, fromPlayer);
        if (!fromPlayer) {
            tag.m_128359_(KEY_DIM, dimension == null ? "" : dimension);
            tag.m_128405_(KEY_X, x);
            tag.m_128405_(KEY_Y, y);
            tag.m_128405_(KEY_Z, z);
        }
        tag.m_128405_(KEY_COUNT, count);
        return tag;
    }

    public static StockDraw load(CompoundTag tag) {
        // A negative stored count loads as 0, which loadList then drops.
        int count = Math.max(0, tag.m_128451_(KEY_COUNT));
        if (tag.m_128471_(KEY_PLAYER)) {
            return player(count);
        }
        return new StockDraw(false,
                tag.m_128461_(KEY_DIM),
                tag.m_128451_(KEY_X),
                tag.m_128451_(KEY_Y),
                tag.m_128451_(KEY_Z),
                count);
    }

    public static ListTag saveList(List<StockDraw> draws) {
        ListTag list = new ListTag();
        if (draws == null) {
            return list;
        }
        for (StockDraw draw : draws) {
            if (draw != null && draw.count() > 0) {
                list.add(draw.save());
            }
        }
        return list;
    }

    public static List<StockDraw> loadList(ListTag list) {
        List<StockDraw> draws = new ArrayList<>();
        if (list == null) {
            return draws;
        }
        for (int i = 0; i < list.size(); i++) {
            StockDraw draw = load(list.m_128728_(i));
            if (draw.count() > 0) {
                draws.add(draw);
            }
        }
        return draws;
    }

    public static List<StockDraw> loadList(CompoundTag parent, String key) {
        // Returns an unmodifiable empty list when parent is null or the key is missing or of
        // another type, whereas the other overload returns a mutable ArrayList.
        if (parent == null || !parent.m_128425_(key, 9)) {
            return List.of();
        }
        return loadList(parent.m_128437_(key, 10));
    }
}
