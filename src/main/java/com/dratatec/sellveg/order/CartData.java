/*
 * Holds a player's shopping cart as an ordered list of lines, each keyed by a shop id plus an
 * offer match from GearOffers.sameOffer, with a single-unit template stack, a unit count and a
 * unit price. The add, remove and setCount methods all find lines by that key, and add merges into
 * a matching line instead of appending a second one. asStacks expands the lines into stacks for
 * packing, and save and load round-trip the list through a compound under "Lines". Callers can
 * change the live list returned by lines().
 */
package com.dratatec.sellveg.order;

import com.dratatec.sellveg.shop.GearOffers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CartData {
    /**
     * One cart entry. shopId and stack are fixed after construction, while count and unitPrice
     * stay mutable so add and setCount can adjust a line in place.
     */
    public static final class Line {
        public final String shopId;
        public final ItemStack stack;
        public int count;
        public int unitPrice;

        public Line(String shopId, ItemStack stack, int count, int unitPrice) {
            this.shopId = shopId == null ? "" : shopId;
            // The given stack is copied and the copy's count is set to 1 unless it is empty, so
            // the line's stack is a per-unit template and the quantity lives only in count; a null
            // stack becomes the empty stack.
            ItemStack s = stack == null ? ItemStack.f_41583_ : stack.m_41777_();
            if (!s.m_41619_()) {
                s.m_41764_(1);
            }
            this.stack = s;
            this.count = count;
            // Prices below 1 are raised to 1. count is taken as given; add and load only build
            // lines with a count of at least 1.
            this.unitPrice = Math.max(1, unitPrice);
        }

        public Item item() {
            return this.stack.m_41720_();
        }
    }

    private final List<Line> lines = new ArrayList<>();

    public List<Line> lines() {
        return this.lines;
    }

    public boolean isEmpty() {
        return this.lines.isEmpty();
    }

    public void clear() {
        this.lines.clear();
    }

    public void add(String shopId, Item item, int count, int unitPrice) {
        this.add(shopId, new ItemStack(item), count, unitPrice);
    }

    /**
     * Counts below 1 and null or empty templates are ignored. Example: adding 3 of an offer that
     * already has a line with count 2 at the same shop leaves one line with count 5. The existing
     * line keeps its stored unit price, and the new unitPrice is dropped.
     */
    public void add(String shopId, ItemStack template, int count, int unitPrice) {
        if (count < 1 || template == null || template.m_41619_()) {
            return;
        }
        String sid = shopId == null ? "" : shopId;
        for (Line line : this.lines) {
            if (line.shopId.equals(sid) && GearOffers.sameOffer(line.stack, template)) {
                line.count += count;
                return;
            }
        }
        this.lines.add(new Line(sid, template, count, unitPrice));
    }

    public boolean remove(String shopId, Item item) {
        return this.remove(shopId, new ItemStack(item));
    }

    /**
     * Removes every matching line and returns true if at least one was removed.
     */
    public boolean remove(String shopId, ItemStack template) {
        String sid = shopId == null ? "" : shopId;
        return this.lines.removeIf(line -> line.shopId.equals(sid) && GearOffers.sameOffer(line.stack, template));
    }

    public void setCount(String shopId, Item item, int count) {
        this.setCount(shopId, new ItemStack(item), count);
    }

    /**
     * A count below 1 removes the line. Otherwise only an existing matching line is updated; no
     * line is created when none matches.
     */
    public void setCount(String shopId, ItemStack template, int count) {
        String sid = shopId == null ? "" : shopId;
        if (count < 1) {
            this.remove(sid, template);
            return;
        }
        for (Line line : this.lines) {
            if (line.shopId.equals(sid) && GearOffers.sameOffer(line.stack, template)) {
                line.count = count;
                return;
            }
        }
    }

    public List<ItemStack> asStacks() {
        List<ItemStack> out = new ArrayList<>();
        for (Line line : this.lines) {
            int remain = line.count;
            // Each line becomes as many stacks as its count needs, each holding at most cap items,
            // and cap is never below 1. Example: count 150 with a cap of 64 gives stacks of 64, 64
            // and 22.
            int cap = Math.max(1, line.stack.m_41741_());
            while (remain > 0) {
                int n = Math.min(cap, remain);
                ItemStack s = line.stack.m_41777_();
                s.m_41764_(n);
                out.add(s);
                remain -= n;
            }
        }
        return out;
    }

    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        for (Line line : this.lines) {
            // Lines with an empty stack are skipped, so they are never written.
            if (line.stack.m_41619_()) {
                continue;
            }
            CompoundTag lt = new CompoundTag();
            lt.m_128359_("Shop", line.shopId);
            ResourceLocation rl = BuiltInRegistries.f_257033_.m_7981_(line.stack.m_41720_());
            // A missing registry key falls back to the air id, so every written entry has an Id
            // string.
            lt.m_128359_("Id", rl == null ? "minecraft:air" : rl.toString());
            lt.m_128405_("Count", line.count);
            lt.m_128405_("Unit", line.unitPrice);
            // Stack NBT is written as a copy only when present; load puts it back onto a fresh
            // single stack.
            if (line.stack.m_41782_()) {
                lt.m_128365_("StackTag", line.stack.m_41783_().m_6426_());
            }
            list.add(lt);
        }
        root.m_128365_("Lines", list);
        return root;
    }

    public void load(CompoundTag root) {
        // Old lines are cleared first, so a null root leaves an empty cart.
        this.lines.clear();
        if (root == null) {
            return;
        }
        // 10 = compound tag type
        ListTag list = root.m_128437_("Lines", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag lt = list.m_128728_(i);
            ResourceLocation rl = new ResourceLocation(lt.m_128461_("Id"));
            Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
            int count = lt.m_128451_("Count");
            // Entries without Unit are given price 1.
            int unit = lt.m_128441_("Unit") ? lt.m_128451_("Unit") : 1;
            String shop = lt.m_128461_("Shop");
            // Entries that resolve to no item or to the excluded item, or that have a count below
            // 1, are skipped, so a bad entry drops only itself and the rest still load.
            if (item == null || item == Items.f_41852_ || count < 1) {
                continue;
            }
            ItemStack stack = new ItemStack(item);
            if (lt.m_128425_("StackTag", 10)) {
                stack.m_41751_(lt.m_128469_("StackTag").m_6426_());
            }
            this.lines.add(new Line(shop, stack, count, unit));
        }
    }
}
