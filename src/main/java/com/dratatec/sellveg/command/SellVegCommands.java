/*
 * Registers the /sellveg command tree and implements each handler as a thin layer over the shop
 * services. A handler resolves the calling or targeted player, loads their PlayerNetShopData,
 * calls into ListingService, CheckoutService, DropPointIndex, MarketEvents or DeliveryService, and
 * reports the outcome as chat text. Handlers return 1 on success and 0 on failure, so the
 * dispatcher's result reflects the outcome. Handlers that change the data object call
 * PlayerNetShopData.save afterwards, and several load the data again after a service call. Listing
 * and drop point ids are accepted as a full UUID or as a prefix that matches exactly one id.
 */
package com.dratatec.sellveg.command;

import com.dratatec.sellveg.data.DropPointIndex;
import com.dratatec.sellveg.data.DropPointRecord;
import com.dratatec.sellveg.data.PlayerNetShopData;
import com.dratatec.sellveg.market.FoodRecipeIndex;
import com.dratatec.sellveg.market.MarketEvents;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.network.ShopSyncPacket;
import com.dratatec.sellveg.order.CartData;
import com.dratatec.sellveg.order.CheckoutService;
import com.dratatec.sellveg.order.DeliveryService;
import com.dratatec.sellveg.order.Shipment;
import com.dratatec.sellveg.shop.Listing;
import com.dratatec.sellveg.shop.ListingService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Static holder for command registration and its handlers; the private constructor below keeps it
 * from being instantiated.
 */
public final class SellVegCommands {
    private SellVegCommands() {
    }

