/*
 * Holds one pending delivery: an id, the packed item list, a courier, and a tick countdown with a
 * blocked/notified pair of flags. A deliverer calls tickDown each tick, and when it reports due
 * but the goods cannot be placed, markBlocked restarts the countdown with the configured retry
 * interval. consumeBlockedNotify lets one message through per blocked period, and clearBlocked
 * ends that period. save and load round-trip every field through a compound tag.
 */
package com.dratatec.sellveg.order;

import com.dratatec.sellveg.block.entity.ParcelBoxBE;
import com.dratatec.sellveg.config.SellVegConfig;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * 一单订单：待配送的物品（包裹盒内容）+ 配送倒计时。
 * A pending order: packed items + a ticking countdown.
 */
public final class Shipment {

    private final UUID id;
    private final NonNullList<ItemStack> contents;

    /** 本单的快递员形象。The courier's look for this order. */
    private final Courier courier;

    private int remainingTicks;

    /** 目标点无法放下 → 暂停投放，等待重试。 */
    private boolean blocked;

    /** 该次停摆提示是否已发过（防刷屏）。 */
    private boolean notifiedBlocked;

    public Shipment(UUID id, NonNullList<ItemStack> contents, int remainingTicks) {
        this(id, contents, remainingTicks, Courier.FALLBACK);
    }

    public Shipment(UUID id, NonNullList<ItemStack> contents, int remainingTicks, Courier courier) {
        this.id = id;
        this.contents = contents;
        this.remainingTicks = remainingTicks;
        // A null courier falls back to Courier.FALLBACK, so getCourier and save never see null
        // here.
        this.courier = courier == null ? Courier.FALLBACK : courier;
    }

    public UUID getId() {
        return id;
    }

    public NonNullList<ItemStack> getContents() {
        return contents;
    }

    /** 本单快递员形象。Courier for this order. */
    public Courier getCourier() {
        return courier;
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setRemainingTicks(int remainingTicks) {
        this.remainingTicks = remainingTicks;
    }

    /** 推进一 tick。到期(<=0)返回 true（由投放者决定能否实际放下，放不下改用 markBlocked）。 */
    public boolean tickDown() {
        // The countdown stops at 0 and then reports due on every call, e.g. 2 → 1 (false), → 0
        // (true), → 0 (true).
        if (remainingTicks > 0) {
            remainingTicks--;
        }
        return remainingTicks <= 0;
    }

    /** 目标点放不下：标记停摆，倒计时重设为重试间隔。 */
    public void markBlocked() {
        this.blocked = true;
        // blocked stays true and notifiedBlocked is left as is, so blocking again before
        // clearBlocked sends no second notice.
        this.remainingTicks = SellVegConfig.DELIVERY_RETRY_TICKS.get();
    }

    /** 清除停摆状态与提示标记。 */
    public void clearBlocked() {
        this.blocked = false;
        this.notifiedBlocked = false;
    }

    /** 仅在该次停摆首次发生时返回 true（用于发一次提示）。 */
    public boolean consumeBlockedNotify() {
        if (blocked && !notifiedBlocked) {
            notifiedBlocked = true;
            return true;
        }
        return false;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128365_("Contents", ParcelFiller.saveBox(contents));
        tag.m_128359_("Courier", courier.id());
        tag.m_128405_("Remaining", remainingTicks);
        tag.m_128379_("Blocked", blocked);
        tag.m_128379_("NotifiedBlocked", notifiedBlocked);
        return tag;
    }

    public static Shipment load(CompoundTag tag) {
        // The largest box capacity is used when reading the config value throws.
        int capacity = ParcelBoxBE.SLOT_CAPACITY;
        try {
            capacity = SellVegConfig.BOX_SLOT_CAPACITY.get();
        } catch (Exception ignored) {
        }
        NonNullList<ItemStack> contents = ParcelFiller.loadBox(tag.m_128469_("Contents"), capacity);
        Courier courier = Courier.fromId(tag.m_128461_("Courier"));
        Shipment shipment = new Shipment(tag.m_128342_("Id"), contents,
                tag.m_128451_("Remaining"), courier);
        // The flags are set directly rather than through markBlocked, so the saved remaining ticks
        // are kept instead of being reset to the retry interval.
        shipment.blocked = tag.m_128471_("Blocked");
        shipment.notifiedBlocked = tag.m_128471_("NotifiedBlocked");
        return shipment;
    }
}
