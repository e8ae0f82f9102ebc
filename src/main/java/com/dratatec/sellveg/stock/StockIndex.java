/*
 * Pools tradeable items from the player's inventory and the containers at permit marks, both for
 * listing and for withdrawals. scan merges stacks into rows keyed by item id plus tag and splits
 * each row into slots no larger than the configured cap; available sums those slots for one kind.
 * takeTracking drains the player first, then each loaded mark in the player's dimension, and
 * records a StockDraw for each source that gave items. take, or another caller, hands those draws
 * to restore to put items back where they came from. Every call reads inventories and containers
 * afresh; nothing is cached between calls.
 */
package com.dratatec.sellveg.stock;

import com.dratatec.sellveg.config.SellVegConfig;
import com.dratatec.sellveg.inventory.PlayerItemHelper;
import com.dratatec.sellveg.market.PriceCatalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

// Pooled stock: the player's own inventory plus every container marked by a
// source permit the player carries, in the player's current dimension.
public final class StockIndex {
    /**
     * One listed slot: a count-1 template describing the kind, and how many of it the slot holds,
     * which may exceed a normal stack size.
     */
    public record StockSlot(ItemStack template, int count) {
    }

    private StockIndex() {
    }

    // Full pooled scan. Slots are chunked to the slot cap, largest totals first.
    public static Snapshot scan(ServerPlayer player) {
        // Insertion order is first-seen order, with player inventory rows first; the stable sort
        // below keeps that order among rows with equal totals.
        Map<String, Merged> merged = new LinkedHashMap<>();

        Inventory inv = player.m_150109_();
        for (ItemStack stack : inv.f_35974_) {
            add(merged, stack);
        }
        for (ItemStack stack : inv.f_35976_) {
            add(merged, stack);
        }

        // Counts marks in another dimension or at a position that is not loaded. A loaded position
        // with no markable block entity is skipped without being counted.
        int unloaded = 0;
        ServerLevel level = player.m_284548_();
        for (SourcePermitMark mark : SourcePermitData.collectFromPlayer(player)) {
            if (!SourcePermitData.matchesDimension(mark, level)) {
                unloaded++;
                continue;
            }
            BlockPos pos = SourcePermitData.toPos(mark);
            if (!level.m_46749_(pos)) {
                unloaded++;
                continue;
            }
            BlockEntity be = level.m_7702_(pos);
            if (be != null && isMarkable(be)) {
                addContainer(merged, be);
            }
        }

        List<Merged> ordered = new ArrayList<>(merged.values());
        ordered.sort((a, b) -> Integer.compare(b.count, a.count));

        List<StockSlot> slots = new ArrayList<>();
        for (Merged row : ordered) {
            // Example: a row totalling 25,000 with a cap of 10,000 becomes slots of 10,000, 10,000
            // and 5,000, each with its own template.
            for (int chunk : StockPacker.split(row.count, slotCap())) {
                ItemStack template = row.template.m_41777_();
                template.m_41764_(1);
                slots.add(new StockSlot(template, chunk));
            }
        }
        return new Snapshot(slots, unloaded);
    }

    /**
     * On false any partial extraction is restored to its sources; with nothing drawn there is
     * nothing to restore.
     */
    public static boolean take(ServerPlayer player, ItemStack template, int count) {
        TakeOutcome outcome = takeTracking(player, template, count);
        // Empty draws must be screened out here, because restore treats an empty draw list as a
        // request to give the player the template stack itself.
        if (!outcome.ok() && !outcome.draws().isEmpty()) {
            restore(player, template, outcome.draws());
        }
        return outcome.ok();
    }

    // How many of this exact kind are currently pooled (any source).
    public static int available(ServerPlayer player, ItemStack template) {
        int total = 0;
        // Runs a full scan on every call, so only tradeable stacks are counted. It sums every slot
        // of the kind, since one row may be split across several slots.
        for (StockSlot slot : scan(player).slots()) {
            if (ItemStack.m_150942_(slot.template(), template)) {
                total += slot.count();
            }
        }
        return total;
    }

    // Draw result per source. On failure `draws` still holds every extraction
    // already made so the caller can restore them.
    public record TakeOutcome(boolean ok, List<StockDraw> draws) {
        public TakeOutcome {
            // Because of the copy, later changes to the caller's list do not show in the outcome;
            // null becomes an empty list.
            draws = draws == null ? List.of() : List.copyOf(draws);
        }
    }