    /**
     * Builds one tree rooted at "sellveg". The list count is bounded to 1..2304 (64 * 36) and the
     * cartadd count to 1..3456 (64 * 54). Prices must be at least 1, and balance amounts at least
     * 0. The last six subcommands (rushmail, balance, price, sold, daytick and tradeable) each
     * carry a requires check on the source with the value 2. The balance amount node runs on its
     * own against the sender, or against the player given by the optional trailing argument.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        dispatcher.register(Commands.m_82127_("sellveg")
                .then(Commands.m_82127_("list")
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64 * 36))
                                .then(Commands.m_82129_("price", IntegerArgumentType.integer(1))
                                        .executes(ctx -> listHeld(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                IntegerArgumentType.getInteger(ctx, "price"))))))
                .then(Commands.m_82127_("listings")
                        .executes(ctx -> showListings(ctx.getSource())))
                .then(Commands.m_82127_("cancel")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .executes(ctx -> cancel(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                .then(Commands.m_82127_("shop")
                        .executes(ctx -> showShop(ctx.getSource())))
                .then(Commands.m_82127_("cartadd")
                        .then(Commands.m_82129_("item", ItemArgument.m_235279_(context))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64 * 54))
                                        .executes(ctx -> cartAdd(ctx.getSource(),
                                                ItemArgument.m_120963_(ctx, "item").m_120979_(),
                                                IntegerArgumentType.getInteger(ctx, "count"))))))
                .then(Commands.m_82127_("cart")
                        .executes(ctx -> showCart(ctx.getSource())))
                .then(Commands.m_82127_("cartdel")
                        .then(Commands.m_82129_("item", ItemArgument.m_235279_(context))
                                .executes(ctx -> cartDel(ctx.getSource(),
                                        ItemArgument.m_120963_(ctx, "item").m_120979_()))))
                .then(Commands.m_82127_("checkout")
                        .executes(ctx -> checkout(ctx.getSource())))
                .then(Commands.m_82127_("logistics")
                        .executes(ctx -> logistics(ctx.getSource())))
                .then(Commands.m_82127_("droppoints")
                        .executes(ctx -> droppoints(ctx.getSource())))
                .then(Commands.m_82127_("default")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .executes(ctx -> setDefault(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                .then(Commands.m_82127_("rushmail")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> rushmail(ctx.getSource())))
                .then(Commands.m_82127_("balance")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("amount", LongArgumentType.longArg(0))
                                .executes(ctx -> setBalance(ctx.getSource(), ctx.getSource().m_81375_(),
                                        LongArgumentType.getLong(ctx, "amount")))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> setBalance(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"),
                                        LongArgumentType.getLong(ctx, "amount"))))))
                .then(Commands.m_82127_("price")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("item", ItemArgument.m_235279_(context))
                                .executes(ctx -> {
                                    // The parsed item argument is turned into a stack, so
                                    // showPrice can test tradeability and print the item's name.
                                    ItemStack stack = ItemArgument.m_120963_(ctx, "item").m_120980_(1, false);
                                    return showPrice(ctx.getSource(), stack);
                                })))
                .then(Commands.m_82127_("sold")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("item", ItemArgument.m_235279_(context))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            // The "sold" entry writes into the sender's own market
                                            // data, not into any shared market.
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            ItemStack stack = ItemArgument.m_120963_(ctx, "item").m_120980_(1, false);
                                            int count = IntegerArgumentType.getInteger(ctx, "count");
                                            PlayerNetShopData data = PlayerNetShopData.get(player);
                                            // Records the count against the stack's item. With
                                            // "/sellveg sold <item> 5", five units are added to
                                            // that item's sold tally.
                                            data.market().recordSold(stack.m_41720_(), count);
                                            // The save is needed because recordSold only changes
                                            // the loaded data object.
                                            PlayerNetShopData.save(player, data);
                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("Recorded sold " + count + " "
                                                            + stack.m_41786_().getString()), true);
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("daytick")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // Forces the market day rollover through MarketEvents, passing a value
                            // taken from the calling player. The rollover runs at once rather than
                            // waiting for the world's day to change.
                            MarketEvents.forceNewDay(player.m_284548_());
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("Forced market day tick."), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("tradeable")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("id", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    // The id uses a greedy string, so everything after "tradeable
                                    // " is read as one resource location and looked up in the item
                                    // registry.
                                    Item item = BuiltInRegistries.f_257033_.m_7745_(
                                            new ResourceLocation(
                                                    StringArgumentType.getString(ctx, "id")));
                                    // The lookup result is rejected when it is null or equal to
                                    // Items.f_41852_, so unknown ids report an error instead of
                                    // printing a tradeability result.
                                    if (item == null || item == Items.f_41852_) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Unknown item."));
                                        return 0;
                                    }
                                    // Tradeability is tested on a fresh stack of the item, and the
                                    // boolean is printed as "true" or "false".
                                    boolean ok = PriceCatalog.isTradeable(new ItemStack(item));
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_(String.valueOf(ok)), false);
                                    return 1;
                                }))));
    }

    /**
     * All validation lives in ListingService.createFromHeld. This method only maps each ListResult
     * to its message and returns 1 for OK and 0 otherwise.
     */
    private static int listHeld(CommandSourceStack source, int count, int price) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ListingService.ListResult result = ListingService.createFromHeld(player, count, price);

