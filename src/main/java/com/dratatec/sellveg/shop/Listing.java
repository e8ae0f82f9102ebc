/*
 * Represents one consignment listing: an item stack, a unit price, a tick countdown and the stock
 * draws taken when it was posted. The shop side calls tickDown each tick and reads getPayout when
 * it sells. save and load round-trip every field through a compound tag.
 */
package com.dratatec.sellveg.shop;

import com.dratatec.sellveg.stock.StockDraw;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** 寄售单：物品、单价与剩余成交时间。 */
public final class Listing {

    private static final String KEY_ID = "Id";
    private static final String KEY_STACK = "Stack";
    private static final String KEY_UNIT_PRICE = "UnitPrice";
    private static final String KEY_REMAINING = "RemainingTicks";
    private static final String KEY_SOURCES = "Sources";

    private UUID id;
    private ItemStack stack;
    private int unitPrice;
    private int remainingTicks;
    /** 挂单时从库存扣下的分组，撤回时归还。 */
    private List<StockDraw> sources;

    public Listing(UUID id, ItemStack stack, int unitPrice, int remainingTicks) {
        this(id, stack, unitPrice, remainingTicks, List.of());
    }

    public Listing(UUID id, ItemStack stack, int unitPrice, int remainingTicks,
                   List<StockDraw> sources) {
        this.id = id;
        this.stack = stack.m_41777_();
        this.unitPrice = unitPrice;
        this.remainingTicks = remainingTicks;
        // Null sources become an empty list, and List.copyOf gives an unmodifiable copy, so later
        // changes to the caller's list do not reach the listing.
        this.sources = sources == null ? List.of() : List.copyOf(sources);
    }

    public UUID getId() {
        return id;
    }

    public ItemStack getStack() {
        return stack;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    public List<StockDraw> getSources() {
        return sources;
    }

    /** 整单收入（单价 × 件数）。 */
    public long getPayout() {
        // Widening before the multiply avoids int overflow: 50,000,000 × 64 = 3,200,000,000
        // exceeds Integer.MAX_VALUE but fits in a long.
        return (long) unitPrice * stack.m_41613_();
    }

    /** 推进一 tick。负数永不成交；0 立即视为到期。 */
    public boolean tickDown() {
        if (remainingTicks < 0) {
            return false;
        }
        if (remainingTicks == 0) {
            return true;
        }
        // A positive count is lowered first, so 1 reports due on this call and stays due as 0
        // afterwards.
        remainingTicks--;
        return remainingTicks <= 0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_(KEY_ID, id);
        tag.m_128365_(KEY_STACK, stack.m_41739_(new CompoundTag()));
        tag.m_128405_(KEY_UNIT_PRICE, unitPrice);
        tag.m_128405_(KEY_REMAINING, remainingTicks);
        // An empty source list writes no Sources key; load passes the key to StockDraw.loadList
        // either way.
        if (!sources.isEmpty()) {
            tag.m_128365_(KEY_SOURCES, StockDraw.saveList(sources));
        }
        return tag;
    }

    public static Listing load(CompoundTag tag) {
        // A tag without an Id gets a fresh random UUID, and a stored price below 1 is raised to 1.
        UUID id = tag.m_128403_(KEY_ID) ? tag.m_128342_(KEY_ID) : UUID.randomUUID();
        ItemStack stack = ItemStack.m_41712_(tag.m_128469_(KEY_STACK));
        int unitPrice = Math.max(1, tag.m_128451_(KEY_UNIT_PRICE));
        int remaining = tag.m_128451_(KEY_REMAINING);
        List<StockDraw> sources = StockDraw.loadList(tag, KEY_SOURCES);
        return new Listing(id, stack, unitPrice, remaining, sources);
    }
}