    // Take `count` of the stack type matching template, pulling from the player
    // first, then marked containers in the player's current dimension. Removes
    // from the source inventories. On partial success the extracted amount is
    // not restored.
    public static TakeOutcome takeTracking(ServerPlayer player, ItemStack template, int count) {
        // Invalid requests fail without touching any inventory and with no draws.
        if (count < 1 || template == null || template.m_41619_()) {
            return new TakeOutcome(false, List.of());
        }

        List<StockDraw> draws = new ArrayList<>();
        int remaining = count;

        // Example: asking for 100 with 30 in the player's inventory records a player draw of 30
        // and leaves 70 for the marked containers. If those containers yield only 50, the outcome
        // fails with draws totalling 80.
        int before = remaining;
        remaining = takeFromPlayer(player, template, remaining);
        int fromPlayer = before - remaining;
        if (fromPlayer > 0) {
            draws.add(StockDraw.player(fromPlayer));
        }

        if (remaining > 0) {
            remaining = takeFromMarkedTracking(player, template, remaining, draws);
        }
        if (remaining != 0) {
            return new TakeOutcome(false, draws);
        }
        return new TakeOutcome(true, draws);
    }

    public static void restore(ServerPlayer player, ItemStack template, List<StockDraw> draws) {
        if (template == null || template.m_41619_()) {
            return;
        }
        // With no draw list, the template stack at its own count goes to the player rather than to
        // any container.
        if (draws == null || draws.isEmpty()) {
            ItemStack all = template.m_41777_();
            PlayerItemHelper.giveOrDrop(player, all);
            return;
        }
        // Player draws go back through PlayerItemHelper.giveOrDrop. Chest draws are inserted into
        // the container at their mark, and whatever does not fit is handed to giveOrDrop instead.
        for (StockDraw draw : draws) {
            if (draw == null || draw.count() < 1) {
                continue;
            }
            ItemStack portion = template.m_41777_();
            portion.m_41764_(draw.count());
            if (draw.fromPlayer()) {
                PlayerItemHelper.giveOrDrop(player, portion);
                continue;
            }
            int left = insertIntoMark(player, draw.mark(), portion);
            if (left > 0) {
                // Only the part the container did not accept is passed to the player.
                portion.m_41764_(left);
                PlayerItemHelper.giveOrDrop(player, portion);
            }
        }
    }

    private static int takeFromMarkedTracking(ServerPlayer player, ItemStack template, int remaining,
            List<StockDraw> draws) {
        ServerLevel level = player.m_284548_();
        // Marks are visited in collectFromPlayer order, so which container is drained first
        // depends on the order of permits in the inventory.
        for (SourcePermitMark mark : SourcePermitData.collectFromPlayer(player)) {
            if (remaining <= 0) {
                break;
            }
            if (!SourcePermitData.matchesDimension(mark, level)) {
                continue;
            }
            BlockPos pos = SourcePermitData.toPos(mark);
            if (!level.m_46749_(pos)) {
                continue;
            }
            BlockEntity be = level.m_7702_(pos);
            // Unlike scan, this loop does no isMarkable check. A block entity with neither an item
            // handler nor Container passes through drainBlockEntity unchanged and records no draw.
            if (be == null) {
                continue;
            }
            int before = remaining;
            remaining = drainBlockEntity(be, template, remaining);
            int taken = before - remaining;
            // Only sources that gave items get a draw, so restore never visits a container that
            // was not touched.
            if (taken > 0) {
                draws.add(StockDraw.chest(mark, taken));
            }
        }
        return remaining;
    }