        // This is a switch statement, not an expression, so it need not cover every constant. A
        // ListResult added later would print nothing here but would still return 0.
        switch (result) {
            case OK -> source.m_288197_(() -> Component.m_237115_("message.homestead_sell_veg.listing_created"), false);
            case EMPTY_HAND -> source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_empty_hand"));
            case NOT_TRADEABLE -> source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_not_tradeable"));
            case NOT_ENOUGH_ITEMS -> source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_not_enough"));
            case SLOTS_FULL -> source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_slots_full"));
            case BAD_PRICE -> source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_bad_price"));
        }
        return result == ListingService.ListResult.OK ? 1 : 0;
    }

    /**
     * Read-only. It prints a header with the listing count against the shop's capacity, then one
     * row per listing, and never saves.
     */
    private static int showListings(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerNetShopData data = PlayerNetShopData.get(player);
        List<Listing> listings = data.shop().listings();
        // An empty shop is still a successful command and returns 1.
        if (listings.isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("message.homestead_sell_veg.listings_empty"), false);
            return 1;
        }

        source.m_288197_(() -> Component.m_237110_(
                "message.homestead_sell_veg.listings_header",
                listings.size(),
                data.shop().getListingCapacity()
        ), false);
        // Each listing prints its short id (for /sellveg cancel), its own stack's name and count
        // along with its unit price, in list order.
        for (Listing listing : listings) {
            source.m_288197_(() -> Component.m_237110_(
                    "message.homestead_sell_veg.listing_row",
                    shortId(listing.getId()),
                    listing.getStack().m_41786_(),
                    listing.getStack().m_41613_(),
                    listing.getUnitPrice()
            ), false);
        }
        return 1;
    }

    /**
     * The typed id is resolved against the player's current listings first, so a short id printed
     * by showListings can be used.
     */
    private static int cancel(CommandSourceStack source, String idText) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // An unknown id and an ambiguous prefix both produce an empty Optional and the same
        // "unknown" message.
        Optional<UUID> id = resolveListingId(PlayerNetShopData.get(player).shop().listings(), idText);
        if (id.isEmpty()) {
            source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_unknown"));
            return 0;
        }
        // Cancellation can still fail after resolution, for example when ListingService finds no
        // matching listing. That case reuses the unknown-listing message.
        if (!ListingService.cancel(player, id.get())) {
            source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_unknown"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237115_("message.homestead_sell_veg.listing_cancelled"), false);
        return 1;
    }

    /**
     * Read-only status line showing shop level, listings in use against capacity, and the sold
     * total; nothing is saved.
     */
    private static int showShop(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerNetShopData data = PlayerNetShopData.get(player);
        source.m_288197_(() -> Component.m_237110_(
                "message.homestead_sell_veg.shop_status",
                data.shop().getLevel(),
                data.shop().listings().size(),
                data.shop().getListingCapacity(),
                data.shop().getSoldTotal()
        ), false);
        return 1;
    }

    /**
     * Matches case-insensitively against each listing's full UUID string. Because every UUID
     * string has the same length, the equals test only matters for an exact full id, which
     * startsWith already covers.
     */
    private static Optional<UUID> resolveListingId(List<Listing> listings, String idText) {
        String needle = idText.toLowerCase(Locale.ROOT);
        Optional<UUID> found = Optional.empty();
        // Example: with ids starting "3f2a…" and "3f9c…", the needle "3f" matches both and yields
        // empty, while "3f2" yields the first id.
        for (Listing listing : listings) {
            String full = listing.getId().toString().toLowerCase(Locale.ROOT);
            if (full.equals(needle) || full.startsWith(needle)) {
                // An ambiguous prefix resolves to nothing
                if (found.isPresent()) {
                    return Optional.empty();
                }
                found = Optional.of(listing.getId());
            }
        }
        return found;
    }

    /**
     * Takes the first eight characters of the canonical UUID string, which is the group before the
     * first dash. For example, "123e4567-e89b-…" becomes "123e4567". These short ids are not
     * guaranteed unique, and resolveListingId treats a collision as ambiguous.
     */
    private static String shortId(UUID id) {
        return id.toString().substring(0, 8);
    }

    /**
     * Diagnostic dump of one item's market state: reference and buy price, catalog band, live
     * band, cheapest craft cost, and the market day, last settled day and world day.
     */
    private static int showPrice(CommandSourceStack source, ItemStack stack) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerNetShopData data = PlayerNetShopData.get(player);
        // The market is initialized before any price is read, and the data is loaded again
        // afterwards. Values are then read from what ensureMarketInitialized left stored, not from
        // the copy loaded above.
        MarketEvents.ensureMarketInitialized(player);
        data = PlayerNetShopData.get(player);
        Item item = stack.m_41720_();
        // Untradeable items stop here, before any price lookup.
        if (!PriceCatalog.isTradeable(stack)) {
            source.m_81352_(Component.m_237113_("Not tradeable: " + stack.m_41786_().getString()));
            return 0;
        }
        int ref = data.market().getReferencePrice(item);
        int buy = data.market().getBuyPrice(item);
        // Both bands are read at indexes 0 and 1; a tradeable item without a band prints "-".
        int[] orig = PriceCatalog.marketBand(item);
        int[] live = data.market().getLiveBand(item);
        // Craft cost comes from FoodRecipeIndex, independent of the player's market data.
        int craft = FoodRecipeIndex.cheapestCraftCostPerResult(item);
        long marketDay = data.market().getDayIndex();
        long settled = data.market().getLastSettledWorldDay();
        long worldDay = MarketEvents.overworldDayIndex(player);
        source.m_288197_(() -> Component.m_237113_(stack.m_41786_().getString()
                + " ref=" + ref + " buy=" + buy
                + " orig=" + band(orig)
                + " live=" + band(live)
                + " craft=" + craft
                + " day=" + marketDay + " settled=" + settled + " world=" + worldDay), false);
        return 1;
    }

    /**
     * Formats a two-element band as "low-high", for example {12, 20} gives "12-20", and a null
     * band gives "-".
     */
    private static String band(int[] band) {
        return band == null ? "-" : band[0] + "-" + band[1];
    }

    /**
     * Every non-OK result from addToCart is reported with the not-tradeable message, whatever the
     * actual reason.
     */
    private static int cartAdd(CommandSourceStack source, Item item, int count) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        CheckoutService.Result result = CheckoutService.addToCart(player, item, count);
        if (result != CheckoutService.Result.OK) {
            source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_not_tradeable"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237115_("message.homestead_sell_veg.cart_added"), false);
        return 1;
    }

    /**
     * Prints the cart total followed by one line per cart entry with its shop id, item name, count
     * and unit price. An empty cart prints a notice and still returns 1.
     */
    private static int showCart(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerNetShopData data = PlayerNetShopData.get(player);
        if (data.cart().isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("message.homestead_sell_veg.cart_empty"), false);
            return 1;
        }
        // The total is computed before the data is loaded again, and the lines are read from the
        // fresh copy. Lines therefore reflect whatever cartTotal stored, while the header uses the
        // value it returned.
        long total = CheckoutService.cartTotal(player, data);
        data = PlayerNetShopData.get(player);
        source.m_288197_(() -> Component.m_237110_("message.homestead_sell_veg.cart_header", total), false);
        for (CartData.Line line : data.cart().lines()) {
            source.m_288197_(() -> Component.m_237113_(line.shopId + " "
                    + new ItemStack(line.item()).m_41786_().getString()
                    + " x" + line.count + " @" + line.unitPrice), false);
        }
        return 1;
    }

    /**
     * Removes every cart line for the given item, including lines from different shops, in one
     * call.
     */
    private static int cartDel(CommandSourceStack source, Item item) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerNetShopData data = PlayerNetShopData.get(player);
        // If no line matched, the cart-empty message is reused as the error, and nothing is saved.
        if (!data.cart().lines().removeIf(line -> line.item() == item)) {
            source.m_81352_(Component.m_237115_("message.homestead_sell_veg.cart_empty"));
            return 0;
        }
        // Saves only after removeIf reports a change, so a failed delete leaves the stored cart
        // untouched.
        PlayerNetShopData.save(player, data);
        source.m_288197_(() -> Component.m_237115_("message.homestead_sell_veg.cart_removed"), false);
        return 1;
    }

    /**
     * Checkout work and any success messaging happen inside CheckoutService.checkout; this method
     * only reports failures.
     */
    private static int checkout(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        CheckoutService.Result result = CheckoutService.checkout(player);
        // This switch expression has no default, so the compiler requires every Result constant to
        // be handled. Adding a constant to CheckoutService.Result will fail to compile until a
        // case is added here.
        return switch (result) {
            case OK -> 1;
            case EMPTY_CART -> {
                source.m_81352_(Component.m_237115_("message.homestead_sell_veg.cart_empty"));
                yield 0;
            }
            case NO_DROP_POINT -> {
                source.m_81352_(Component.m_237115_("message.homestead_sell_veg.checkout_no_point"));
                yield 0;
            }
            case NOT_ENOUGH_COINS -> {
                source.m_81352_(Component.m_237115_("message.homestead_sell_veg.checkout_no_coins"));
                yield 0;
            }
            case NOT_TRADEABLE -> {
                source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_not_tradeable"));
                yield 0;
            }
            case SALE_DAILY_LIMIT -> {
                source.m_81352_(Component.m_237115_("message.homestead_sell_veg.sale_daily_limit"));
                yield 0;
            }
            case SHIPMENTS_FULL -> {
                source.m_81352_(Component.m_237115_("message.homestead_sell_veg.checkout_shipments_full"));
                yield 0;
            }
        };
    }

    /**
     * Summarizes logistics: the shipment count, the default drop point's name, and whether any
     * shipment is blocked.
     */
    private static int logistics(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerNetShopData data = PlayerNetShopData.get(player);
        // resolveDefault receives the data object and may change it, which is why the data is
        // saved straight after, even though this is a display command.
        DropPointRecord def = DropPointIndex.resolveDefault(player, data);
        PlayerNetShopData.save(player, data);
        // A null default shows as "-".
        String name = def == null ? "-" : def.name;
        boolean blocked = data.shipments().stream().anyMatch(Shipment::isBlocked);
        source.m_288197_(() -> Component.m_237110_("message.homestead_sell_veg.logistics",
                data.shipments().size(), name, blocked ? "blocked" : "ok"), false);
        return 1;
    }

    private static int droppoints(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerNetShopData data = PlayerNetShopData.get(player);
        // Missing drop points are pruned before listing. The data is then loaded again, so pruned
        // entries do not appear from the copy loaded above.
        DropPointIndex.pruneMissing(player);
        data = PlayerNetShopData.get(player);
        if (data.dropPoints().isEmpty()) {
            source.m_288197_(() -> Component.m_237115_("message.homestead_sell_veg.droppoints_empty"), false);
            return 1;
        }
        // The default id may be null, in which case record.id.equals(def) is false for every
        // record and no row is starred.
        UUID def = data.getDefaultDropPointId();
        for (DropPointRecord record : data.dropPoints()) {
            String mark = record.id.equals(def) ? "*" : " ";
            source.m_288197_(() -> Component.m_237113_(mark + " " + shortId(record.id) + " " + record.name
                    + " " + record.pos.m_123344_()), false);
        }
        return 1;
    }

    /**
     * Uses the same prefix rules as resolveListingId, applied inline to drop points. A second
     * match reports the error immediately instead of returning empty. Unlike droppoints, it does
     * not prune missing points first.
     */
    private static int setDefault(CommandSourceStack source, String idText) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        PlayerNetShopData data = PlayerNetShopData.get(player);
        Optional<UUID> id = Optional.empty();
        String needle = idText.toLowerCase(Locale.ROOT);
        for (DropPointRecord record : data.dropPoints()) {
            String full = record.id.toString().toLowerCase(Locale.ROOT);
            if (full.equals(needle) || full.startsWith(needle)) {
                // An ambiguous prefix fails here with the listing-unknown message, the same text
                // used when nothing matches.
                if (id.isPresent()) {
                    source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_unknown"));
                    return 0;
                }
                id = Optional.of(record.id);
            }
        }
        if (id.isEmpty()) {
            source.m_81352_(Component.m_237115_("message.homestead_sell_veg.listing_unknown"));
            return 0;
        }
        // Only the default id is changed; the drop point records themselves are untouched.
        data.setDefaultDropPointId(id.get());
        PlayerNetShopData.save(player, data);
        source.m_288197_(() -> Component.m_237115_("message.homestead_sell_veg.default_set"), false);
        return 1;
    }

    /**
     * Sets the target's wallet to an absolute amount, not by a delta. The target may be the sender
     * or another player.
     */
    private static int setBalance(CommandSourceStack source, ServerPlayer target, long amount) {
        PlayerNetShopData data = PlayerNetShopData.get(target);
        // applySet receives the "cmd" tag and the current wall-clock milliseconds, and returns the
        // resulting balance, which is the value reported.
        long next = data.wallet().applySet(amount, "cmd", System.currentTimeMillis());
        PlayerNetShopData.save(target, data);
        // The data is saved before ShopSyncPacket.send, so the target's shop sync reflects the new
        // balance.
        ShopSyncPacket.send(target, false);
        source.m_288197_(() -> Component.m_237110_(
                "message.homestead_sell_veg.balance_set",
                target.m_36316_().getName(),
                next
        ), true);
        return 1;
    }

    /**
     * Delegates to DeliveryService.rushAll for the calling player's own shipments.
     */
    private static int rushmail(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        DeliveryService.rushAll(player);
        source.m_288197_(() -> Component.m_237113_("Rushing in-transit parcels."), true);
        return 1;
    }
}