    // Returns how many items could not be inserted back into the mark. 0 = fully
    // restored; the full count when the mark is in another dimension, unloaded,
    // or no longer a container.
    private static int insertIntoMark(ServerPlayer player, SourcePermitMark mark, ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }
        ServerLevel level = player.m_284548_();
        if (!SourcePermitData.matchesDimension(mark, level)) {
            return stack.m_41613_();
        }
        BlockPos pos = SourcePermitData.toPos(mark);
        if (!level.m_46749_(pos)) {
            return stack.m_41613_();
        }
        BlockEntity be = level.m_7702_(pos);
        if (be == null || !isMarkable(be)) {
            return stack.m_41613_();
        }
        return insertIntoBlockEntity(be, stack);
    }

    private static int insertIntoBlockEntity(BlockEntity be, ItemStack stack) {
        // The item-handler capability is preferred; the Container path is used only when no
        // handler is present.
        IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        if (handler != null) {
            ItemStack left = stack.m_41777_();
            for (int i = 0; i < handler.getSlots() && !left.m_41619_(); i++) {
                // insertItem with simulate false inserts for real and returns what did not fit,
                // which is then offered to the next slot.
                left = handler.insertItem(i, left, false);
            }
            return left.m_41613_();
        }
        if (be instanceof Container container) {
            ItemStack left = stack.m_41777_();
            for (int i = 0; i < container.m_6643_() && !left.m_41619_(); i++) {
                ItemStack in = container.m_8020_(i);
                if (in.m_41619_()) {
                    // Example: with 100 left and a per-stack limit of 64, 64 go into the empty
                    // slot and 36 carry on to later slots.
                    int put = Math.min(left.m_41613_(), left.m_41741_());
                    container.m_6836_(i, left.m_41620_(put));
                } else if (ItemStack.m_150942_(in, left)) {
                    // Tops up a matching slot to the per-stack limit, never past it.
                    int space = Math.min(in.m_41741_() - in.m_41613_(), left.m_41613_());
                    if (space > 0) {
                        in.m_41769_(space);
                        left.m_41774_(space);
                        container.m_6596_();
                    }
                }
            }
            return left.m_41613_();
        }
        // With neither a handler nor a Container, nothing is inserted and the full count is
        // reported back.
        return stack.m_41613_();
    }

    private static int takeFromPlayer(ServerPlayer player, ItemStack template, int remaining) {
        Inventory inv = player.m_150109_();
        remaining = drainList(inv.f_35974_, template, remaining);
        if (remaining > 0) {
            remaining = drainList(inv.f_35976_, template, remaining);
        }
        return remaining;
    }

    /**
     * Shrinks matching stacks in place, scanning slots in order until the request is met.
     */
    private static int drainList(NonNullList<ItemStack> list, ItemStack template, int remaining) {
        for (int i = 0; i < list.size() && remaining > 0; i++) {
            ItemStack stack = list.get(i);
            if (ItemStack.m_150942_(stack, template)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
        return remaining;
    }

    private static int drainBlockEntity(BlockEntity be, ItemStack template, int remaining) {
        IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        if (handler != null) {
            for (int i = 0; i < handler.getSlots() && remaining > 0; i++) {
                ItemStack in = handler.getStackInSlot(i);
                if (ItemStack.m_150942_(in, template)) {
                    // The handler may hand back fewer items than asked for, so remaining drops by
                    // the amount actually extracted.
                    ItemStack extracted = handler.extractItem(i, remaining, false);
                    remaining -= extracted.m_41613_();
                }
            }
            return remaining;
        }
        if (be instanceof Container container) {
            for (int i = 0; i < container.m_6643_() && remaining > 0; i++) {
                ItemStack in = container.m_8020_(i);
                if (ItemStack.m_150942_(in, template)) {
                    int take = Math.min(remaining, in.m_41613_());
                    in.m_41774_(take);
                    remaining -= take;
                    container.m_6596_();
                }
            }
        }
        return remaining;
    }

    private static void addContainer(Map<String, Merged> merged, BlockEntity be) {
        IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        // When a block entity has a handler and also implements Container, only the handler is
        // read, so its slots are not counted twice.
        if (handler != null) {
            for (int i = 0; i < handler.getSlots(); i++) {
                add(merged, handler.getStackInSlot(i));
            }
            return;
        }
        if (be instanceof Container container) {
            for (int i = 0; i < container.m_6643_(); i++) {
                add(merged, container.m_8020_(i));
            }
        }
    }

    private static void add(Map<String, Merged> merged, ItemStack stack) {
        // Untradeable stacks never enter the pool and are never listed, although takeTracking does
        // not check tradeability.
        if (stack.m_41619_() || !PriceCatalog.isTradeable(stack)) {
            return;
        }
        String key = key(stack);
        Merged row = merged.get(key);
        if (row == null) {
            ItemStack template = stack.m_41777_();
            template.m_41764_(1);
            // The first stack seen for a key fixes the row's template; later stacks with the same
            // key only add to its count.
            merged.put(key, new Merged(template, stack.m_41613_()));
        } else {
            row.count += stack.m_41613_();
        }
    }

    private static String key(ItemStack stack) {
        // Keyed by the full registry id, so items of different mods sharing a path stay apart. The
        // same item with different tags gives separate rows; a missing tag concatenates as "null".
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + "|" + stack.m_41783_();
    }

    // True if the block entity is something we accept as a permit-marked source
    // (vanilla/modded container, or one exposing an item-handler capability).
    public static boolean isMarkable(BlockEntity be) {
        // Container is checked first, so the capability lookup runs only for block entities that
        // are not Containers.
        if (be instanceof Container) {
            return true;
        }
        return be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).isPresent();
    }

    // Per-slot cap from the config, falling back to 10,000 when it can't be read.
    private static int slotCap() {
        try {
            return SellVegConfig.BACKEND_SLOT_CAP.get();
        } catch (Exception ignored) {
            return StockPacker.SLOT_CAP;
        }
    }

    /**
     * Mutable accumulator per key: count grows in place as matching stacks are added, so the map
     * entry is never replaced.
     */
    private static final class Merged {
        private final ItemStack template;
        private int count;

        private Merged(ItemStack template, int count) {
            this.template = template;
            this.count = count;
        }
    }

    /**
     * Slots are ordered by row total, largest first; unloadedSources is the count of skipped marks
     * described in scan.
     */
    public record Snapshot(List<StockSlot> slots, int unloadedSources) {
    }
}
