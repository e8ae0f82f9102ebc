/*
 * Client-side trading screen with a mall tab that browses and buys server-synced offers, a shelf
 * tab that lists stock for sale and cancels listings, and a logistics tab for shipments and the
 * pickup point. It also has wallet, ledger, transfer, cart, shop-directory and peer-shop panels.
 * All displayed data is read from ShopClientState.DATA, and every purchase, listing, cart or
 * transfer action goes to the server through ModNetwork.CHANNEL. The tab number, the popup row and
 * a set of boolean view flags pick one panel. m_7856_ adds that panel's widgets and m_88315_ draws
 * its text and grids, with click, wheel and drag handlers reusing the same geometry helpers.
 */
package com.dratatec.sellveg.client.screen;

import com.dratatec.sellveg.client.FoodDetailFormat;
import com.dratatec.sellveg.client.FoodDetailMath;
import com.dratatec.sellveg.client.MallBrowse;
import com.dratatec.sellveg.client.ShopBackground;
import com.dratatec.sellveg.client.ShopClientState;
import com.dratatec.sellveg.client.ShopIcons;
import com.dratatec.sellveg.client.ShopToasts;
import com.dratatec.sellveg.client.StarIcons;
import com.dratatec.sellveg.currency.CurrencyHelper;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.network.ModNetwork;
import com.dratatec.sellveg.network.RequestOpenShopPacket;
import com.dratatec.sellveg.network.ShopActionPacket;
import com.dratatec.sellveg.network.ShopSyncPacket;
import com.dratatec.sellveg.order.Courier;
import com.dratatec.sellveg.order.ShipmentSummary;
import com.dratatec.sellveg.shop.GearOffers;
import com.dratatec.sellveg.shop.GearPricing;
import com.dratatec.sellveg.shop.GearTradeRules;
import com.dratatec.sellveg.shop.PresetShop;
import com.dratatec.sellveg.shop.PresetShops;
import com.dratatec.sellveg.shop.ProductReviewPicker;
import com.dratatec.sellveg.shop.ShopGroup;
import com.dratatec.sellveg.shop.ShopOffers;
import com.dratatec.sellveg.stock.StockPacker;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.LoggerFactory;

/**
 * The panel is a fixed 320×232 rectangle centred in m_7856_. Every coordinate below is an offset
 * from left and top, so widgets, drawing and the mouse hit tests only agree while they go through
 * the same helper methods.
 */
@OnlyIn(Dist.CLIENT)
public class NetShopScreen extends Screen {
    private static final int GUI_W = 320;
    private static final int GUI_H = 232;
    /**
     * Inner content box: INNER_R resolves to 286 and INNER_B to 198, leaving 248 px of width and
     * 164 px of height below INNER_T.
     */
    private static final int INNER_L = 38;
    private static final int INNER_T = 34;
    private static final int INNER_R = GUI_W - 34;
    private static final int INNER_B = GUI_H - 34;
    /** 顶部标签条相对面板顶的偏移 */
    private static final int RAIL_TOP = 9;
    /** 悬浮标签条统一高度（控制区） */
    private static final int TAB_H = 16;
    /** 底部货币/结算行（与内容边距对齐） */
    private static final int FOOTER_H = TAB_H;
    /** 底部胶囊按钮宽度 */
    private static final int BTN_W = 64;
    /** 主文字色 */
    private static final int INK = -12637676;
    /** 次要说明色 */
    private static final int INK_MUTED = -8883860;
    /**
     * 商城浏览：每行 4 格、每页 3 行 = 12 个商品格。
     */
    private static final int MALL_COLS = 4;
    /**
     * mallScroll counts grid rows, so one scroll step moves the window by MALL_COLS items and the
     * visible page holds MALL_COLS × MALL_ROWS rows from filteredMall.
     */
    private static final int MALL_ROWS = 3;
    /**
     * Four cells of this width plus three gaps make 236 px, 12 px narrower than the inner box, so
     * mallCellX starts the grid 6 px in to centre it.
     */
    private static final int CELL_W = 56;
    private static final int CELL_H = 52;
    private static final int CELL_GAP = 4;
    /** 挂售物品面板：10 列 × 4 行网格 */
    private static final int STOCK_COLS = 10;
    /**
     * stockScroll counts rows of STOCK_COLS items, so at most 40 filtered stock rows are drawn and
     * hit-tested at once.
     */
    private static final int STOCK_ROWS = 4;
    /** 挂售图标放大倍率 */
    private static final float STOCK_ICON_SCALE = 1.25F;
    /**
     * 16 × 1.25 gives 20 px icons, which makes STOCK_ROW_PITCH 25 px per grid row.
     */
    private static final int STOCK_ICON_PX = Math.round(16 * STOCK_ICON_SCALE);
    /** 图标 + 数量行 + 网格间距 */
    private static final int STOCK_ROW_PITCH = STOCK_ICON_PX + 5;

    /**
     * Texture for the IconButton that appears only in the mall browse view, at refreshX next to
     * the search box.
     */
    private static final ResourceLocation REFRESH_ICON =
            new ResourceLocation("homestead_sell_veg", "textures/gui/refresh.png");
    private static final int REFRESH_SIZE = 16;

    /**
     * Recomputed at every m_7856_ call, so the panel re-centres when the window size changes.
     */
    private int left, top;
    /**
     * 0 is the mall, 1 the shelf and 2 logistics, matching the three rail buttons that call
     * switchTab with those numbers.
     */
    private int tab;
    /**
     * Counts grid rows; renderMall starts at mallScroll × MALL_COLS.
     */
    private int mallScroll;
    /**
     * Counts non-empty listings to skip on the shelf tab, shared by renderShop and the
     * cancel-button loop in m_7856_.
     */
    private int shopScroll;
    /**
     * Counts stock-grid rows; the first drawn entry is stockScroll × STOCK_COLS in filteredStock.
     */
    private int stockScroll;
    /** 购物车列表竖向滚动（行级） */
    private int cartScroll;
    /** 钱包流水滚动（行级） */
    private int walletScroll;
    /** 钱包流水滚动像素累加（拖动量化到行） */
    private double walletDragAcc;
    /** 物流货单列表滚动（行级） */
    private int logisticsScroll;
    /** 取货门店下拉展开态 */
    private boolean dropPointDropdownOpen;
    /** 商城 Tab 下：展示购物车详细列表面板（替代浏览网格） */
    private boolean cartView;
    /** 钱包总览面板（替代主面板） */
    private boolean walletView;
    /** 钱包流水详情（替代整块主内容） */
    private boolean ledgerView;
    /** 钱包转账账单：选人+填币+确认（替代主内容） */
    private boolean transferView;
    /** 转账账单确认弹层 */
    private boolean transferConfirm;
    /** 转账收款人下拉展开 */
    private boolean transferDropdownOpen;
    /** 联网商铺店主视图（替代主内容） */
    private boolean peerView;
    /**
     * Used only to title the peer panel via peerName. The listings themselves arrive in
     * DATA.peerListings after the openPeer request.
     */
    private UUID openedPeer = new UUID(0L, 0L);
    /** 账单转账当前收款人 */
    private UUID transferTarget = new UUID(0L, 0L);
    /** 联网面板行滚动 */
    private int peerScroll;
    /** 转账玩家下拉滚动（跳过行数） */
    private int transferScroll;
    /** 转账金娃娃数量（widget 重建也不丢） */
    private String transferAmount = "";
    /**
     * Recreated on every transfer build. Its responder mirrors each edit into transferAmount,
     * which is the value the Next and Yes buttons actually read.
     */
    private EditBox transferBox;
    /** 挂售物品面板，替代货架 Tab 内容 */
    private boolean listView;
    /** 商城「店铺分类」目录列表替代网格浏览 */
    private boolean shopListView;
    /** 商城「店铺分类」选择面板 */
    private boolean shopGroupView;
    /** 当前店铺分类（null = 联网商铺列表） */
    private ShopGroup shopGroup;
    /**
     * Empty means no shop filter. Set by a directory card or the shop title on the detail view,
     * and cleared by the mall rail button.
     */
    private String shopFilter = "";
    private int shopListScroll;
    /**
     * The mall row whose detail view is open. On tab 0 a non-null value replaces the browse grid
     * with renderProductDetail and addProductDetailWidgets.
     */
    private ShopSyncPacket.MallRow popup;

    /** 挂售物品面板选中体（空 = 未选） */
    private ItemStack listPick = ItemStack.f_41583_;
    /** 该物品当前建议价格带 [lo,hi]，0 = 无建议 */
    private int listSuggestLo;
    private int listSuggestHi;

    /** 持久化输入框内容（重建 widget 不清空） */
    private String savedCount = "1";
    private String savedPrice = "10";
    private String savedPopupCount = "1";
    /** 商城搜索框持久化文本（名称 + id） */
    private String searchQuery = "";
    /** 挂售物品面板按物品筛选查询（与商城搜索对称） */
    private String stockSearchQuery = "";
    /**
     * countBox, priceBox and popupCountBox are built on every m_7856_ call even when their panel
     * is hidden. rememberFields and the bump methods can therefore read them at any time, but only
     * the active panel adds them.
     */
    private EditBox countBox, priceBox, popupCountBox, searchBox, stockSearchBox;

    /** 当前帧悬停的物品，render 末尾统一画 tooltip */
    private ItemStack hoverTooltip = ItemStack.f_41583_;

    /**
     * Starts at Long.MIN_VALUE so the first m_86600_ call always differs from the coin balance and
     * lays out the footer once.
     */
    private long lastCoinLayout = Long.MIN_VALUE;
    /** 单品详情：属性浮层滚动（行级） */
    private int gearEnchantScroll;
    /** 属性面板区域（渲染时记录，滚轮命中用） */
    private int enchantPanelX, enchantPanelY, enchantPanelW, enchantPanelH;
    /** 原版图标集：饥饿小鸡腿 UV（9×9 子图） */
    private static final ResourceLocation GUI_ICONS =
            new ResourceLocation("minecraft", "textures/gui/icons.png");
    /**
     * A 9×9 region at (52, 27) of a 256×256 sheet, stretched to FOOD_ICON_DRAW pixels by
     * blitHungerIcon.
     */
    private static final int HUNGER_ICON_U = 52;
    private static final int HUNGER_ICON_V = 27;
    private static final int HUNGER_ICON_SRC = 9;
    /** 饥饿小鸡腿绘制像素（9px 源放大） */
    private static final int FOOD_ICON_DRAW = 14;
    private static final int ICONS_TEX_SIZE = 256;
    /** 详情：星星行与下方信息框的间距 */
    private static final int DETAIL_BELOW_STARS = 6;
    /** 星星行 y = iconY + 此偏移 */
    private static final int STAR_ROW_OFFSET = 76;
    /** 属性浮层总行数（滚轮上限） */
    private int enchantLineCount;

    /**
     * Cache key for filteredMall: the identity of the DATA.mall list plus the shop filter and
     * query the result was built for.
     */
    private List<ShopSyncPacket.MallRow> mallFilterCache;
    private List<ShopSyncPacket.MallRow> mallFilterSource;
    private String mallFilterShop = "";
    private String mallFilterQuery = "";

    public NetShopScreen() {
        super(Component.m_237115_("gui.homestead_sell_veg.title"));
    }

    /** 数据变化后刷新界面 */
    public void refresh() {
        // rememberFields runs before anything else so typed text is copied out before the input
        // boxes are replaced.
        rememberFields();
        invalidateMallFilterCache();
        // The shipment list may have shrunk, so the scroll is clamped again. For example, with 6
        // visible rows, going from 10 to 7 shipments lowers the maximum from 4 to 1.
        int maxShip = Math.max(0, ShopClientState.DATA.shipments.size() - visibleShipmentRows());
        logisticsScroll = Mth.m_14045_(logisticsScroll, 0, maxShip);
        m_232761_();
    }

    private void invalidateMallFilterCache() {
        // Nulling both fields forces the next filteredMall call to rebuild, because its cache test
        // requires a non-null cache and an identical source.
        mallFilterCache = null;
        mallFilterSource = null;
    }

    private void rememberFields() {
        // Each box can be null before the first m_7856_ call. stockSearchBox is only ever built by
        // the list panel, so it keeps the last one built.
        if (countBox != null) savedCount = countBox.m_94155_();
        if (priceBox != null) savedPrice = priceBox.m_94155_();
        if (popupCountBox != null) savedPopupCount = popupCountBox.m_94155_();
        if (searchBox != null) searchQuery = searchBox.m_94155_();
        if (stockSearchBox != null) stockSearchQuery = stockSearchBox.m_94155_();
    }

    @Override
    protected void m_7856_() {
        // Centres the 320×232 panel; left and top anchor every helper position.
        left = (f_96543_ - GUI_W) / 2;
        top = (f_96544_ - GUI_H) / 2;
        // The rail reads tab and the view flags to decide whether the search box is added and how
        // wide it is, so it needs the flags as they are at this build.
        addTopRail();
        int listBarX = left + INNER_L;
        // Both boxes sit on listBarY. The price box at +86 lines up with the unit-price caption
        // drawn by renderListPanel.
        countBox = new EditBox(f_96547_, listBarX, listBarY(), 28, 16, Component.m_237113_("count"));
        priceBox = new EditBox(f_96547_, listBarX + 86, listBarY(), 36, 16, Component.m_237113_("price"));
        // The cap is a supplier so each keystroke is checked against listQtyCap for whatever
        // listPick is selected at that moment.
        bindQtyBox(countBox, () -> savedCount = countBox.m_94155_(), this::listQtyCap);
        // Re-clamps the persisted count against the current cap, so a value saved under a larger
        // cap is brought into range when the panel is rebuilt.
        countBox.m_94144_(clampSavedListCount(savedCount));
        priceBox.m_94144_(savedPrice);
        // The price box accepts digits only and has no upper cap; parse() later turns empty or
        // zero into at least 1.
        priceBox.m_94153_(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
        int qtyY = detailActionY();
        // Places the buy-count box just after the measured width of the qty caption that
        // renderProductDetail draws at split, plus 6 px.
        int qtyBoxX = detailSplitX() + f_96547_.m_92852_(Component.m_237115_("gui.homestead_sell_veg.qty")) + 6;
        popupCountBox = new EditBox(f_96547_, qtyBoxX, qtyY, 28, 16, Component.m_237113_("buycount"));
        bindQtyBox(popupCountBox, () -> savedPopupCount = popupCountBox.m_94155_());
        popupCountBox.m_94144_(savedPopupCount);

        // Branch order is the precedence. The transfer, ledger, wallet and peer panels win over
        // any tab. On tab 0 the group picker, directory, cart, browse grid and detail view are
        // tried in that order, and m_88315_ walks a matching chain for drawing.
        if (transferView) {
            addTransferWidgets();
        } else if (ledgerView) {
            m_142416_(TextButton.wood(cartX(), footerY(), BTN_W, TAB_H,
                    Component.m_237115_("gui.homestead_sell_veg.wallet_back"),
                    b -> { ledgerView = false; walletView = true; m_232761_(); }));
        } else if (walletView) {
            addWalletWidgets();
        } else if (peerView) {
            addPeerShopWidgets();
        } else if (tab == 0 && shopGroupView) {
            addShopGroupWidgets();
        } else if (tab == 0 && shopListView) {
            addShopDirectoryWidgets();
        } else if (tab == 0 && cartView) {
            addCartWidgets();
        } else if (tab == 0 && popup == null) {
            // 左侧竖向「店铺」入口
            m_142416_(TextButton.woodVertical(leftRailX(), contentTop() + 8,
                    16, 40, Component.m_237115_("gui.homestead_sell_veg.shops"),
                    b -> {
                        shopGroupView = true;
                        m_232761_();
                    }));
            m_142416_(TextButton.wood(cartX(), footerY(), BTN_W, TAB_H,
                    Component.m_237115_("gui.homestead_sell_veg.cart"),
                    b -> { cartView = true; m_232761_(); }));
            m_142416_(TextButton.wood(checkoutX(), footerY(), BTN_W, TAB_H,
                    Component.m_237115_("gui.homestead_sell_veg.checkout"),
                    b -> ModNetwork.CHANNEL.sendToServer(ShopActionPacket.checkout())));
            m_142416_(new IconButton(refreshX(), tabY(), REFRESH_SIZE,
                    REFRESH_ICON, 12,
                    Component.m_237115_("gui.homestead_sell_veg.refresh"),
                    b -> {
                        // The shuffle reorders the client-side mall, so the cached filter result
                        // is stale and the view returns to the first row.
                        ShopClientState.shuffleMall();
                        invalidateMallFilterCache();
                        mallScroll = 0;
                    }));
        } else if (tab == 0) {
            addProductDetailWidgets();
        } else if (tab == 1 && listView) {
            addListPanelWidgets();
        } else if (tab == 1) {
            // 货架：「挂售物品」入口放在店铺等级行旁
            Component shopLine = Component.m_237110_("gui.homestead_sell_veg.shop_line",
                    ShopClientState.DATA.level, ShopClientState.DATA.listingUsed,
                    ShopClientState.DATA.listingCap);
            // Positions the button after the width of the same shop_line text that renderShop
            // draws at contentTop()+2, so it never overlaps it.
            int listX = left + INNER_L + f_96547_.m_92852_(shopLine) + 8;
            m_142416_(TextButton.ink(listX, contentTop(), 40, 12,
                    Component.m_237115_("gui.homestead_sell_veg.open_list"),
                    b -> { listView = true; m_232761_(); }));
            // Listings with empty stacks are skipped before the scroll counter, exactly as in
            // renderShop. Both loops start at shopListingsTop and step 18, so each cancel button
            // lands on the row drawn at the same y.
            int y = shopListingsTop();
            int skipped = shopScroll;
            for (ShopSyncPacket.ListingRow row : ShopClientState.DATA.listings) {
                if (row.stack().m_41619_()) continue;
                if (skipped-- > 0) continue;
                if (y + 16 > top + INNER_B - 4) break;
                addCancelButton(row, y);
                y += 18;
            }
        } else if (tab == 2) {
            addLogisticsWidgets();
        }

        // The coins button sits in the footer of every panel except the three wallet panels, which
        // provide their own back button.
        if (!walletView && !ledgerView && !transferView) addFooterMoney();
    }

    private void addLogisticsWidgets() {
        int pw = 240;
        // Dropdown header at contentTop+16. Option rows follow 18 px apart while they fit above
        // the inner bottom.
        int dropY = contentTop() + 16;
        Component dropLabel = dropPointDropdownLabel();
        m_142416_(TextButton.ink(left + INNER_L + 4, dropY, pw, 16, dropLabel,
                b -> { dropPointDropdownOpen = !dropPointDropdownOpen; m_232761_(); }));
        // Options exist only while the dropdown is open. renderLogistics skips the shipment rows
        // in that state, so the two lists never overlap.
        if (!dropPointDropdownOpen) return;
        int y = dropY + 18;
        for (ShopSyncPacket.PointRow row : ShopClientState.DATA.points) {
            if (y + 16 > top + INNER_B - 8) break;
            // The default point gets "* "; the others get two spaces so names stay aligned.
            String mark = row.isDefault() ? "* " : "  ";
            m_142416_(TextButton.ink(left + INNER_L + 4, y, pw, 16,
                    Component.m_237113_(mark + row.name()),
                    b -> {
                        // The header keeps showing data.defaultName until ShopClientState.DATA
                        // changes; here only the dropdown is closed.
                        ModNetwork.CHANNEL.sendToServer(ShopActionPacket.setDefault(row.id()));
                        dropPointDropdownOpen = false;
                        m_232761_();
                    }));
            y += 18;
        }
    }

    private Component dropPointDropdownLabel() {
        ShopSyncPacket data = ShopClientState.DATA;
        // null, blank or "-" falls back to the drop_point_unset text.
        String name = data.defaultName != null && !data.defaultName.isBlank() && !"-".equals(data.defaultName)
                ? data.defaultName
                : Component.m_237115_("gui.homestead_sell_veg.drop_point_unset").getString();
        String arrow = dropPointDropdownOpen ? " ▴" : " ▾";
        String full = Component.m_237110_("gui.homestead_sell_veg.drop_point_dropdown", name).getString() + arrow;
        // 232 px keeps the label inside the 240 px button drawn by addLogisticsWidgets.
        int maxPx = 232;
        return Component.m_237113_(ellipsizePx(full, maxPx));
    }

    private void addWalletWidgets() {
        // Two cards side by side with a 6 px gap: (286 − 38 − 6) / 2 = 121 px each.
        int cardW = (INNER_R - INNER_L - 6) / 2;
        m_142416_(RoundedCardButton.of(left + INNER_L, contentTop() + 62, cardW, 24,
                Component.m_237115_("gui.homestead_sell_veg.wallet_detail"),
                new ItemStack(Items.f_42517_), -7643596,
                b -> { ledgerView = true; walletView = false; walletScroll = 0; m_232761_(); }));
        m_142416_(RoundedCardButton.of(left + INNER_L + cardW + 6, contentTop() + 62, cardW, 24,
                Component.m_237115_("gui.homestead_sell_veg.wallet_transfer"),
                new ItemStack(Items.f_42616_), -13656466,
                b -> {
                    // Entering the transfer panel always starts clean: no payee, empty amount,
                    // first dropdown row and no confirmation step.
                    transferView = true;
                    transferConfirm = false;
                    walletView = false;
                    transferScroll = 0;
                    transferTarget = new UUID(0L, 0L);
                    transferAmount = "";
                    m_232761_();
                }));
        m_142416_(TextButton.wood(cartX(), footerY(), BTN_W, TAB_H,
                Component.m_237115_("gui.homestead_sell_veg.wallet_back"),
                b -> { walletView = false; m_232761_(); }));
    }

    private void addTransferWidgets() {
        m_142416_(TextButton.wood(cartX(), footerY(), BTN_W, TAB_H,
                Component.m_237115_("gui.homestead_sell_veg.wallet_back"),
                b -> { transferView = false; transferConfirm = false; walletView = true; m_232761_(); }));
        // In the confirmation step only Yes and No are built; transferBox and the payee picker are
        // absent until No clears transferConfirm.
        if (transferConfirm) {
            m_142416_(TextButton.ink(left + INNER_L, contentTop() + 40, 70, 16,
                    Component.m_237115_("gui.homestead_sell_veg.transfer_yes"), b -> {
                        // Checks again before sending: the amount is parsed fresh and a UUID equal
                        // to new UUID(0, 0) is what pickLabel shows as no pick. Either way the
                        // panel returns to the wallet.
                        long amount = parseAmount(transferAmount);
                        if (amount > 0L && !transferTarget.equals(new UUID(0L, 0L))) {
                            ModNetwork.CHANNEL.sendToServer(ShopActionPacket.transfer(transferTarget, amount));
                        }
                        transferConfirm = false;
                        transferView = false;
                        walletView = true;
                        m_232761_();
                    }));
            m_142416_(TextButton.ink(left + INNER_L + 78, contentTop() + 40, 70, 16,
                    Component.m_237115_("gui.homestead_sell_veg.transfer_no"),
                    b -> { transferConfirm = false; m_232761_(); }));
            return;
        }
        // The amount box sits right of the 140 px payee button, at +146.
        transferBox = new EditBox(f_96547_, left + INNER_L + 146, contentTop() + 18,
                60, 18, Component.m_237113_("amount"));
        transferBox.m_94153_(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
        transferBox.m_94144_(transferAmount);
        // The responder keeps transferAmount current, so the typed amount survives the next
        // rebuild.
        transferBox.m_94151_(text -> transferAmount = text);
        m_142416_(transferBox);
        m_142416_(new PlayerFaceButton(left + INNER_L, contentTop() + 18,
                140, 18, pickLabel(), transferTarget,
                b -> { transferDropdownOpen = !transferDropdownOpen; m_232761_(); }));
        // Payee rows come from DATA.peerShops, skipping transferScroll entries and stopping before
        // the inner bottom edge.
        if (transferDropdownOpen) {
            int y = contentTop() + 38;
            int skipped = transferScroll;
            for (ShopSyncPacket.PeerShopRow row : ShopClientState.DATA.peerShops) {
                if (skipped-- > 0) continue;
                if (y + 16 > top + INNER_B - 4) break;
                UUID id = row.ownerId();
                m_142416_(new PlayerFaceButton(left + INNER_L, y, 140, 16,
                        Component.m_237113_(row.name()), id, b -> {
                            transferTarget = id;
                            transferDropdownOpen = false;
                            m_232761_();
                        }));
                y += 18;
            }
        }
        m_142416_(TextButton.ink(left + INNER_L + 146, contentTop() + 40, 60, 16,
                Component.m_237115_("gui.homestead_sell_veg.transfer_next"), b -> {
                    // Next does nothing until the amount is positive and a payee is chosen;
                    // otherwise the confirmation step opens with these values.
                    if (parseAmount(transferAmount) > 0L && !transferTarget.equals(new UUID(0L, 0L))) {
                        transferConfirm = true;
                        m_232761_();
                    }
                }));
    }

    private void addPeerShopWidgets() {
        m_142416_(TextButton.wood(cartX(), footerY(), BTN_W, TAB_H,
                Component.m_237115_("gui.homestead_sell_veg.peer_back"),
                b -> {
                    peerView = false;
                    shopListView = true;
                    // Returns to the directory and asks the server, via openSelf, for this
                    // player's own shop.
                    ModNetwork.CHANNEL.sendToServer(RequestOpenShopPacket.openSelf());
                    m_232761_();
                }));
        // Same start, 18 px step and bottom test as renderPeerShop, so each buy button is on the
        // row it belongs to.
        int y = contentTop() + 20;
        int skipped = peerScroll;
        for (ShopSyncPacket.PeerListingRow row : ShopClientState.DATA.peerListings) {
            if (skipped-- > 0) continue;
            if (y + 18 > top + INNER_B - 4) break;
            // The ids are captured per row, so each lambda sends the owner and listing of its own
            // row.
            UUID ownerId = row.ownerId();
            UUID listingId = row.listingId();
            m_142416_(TextButton.ink(left + INNER_R - 58, y + 1, 58, 16,
                    Component.m_237115_("gui.homestead_sell_veg.peer_buy"),
                    b -> ModNetwork.CHANNEL.sendToServer(ShopActionPacket.buyPeer(ownerId, listingId))));
            y += 18;
        }
    }

    private Component pickLabel() {
        // Shows the picked owner's name as found in peerShops, or the transfer_pick prompt while
        // none is chosen, followed by a down arrow.
        String name = transferTarget.equals(new UUID(0L, 0L))
                ? Component.m_237115_("gui.homestead_sell_veg.transfer_pick").getString()
                : peerName(transferTarget);
        return Component.m_237113_(name + "▾");
    }

    /**
     * Empty or null text, and digit strings beyond the long range, throw NumberFormatException and
     * give 0. "00012" gives 12. A minus sign cannot be typed because the box filter allows digits
     * only.
     */
    private static long parseAmount(String text) {
        try {
            return Long.parseLong(text == null ? "" : text.trim());
        } catch (NumberFormatException ignored) {
            return 0L;
        }
    }

    private void addFooterMoney() {
        Component coins = coinsLabel();
        // The button's width follows its label. m_86600_ rebuilds when the balance changes, so
        // cartX and checkoutX move along with it.
        m_142416_(TextButton.wood(footerGroupX(), footerY(), coinsBtnW(), TAB_H, coins,
                b -> {
                    // Clears the other secondary panels so the wallet flag is the one that applies
                    // on the rebuild.
                    walletView = true;
                    ledgerView = false;
                    transferView = false;
                    transferConfirm = false;
                    cartView = false;
                    shopListView = false;
                    popup = null;
                    listView = false;
                    m_232761_();
                }));
    }

    private Component coinsLabel() {
        return Component.m_237110_("gui.homestead_sell_veg.coins",
                CurrencyHelper.formatCount(liveCoins()));
    }

    /** 金娃娃按钮宽度（悬浮条，适应文案不换行） */
    private int coinsBtnW() {
        // Example: a 40 px label gives max(64, 50) = 64, and an 80 px label widens the button to
        // 90.
        return Math.max(BTN_W, f_96547_.m_92852_(coinsLabel()) + 10);
    }

    private void addProductDetailWidgets() {
        int split = detailSplitX();
        int qtyY = detailActionY();
        int qtyBoxX = split + f_96547_.m_92852_(Component.m_237115_("gui.homestead_sell_veg.qty")) + 6;
        int bumpX = qtyBoxX + 32;
        // Gear is always traded one at a time: the box is forced to "1" and m_94186_(false) is
        // applied, and the +1/+16 buttons are not added.
        boolean gear = isGearStack(popup.stack());
        if (gear) {
            popupCountBox.m_94144_("1");
            popupCountBox.m_94186_(false);
            savedPopupCount = "1";
        } else {
            popupCountBox.m_94186_(true);
        }
        m_142416_(popupCountBox);
        // Spans from split to INNER_R: 286 − 108 − 38 = 140 px. Clicking filters the mall to this
        // shop and returns to the grid.
        m_142416_(TextButton.ink(split, contentTop() + 6, INNER_R - (split - left), 12,
                shopTitle(popup.shopId()),
                b -> {
                    shopFilter = popup.shopId();
                    popup = null;
                    mallScroll = 0;
                    invalidateMallFilterCache();
                    m_232761_();
                }));
        if (!gear) {
            m_142416_(TextButton.ink(bumpX, qtyY, 22, 16, Component.m_237113_("+1"), b -> bumpPopupCount(1)));
            m_142416_(TextButton.ink(bumpX + 24, qtyY, 28, 16, Component.m_237113_("+16"), b -> bumpPopupCount(16)));
        }
        // Buttons start 22 px under the qty row, and Cancel a further 20 px down, filling the 58
        // px block reserved by detailActionY.
        int btnY = qtyY + 16 + 6;
        int btnW = 64;
        m_142416_(TextButton.wood(split, btnY, btnW, 16, Component.m_237115_("gui.homestead_sell_veg.buy_now"),
                b -> {
                    // Buy now closes the detail view after sending. Add to cart leaves it open so
                    // the same item can be added again.
                    ModNetwork.CHANNEL.sendToServer(ShopActionPacket.buyNow(
                            popup.shopId(), popup.stack(), parseQty(popupCountBox.m_94155_())));
                    popup = null;
                    m_232761_();
                }));
        m_142416_(TextButton.wood(split + btnW + 4, btnY, btnW, 16, Component.m_237115_("gui.homestead_sell_veg.add_cart"),
                b -> ModNetwork.CHANNEL.sendToServer(ShopActionPacket.cartAdd(
                        popup.shopId(), popup.stack(), parseQty(popupCountBox.m_94155_())))));
        m_142416_(TextButton.wood(split + btnW + 4, btnY + 16 + 4, btnW, 16, Component.m_237115_("gui.cancel"),
                b -> { popup = null; m_232761_(); }));
    }

    /** 购买数量步进：钳制到 [1,64]，并持久化 */
    private void bumpPopupCount(int delta) {
        // Keeps gear at 1 even if a bump is triggered.
        if (popup != null && isGearStack(popup.stack())) {
            popupCountBox.m_94144_("1");
            savedPopupCount = "1";
            return;
        }
        // StockPacker.bumpQty applies the delta with 64 as the cap for buy quantities.
        popupCountBox.m_94144_(String.valueOf(
                StockPacker.bumpQty(popupCountBox.m_94155_(), delta, 64)));
        savedPopupCount = popupCountBox.m_94155_();
    }

    private void bumpListCount(int delta) {
        if (isGearStack(listPick)) {
            countBox.m_94144_("1");
            savedCount = "1";
            return;
        }
        // The cap follows stock on hand. When it is below 1 (the picked item no longer appears in
        // stock) the box just shows 1.
        int cap = listQtyCap();
        if (cap < 1) {
            countBox.m_94144_("1");
        } else {
            countBox.m_94144_(String.valueOf(
                    StockPacker.bumpQty(countBox.m_94155_(), delta, cap)));
        }
        savedCount = countBox.m_94155_();
    }

    /** 挂售数量上限：未选物品为 64，否则按库存量与是否装备决定 */
    private int listQtyCap() {
        // With nothing picked the cap is StockPacker.LIST_MAX; otherwise GearTradeRules combines
        // the gear flag with the summed stock.
        if (listPick.m_41619_()) return StockPacker.LIST_MAX;
        return GearTradeRules.tradeQtyCap(isGearStack(listPick), stockAvailable(listPick));
    }

    /** 备货库存中所选模板的总可挂售量（按物品与 NBT 聚合） */
    private int stockAvailable(ItemStack pick) {
        // Adds up the counts of every stock row whose template matches pick under
        // ItemStack.m_150942_, so split stacks of the same item count together.
        if (pick == null || pick.m_41619_()) return 0;
        int total = 0;
        for (ShopSyncPacket.StockRow row : ShopClientState.DATA.stock) {
            if (ItemStack.m_150942_(row.template(), pick)) total += row.count();
        }
        return total;
    }

    /**
     * cap below 1 yields "1". Otherwise the text is sanitized against the cap, and an empty result
     * also yields "1".
     */
    private String clampSavedListCount(String raw) {
        int cap = listQtyCap();
        if (cap < 1) return "1";
        String cleaned = StockPacker.sanitizeQtyTyping(raw == null ? "" : raw, cap);
        return cleaned.isEmpty() ? "1" : cleaned;
    }

    /** 数量框：纯数字 + 上限钳制 */
    private void bindQtyBox(EditBox box, Runnable persist) {
        bindQtyBox(box, persist, () -> 64);
    }

    /**
     * Each box keeps at most 8 characters of digits. The responder compares the typed text with
     * its sanitized form. If they differ, it writes the cleaned text back with m_94144_ and
     * returns without persisting, so persist only ever stores sanitized text.
     */
    private void bindQtyBox(EditBox box, Runnable persist, IntSupplier max) {
        box.m_94199_(8);
        box.m_94153_(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
        box.m_94151_(text -> {
            int cap = Math.max(0, max.getAsInt());
            String next = StockPacker.sanitizeQtyTyping(text, Math.max(1, cap));
            if (cap < 1 && !text.isEmpty()) next = "1";
            if (!next.equals(text)) {
                box.m_94144_(next);
                return;
            }
            persist.run();
        });
    }

    private int detailSplitX() {
        // left + 146: the left column holds the large icon and info panels, and the right column
        // starts here.
        return left + INNER_L + 108;
    }

    /** 详情：数量行的顶 y（锚定底部） */
    private int detailActionY() {
        // 16 qty row + 6 gap + 16 button row + 4 gap + 16 cancel row = 58. The qty row therefore
        // starts at top + 138 and the block ends 2 px above INNER_B.
        int blockH = 16 + 6 + 16 + 4 + 16;
        return top + INNER_B - blockH - 2;
    }

    /** 挂售物品面板：数量/价格输入、挂售按钮、库存搜索框与关闭按钮 */
    private void addListPanelWidgets() {
        int x = left + INNER_L;
        boolean gear = isGearStack(listPick);
        if (gear) {
            countBox.m_94144_("1");
            countBox.m_94186_(false);
            savedCount = "1";
        } else {
            countBox.m_94186_(true);
        }
        m_142416_(countBox);
        if (!gear) {
            m_142416_(TextButton.ink(x + 30, listBarY() - 1, 22, 18, Component.m_237113_("+1"), b -> bumpListCount(1)));
            m_142416_(TextButton.ink(x + 54, listBarY() - 1, 28, 18, Component.m_237113_("+16"), b -> bumpListCount(16)));
        }
        m_142416_(priceBox);
        // The list button's x, +126, is also where renderListPanel draws the suggested price band.
        int listBtnX = x + 126;
        int listBtnW = 40;
        m_142416_(TextButton.ink(listBtnX, listBarY() - 1, listBtnW, 18,
                Component.m_237115_("gui.homestead_sell_veg.list"), b -> {
                    // Fields are saved first so the persisted values match what is sent. Nothing
                    // is sent without a pick, and the price passes through parse with a minimum of
                    // 1.
                    rememberFields();
                    if (listPick.m_41619_()) return;
                    ModNetwork.CHANNEL.sendToServer(ShopActionPacket.list(listPick,
                            parseQty(countBox.m_94155_()), parse(priceBox.m_94155_(), 1)));
                }));
        int searchX = listBtnX + listBtnW + 4;
        // Fills the row to INNER_R: it starts at left + 208, which leaves 78 px, with 48 px as a
        // floor.
        int searchW = Math.max(48, left + INNER_R - searchX);
        stockSearchBox = new EditBox(f_96547_, searchX, listBarY(), searchW, 16,
                Component.m_237115_("gui.homestead_sell_veg.search"));
        stockSearchBox.m_94144_(stockSearchQuery);
        stockSearchBox.m_257771_(Component.m_237115_("gui.homestead_sell_veg.search"));
        stockSearchBox.m_94151_(text -> {
            // A new query resets the grid to its first row so the scroll cannot point past a
            // shorter result list.
            stockSearchQuery = text;
            stockScroll = 0;
        });
        m_142416_(stockSearchBox);
        m_142416_(TextButton.ink(left + INNER_R - 54, contentTop(), 54, 16,
                Component.m_237115_("gui.homestead_sell_veg.list_close"),
                b -> { listView = false; m_232761_(); }));
    }

    /**
     * Rebuilt on every call with no cache. Render, click and wheel each call it, and they agree on
     * indices because they all filter with the same stockSearchQuery.
     */
    private List<ShopSyncPacket.StockRow> filteredStock() {
        List<ShopSyncPacket.StockRow> out = new ArrayList<>();
        String q = stockSearchQuery;
        for (ShopSyncPacket.StockRow row : ShopClientState.DATA.stock) {
            // The name is read from a one-item copy so the template row itself is not modified.
            ItemStack stack = row.template().m_41777_();
            stack.m_41764_(1);
            String name = stack.m_41786_().getString();
            String id = BuiltInRegistries.f_257033_.m_7981_(row.item()).toString();
            if (MallBrowse.matchesQuery(q, name, id)) out.add(row);
        }
        return out;
    }

    private void addCartWidgets() {
        m_142416_(TextButton.wood(cartX(), footerY(), BTN_W, TAB_H,
                Component.m_237115_("gui.homestead_sell_veg.cart_back"),
                b -> { cartView = false; m_232761_(); }));
        m_142416_(TextButton.wood(checkoutX(), footerY(), BTN_W, TAB_H,
                Component.m_237115_("gui.homestead_sell_veg.checkout"),
                b -> ModNetwork.CHANNEL.sendToServer(ShopActionPacket.checkout())));
        // Starts at cartRowsTop, steps 20 and stops at cartRowsBottom, like renderCart, so the −,
        // + and remove buttons align with the drawn rows.
        int y = cartRowsTop();
        int skipped = cartScroll;
        for (ShopSyncPacket.CartRow row : ShopClientState.DATA.cart) {
            if (skipped-- > 0) continue;
            if (y + 16 > cartRowsBottom()) break;
            // Gear rows get only − and remove. − sends count − 1 to the server, which decides what
            // a zero count does.
            boolean gear = isGearStack(row.stack());
            m_142416_(TextButton.ink(left + INNER_R - 90, y, 16, 16, Component.m_237113_("-"),
                    b -> ModNetwork.CHANNEL.sendToServer(ShopActionPacket.cartSet(
                            row.shopId(), row.stack(), row.count() - 1))));
            if (!gear) {
                m_142416_(TextButton.ink(left + INNER_R - 72, y, 16, 16, Component.m_237113_("+"),
                        b -> ModNetwork.CHANNEL.sendToServer(ShopActionPacket.cartSet(
                                row.shopId(), row.stack(), row.count() + 1))));
            }
            m_142416_(TextButton.ink(left + INNER_R - 54, y, 50, 16,
                    Component.m_237115_("gui.homestead_sell_veg.cart_remove"),
                    b -> ModNetwork.CHANNEL.sendToServer(ShopActionPacket.cartDel(
                            row.shopId(), row.stack()))));
            y += 20;
        }
    }

    private void addShopGroupWidgets() {
        m_142416_(TextButton.wood(cartX(), footerY(), BTN_W, TAB_H,
                Component.m_237115_("gui.homestead_sell_veg.cart_back"),
                b -> { shopGroupView = false; m_232761_(); }));
        // Three columns of (248 − 8) / 3 = 80 px tiles, 42 px tall, laid out row by row.
        int cols = 3;
        int gap = 4;
        int cellW = (INNER_R - INNER_L - gap * (cols - 1)) / cols;
        int cellH = 16 * 2 + 10;
        int startX = left + INNER_L;
        int startY = contentTop() + 18;
        ShopGroup[] groups = ShopGroup.values();
        for (int i = 0; i < groups.length; i++) {
            ShopGroup group = groups[i];
            m_142416_(RoundedCardButton.tile(startX + (i % cols) * (cellW + gap),
                    startY + (i / cols) * (cellH + gap), cellW, cellH,
                    Component.m_237115_(group.langKey()), ShopIcons.ofGroup(group),
                    b -> openShopGroup(group)));
        }
        // One extra tile after the last group, in the next free grid slot, opens the peer-shop
        // list; a null group means peers.
        int i = groups.length;
        m_142416_(RoundedCardButton.tile(startX + (i % cols) * (cellW + gap),
                startY + (i / cols) * (cellH + gap), cellW, cellH,
                Component.m_237115_("gui.homestead_sell_veg.peer_group"),
                new ItemStack(Items.f_42680_),
                b -> openShopGroup(null)));
    }

    private void openShopGroup(ShopGroup group) {
        // The directory starts at its first row for every group opened.
        shopGroup = group;
        shopGroupView = false;
        shopListView = true;
        shopListScroll = 0;
        m_232761_();
    }

    private Component shopDirectoryTitle() {
        return shopGroup == null
                ? Component.m_237115_("gui.homestead_sell_veg.peer_group")
                : Component.m_237115_(shopGroup.langKey());
    }

    private void renderShopGroups(GuiGraphics graphics) {
        graphics.m_280614_(f_96547_,
                Component.m_237115_("gui.homestead_sell_veg.shops_title"),
                left + INNER_L + 2, contentTop() + 4, INK, false);
    }

    private void addShopDirectoryWidgets() {
        m_142416_(TextButton.wood(cartX(), footerY(), BTN_W, TAB_H,
                Component.m_237115_("gui.homestead_sell_veg.cart_back"),
                b -> { shopListView = false; shopGroupView = true; m_232761_(); }));
        int y = contentTop() + 20;
        int skipped = shopListScroll;
        int pw = 248;
        // A null group has no preset shops, so only the peer loop below adds cards. The skipped
        // counter is shared by both loops.
        for (PresetShop shop : shopGroup == null ? List.<PresetShop>of() : PresetShops.inGroup(shopGroup)) {
            if (skipped-- > 0) continue;
            if (y + 16 > top + INNER_B - 4) break;
            String id = shop.id();
            m_142416_(RoundedCardButton.of(left + INNER_L, y, pw, TAB_H + 6,
                    shopTitle(id), ShopIcons.ofShop(shop.id()), 0,
                    b -> {
                        shopFilter = id;
                        shopListView = false;
                        mallScroll = 0;
                        invalidateMallFilterCache();
                        m_232761_();
                    }));
            y += TAB_H + 8;
        }
        // A real group lists only preset shops; peer shops appear only under the null group.
        if (shopGroup != null) return;
        for (ShopSyncPacket.PeerShopRow row : ShopClientState.DATA.peerShops) {
            if (skipped-- > 0) continue;
            if (y + 20 > top + INNER_B - 4) break;
            UUID id = row.ownerId();
            Component label = Component.m_237110_("gui.homestead_sell_veg.peer_shop",
                    row.name(), row.listingCount());
            // Opening a peer resets its scroll and asks the server for that owner's listings.
            // peerListings fills in when DATA is updated.
            m_142416_(new PlayerFaceButton(left + INNER_L, y, pw, 20, label, id, b -> {
                openedPeer = id;
                peerView = true;
                shopListView = false;
                peerScroll = 0;
                ModNetwork.CHANNEL.sendToServer(RequestOpenShopPacket.openPeer(id));
                m_232761_();
            }));
            y += 24;
        }
    }

    private Component shopTitle(String shopId) {
        // The translation key is built from the shop id, so every preset shop id needs a matching
        // language entry.
        return Component.m_237115_("shop.homestead_sell_veg." + shopId);
    }

    private void addCancelButton(ShopSyncPacket.ListingRow row, int y) {
        m_142416_(TextButton.ink(left + INNER_R - 58, y, 58, 16,
                Component.m_237115_("gui.homestead_sell_veg.cancel_listing"),
                b -> ModNetwork.CHANNEL.sendToServer(ShopActionPacket.cancel(row.id()))));
    }

    /** 切换 Tab 并退出任何二级面板（避免钱包等状态粘住） */
    private void switchTab(int next) {
        // Leaves every secondary panel and closes the popup and dropdowns. Of the scroll positions
        // only logisticsScroll is reset; mall, shelf, stock and cart scroll are kept.
        tab = next;
        popup = null;
        cartView = false;
        walletView = false;
        ledgerView = false;
        transferView = false;
        transferConfirm = false;
        transferDropdownOpen = false;
        peerView = false;
        shopGroupView = false;
        shopGroup = null;
        listView = false;
        shopListView = false;
        dropPointDropdownOpen = false;
        logisticsScroll = 0;
        m_232761_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Cleared each frame. The content renderers set it on hover, and it is drawn after
        // super.m_88315_ so the tooltip sits above the widgets.
        hoverTooltip = ItemStack.f_41583_;
        m_280273_(graphics);
        // The background texture is drawn at its full 320×232 size at the panel origin.
        graphics.m_280163_(ShopBackground.current(), left, top, 0, 0, GUI_W, GUI_H, GUI_W, GUI_H);

        // The wallet board is checked first here, while m_7856_ checks transfer first. Each
        // flag-setting action clears the others, so one of these branches applies.
        if (walletView) {
            renderWalletBoard(graphics);
        } else if (ledgerView) {
            renderLedger(graphics);
        } else if (transferView) {
            renderTransfer(graphics);
        } else if (peerView) {
            renderPeerShop(graphics, mouseX, mouseY);
        } else if (tab == 0 && shopGroupView) {
            renderShopGroups(graphics);
        } else if (tab == 0 && shopListView) {
            // 目录由 widget 画；此处只画标题
            graphics.m_280614_(f_96547_, shopDirectoryTitle(),
                    left + INNER_L + 2, contentTop() + 2, INK, false);
        } else if (tab == 0 && cartView) {
            renderCart(graphics, mouseX, mouseY);
        } else if (tab == 0 && popup == null) {
            renderMall(graphics, mouseX, mouseY);
        } else if (tab == 0) {
            renderProductDetail(graphics);
        } else if (tab == 1 && listView) {
            renderListPanel(graphics, mouseX, mouseY);
        } else if (tab == 1) {
            renderShop(graphics, mouseX, mouseY);
        } else if (tab == 2) {
            renderLogistics(graphics);
        }

        // 按店铺筛选时的竖向店名抬头
        if (tab == 0 && popup == null && !cartView && !shopListView && !shopGroupView && !shopFilter.isEmpty()) {
            drawVerticalLabel(graphics, shopTitle(shopFilter).getString(),
                    shopNameRailX(), contentTop(), top + INNER_B);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (!hoverTooltip.m_41619_()) graphics.m_280153_(f_96547_, hoverTooltip, mouseX, mouseY);
        ShopToasts.render(graphics, f_96547_, left, top, GUI_W, GUI_H);
    }

    private void renderLogistics(GuiGraphics graphics) {
        ShopSyncPacket data = ShopClientState.DATA;
        graphics.m_280614_(f_96547_,
                Component.m_237110_("gui.homestead_sell_veg.logistics_summary",
                        data.shipmentCount,
                        Component.m_237115_(data.shipmentBlocked
                                ? "gui.homestead_sell_veg.logistics_blocked"
                                : "gui.homestead_sell_veg.logistics_ok")),
                left + INNER_L + 2, contentTop() + 2, INK, false);
        int textX = left + INNER_L;
        int titleY = contentTop() + 36;
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.shipments_title"),
                textX + 2, titleY, INK, false);
        if (data.shipments.isEmpty()) {
            graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.shipments_empty"),
                    textX + 2, titleY + 14, INK_MUTED, false);
            return;
        }
        // The summary and list title are already drawn. Returning here stops shipment rows from
        // being drawn under the open dropdown options.
        if (dropPointDropdownOpen) return;
        int y = shipmentsListTop();
        int skipped = logisticsScroll;
        for (ShopSyncPacket.ShipmentRow row : data.shipments) {
            if (skipped-- > 0) continue;
            if (y + 16 > top + INNER_B - 4) break;
            // Rows whose primary stack is empty get no icon, and shipmentGoodsLabel substitutes
            // the unknown text for their name.
            if (!row.primary().m_41619_()) graphics.m_280480_(row.primary(), textX, y);
            String goods = shipmentGoodsLabel(row);
            String courier = Component.m_237115_(Courier.fromId(row.courierId()).langKey()).getString();
            String status = shipmentStatusLabel(row);
            String line = goods + "  " + courier + "  " + status;
            graphics.m_280056_(f_96547_, ellipsizePx(line, 224), textX + 20, y + 4, INK, false);
            y += 18;
        }
    }

    private int shipmentsListTop() {
        return contentTop() + 50;
    }

    private int visibleShipmentRows() {
        // With shipmentsListTop at top + 84 and the bottom at top + 194, (194 − 84) / 18 gives 6
        // rows. The value never drops below 1.
        return Math.max(1, (top + INNER_B - 4 - shipmentsListTop()) / 18);
    }

    private String shipmentGoodsLabel(ShopSyncPacket.ShipmentRow row) {
        if (row.primary().m_41619_()) {
            return Component.m_237115_("gui.homestead_sell_veg.shipment_unknown").getString();
        }
        String name = row.primary().m_41786_().getString();
        // One kind shows name and count. More kinds add the kind total, for example "name ×3 + 2
        // more" style text from shipment_many.
        if (row.kindCount() <= 1) {
            return Component.m_237110_("gui.homestead_sell_veg.shipment_one", name,
                    row.primary().m_41613_()).getString();
        }
        return Component.m_237110_("gui.homestead_sell_veg.shipment_many", name,
                row.primary().m_41613_(), row.kindCount()).getString();
    }

    private String shipmentStatusLabel(ShopSyncPacket.ShipmentRow row) {
        if (row.blocked()) {
            return Component.m_237115_("gui.homestead_sell_veg.shipment_status_blocked").getString();
        }
        // ShipmentSummary turns the displayed remaining ticks into minutes, and a result of zero
        // or less shows the soon text.
        int remain = ShopClientState.displayRemainingTicks(row);
        int minutes = ShipmentSummary.etaMinutes(remain);
        if (minutes <= 0) {
            return Component.m_237115_("gui.homestead_sell_veg.shipment_status_soon").getString();
        }
        return Component.m_237110_("gui.homestead_sell_veg.shipment_status_enroute", minutes).getString();
    }

    /** 钱包总览：余额卡片 */
    private void renderWalletBoard(GuiGraphics graphics) {
        int cardX = left + INNER_L;
        int cardY = contentTop() + 2;
        int cardW = INNER_R - INNER_L;
        // Balance card: a 2× icon and a 2× amount on a rounded 54 px board.
        RoundedCardButton.drawRounded(graphics, cardX, cardY, cardW, 54, 6, RoundedCardButton.BOARD_BG);
        // Each 2× draw sits between m_85836_ and m_85849_, so the scale applies only to that draw.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(cardX + 13, cardY + 11, 0);
        graphics.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
        graphics.m_280480_(new ItemStack(Items.f_42417_), 0, 0);
        graphics.m_280168_().m_85849_();
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(cardX + 52, cardY + 14, 0);
        graphics.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
        graphics.m_280056_(f_96547_, CurrencyHelper.formatCount(ShopClientState.DATA.coins), 0, 0, INK, false);
        graphics.m_280168_().m_85849_();
        graphics.m_280614_(f_96547_,
                Component.m_237115_("gui.homestead_sell_veg.wallet_balance_label"),
                cardX + 52, cardY + 38, INK, false);
    }

    /** 钱包账单：转账说明 / 确认（列表由下拉 widget 负责） */
    private void renderTransfer(GuiGraphics graphics) {
        ShopSyncPacket data = ShopClientState.DATA;
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.wallet_transfer"),
                left + INNER_L + 2, contentTop() + 2, INK, false);
        if (transferConfirm) {
            // The confirmation line shows the payee name and the amount exactly as the Yes button
            // will parse them.
            graphics.m_280614_(f_96547_,
                    Component.m_237110_("gui.homestead_sell_veg.transfer_confirm_line",
                            peerName(transferTarget), parseAmount(transferAmount)),
                    left + INNER_L + 2, contentTop() + 22, INK, false);
            return;
        }
        if (data.peerShops.isEmpty()) {
            graphics.m_280614_(f_96547_,
                    Component.m_237115_("gui.homestead_sell_veg.transfer_no_peers"),
                    left + INNER_L + 2, contentTop() + 22, INK_MUTED, false);
        }
    }

    /** 联网商铺：店主挂售列表 */
    private void renderPeerShop(GuiGraphics graphics, int mouseX, int mouseY) {
        ShopSyncPacket data = ShopClientState.DATA;
        graphics.m_280614_(f_96547_,
                Component.m_237110_("gui.homestead_sell_veg.peer_title", peerName(openedPeer)),
                left + INNER_L + 2, contentTop() + 2, INK, false);
        if (data.peerListings.isEmpty()) {
            graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.peer_empty"),
                    left + INNER_L + 2, contentTop() + 22, INK_MUTED, false);
            return;
        }
        int y = contentTop() + 20;
        int skipped = peerScroll;
        for (ShopSyncPacket.PeerListingRow row : data.peerListings) {
            if (skipped-- > 0) continue;
            if (y + 18 > top + INNER_B - 4) break;
            ItemStack stack = row.stack().m_41777_();
            graphics.m_280480_(stack, left + INNER_L, y);
            // Multiplied as long so a large unit price times the stack count cannot overflow int;
            // for example 40,000,000 × 64 is still exact.
            long total = (long) row.unitPrice() * stack.m_41613_();
            String line = stack.m_41786_().getString() + " x" + stack.m_41613_() + "  "
                    + CurrencyHelper.formatCount(total);
            graphics.m_280056_(f_96547_, ellipsizePx(line, 168),
                    left + INNER_L + 20, y + 4, INK, false);
            if (mouseX >= left + INNER_L && mouseX < left + INNER_L + 16
                    && mouseY >= y && mouseY < y + 16) hoverTooltip = stack;
            y += 18;
        }
    }

    private String peerName(UUID ownerId) {
        // Linear search through DATA.peerShops. "?" is returned when the owner is not currently
        // listed.
        for (ShopSyncPacket.PeerShopRow row : ShopClientState.DATA.peerShops) {
            if (row.ownerId().equals(ownerId)) return row.name();
        }
        return "?";
    }

    /** 钱包流水详情（替代整块主内容）；滚轮/拖动滚动 */
    private void renderLedger(GuiGraphics graphics) {
        ShopSyncPacket data = ShopClientState.DATA;
        graphics.m_280614_(f_96547_,
                Component.m_237110_("gui.homestead_sell_veg.wallet_title",
                        CurrencyHelper.formatCount(data.coins)),
                left + INNER_L + 2, contentTop() + 2, INK, false);
        if (data.ledger.isEmpty()) {
            graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.wallet_empty"),
                    left + INNER_L + 2, contentTop() + 22, INK_MUTED, false);
            return;
        }
        int y = cartRowsTop();
        int skipped = walletScroll;
        for (ShopSyncPacket.LedgerRow row : data.ledger) {
            if (skipped-- > 0) continue;
            if (y + 16 > cartRowsBottom()) break;
            // Income rows get a plus sign and one colour, spending rows a minus sign and another.
            int color = row.income() ? -15309516 : -6352327;
            String signAmt = (row.income() ? "+" : "-") + CurrencyHelper.formatCount(row.amount());
            String line = formatLedgerTime(row.timeMillis()) + "  " + signAmt + "  " + row.summary();
            graphics.m_280056_(f_96547_, ellipsizePx(line, 240), left + INNER_L + 2, y + 4, color, false);
            y += 16;
        }
    }

    private String formatLedgerTime(long millis) {
        try {
            // Formats as month-day hour:minute in the system time zone. Any formatting exception
            // yields an empty time so the row still draws.
            return DateTimeFormatter.ofPattern("MM-dd HH:mm")
                    .format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
        } catch (Exception ignored) {
            return "";
        }
    }

    private int visibleWalletRows() {
        // (194 − 52) / 16 = 8 ledger rows fit between cartRowsTop and cartRowsBottom.
        return Math.max(1, (cartRowsBottom() - cartRowsTop()) / 16);
    }

    private void renderCart(GuiGraphics graphics, int mouseX, int mouseY) {
        ShopSyncPacket data = ShopClientState.DATA;
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.homestead_sell_veg.cart_total", data.cartTotal),
                left + INNER_L + 2, contentTop() + 2, INK, false);
        if (data.cart.isEmpty()) {
            graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.cart_empty_hint"),
                    left + INNER_L + 2, contentTop() + 22, INK_MUTED, false);
            return;
        }
        int y = cartRowsTop();
        int skipped = cartScroll;
        for (ShopSyncPacket.CartRow row : data.cart) {
            if (skipped-- > 0) continue;
            if (y + 16 > cartRowsBottom()) break;
            // The icon uses a one-item copy, while the real quantity is shown as "x" + row.count()
            // in the text.
            ItemStack stack = row.stack().m_41777_();
            stack.m_41764_(1);
            graphics.m_280480_(stack, left + INNER_L, y);
            if (mouseX >= left + INNER_L && mouseX < left + INNER_L + 16 && mouseY >= y && mouseY < y + 16) {
                hoverTooltip = stack;
            }
            String gearBit = gearRowSuffix(stack);
            graphics.m_280056_(f_96547_,
                    ellipsizePx(shopTitle(row.shopId()).getString() + " · "
                            + stack.m_41786_().getString() + gearBit + " x" + row.count()
                            + " @" + row.unitPrice(), 138),
                    left + INNER_L + 20, y + 4, INK, false);
            y += 20;
        }
    }

    private void renderProductDetail(GuiGraphics graphics) {
        // The left column is centred on midX = left + 86 and holds the icon, name, price and
        // stars; reviews and the buy controls start at split.
        int bodyTop = contentTop() + 6;
        int midX = left + INNER_L + 48;
        int split = detailSplitX();
        // Works on a one-item copy so badges, name and gear checks never change popup's own stack.
        ItemStack stack = popup.stack().m_41777_();
        stack.m_41764_(1);
        String name = ellipsizePx(stack.m_41786_().getString(), 90);

        int iconY = bodyTop;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(midX - 24, iconY, 0);
        graphics.m_280168_().m_85841_(3.0F, 3.0F, 1.0F);
        graphics.m_280480_(stack, 0, 0);
        graphics.m_280168_().m_85849_();
        graphics.m_280056_(f_96547_, name, midX - f_96547_.m_92895_(name) / 2, iconY + 52, INK, false);
        drawPricePair(graphics, midX, iconY + 64, popup.baseBuyPrice(), popup.buyPrice(), popup.sale());
        if (popup.sale()) drawSalePercentBadge(graphics, midX + 40, iconY, popup.salePercent());
        if (popup.hot()) drawHotBadge(graphics, midX - 40, iconY);
        // One Pick supplies both the star rating drawn under the price and the two review lines on
        // the right.
        ProductReviewPicker.Pick reviews = ProductReviewPicker.pick(
                popup.shopId(), ShopOffers.itemKey(popup.item()), PriceCatalog.shelfKind(popup.item()));
        StarIcons.blit(graphics, midX - 40, iconY + STAR_ROW_OFFSET, reviews.rating());

        if (isGearStack(stack)) {
            int leftX = midX - 42;
            int leftW = 92;
            int gy = detailPanelTop(iconY);
            int panelBottom = top + INNER_B - 4;
            String dur = durabilityLabel(stack);
            int durBoxH = 18;
            drawInfoPanel(graphics, leftX, gy, leftW, durBoxH);
            String durText = dur == null
                    ? Component.m_237110_("gui.homestead_sell_veg.durability", "—").getString()
                    : Component.m_237110_("gui.homestead_sell_veg.durability", dur).getString();
            graphics.m_280056_(f_96547_, ellipsizePx(durText, leftW - 8), leftX + 4,
                    gy + (durBoxH - 8) / 2, INK, false);
            gy += durBoxH + 4;
            // The enchantment panel fills the space down to the inner bottom, with a floor of 28
            // px.
            int enchH = Math.max(28, panelBottom - gy);
            drawInfoPanel(graphics, leftX, gy, leftW, enchH);
            graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.enchants"),
                    leftX + 4, gy + 3, INK, false);
            // Recorded while drawing so the next wheel event can hit-test the panel; the wheel
            // handler always uses the last frame's geometry.
            enchantPanelX = leftX;
            enchantPanelY = gy;
            enchantPanelW = leftW;
            enchantPanelH = enchH;
            // 14 px is reserved for the panel header and 3 px at the bottom. m_6050_ subtracts the
            // same 17 px to get the same visible line count.
            int clipTop = gy + 14;
            int clipBottom = gy + enchH - 3;
            int contentH = Math.max(0, clipBottom - clipTop);
            int lineH = 10;
            int visible = Math.max(1, contentH / lineH);
            List<Component> lines = gearEnchantLines(stack);
            enchantLineCount = lines.size();
            int maxScroll = Math.max(0, enchantLineCount - visible);
            // The scroll is clamped again in case the line count changed since the last frame.
            gearEnchantScroll = Mth.m_14045_(gearEnchantScroll, 0, maxScroll);
            try {
                // The clip opened by m_280588_ is closed by m_280618_ in finally, so an exception
                // while drawing cannot leave it open.
                graphics.m_280588_(leftX + 3, clipTop, leftX + leftW - 3, clipBottom);
                int ly = clipTop - gearEnchantScroll * lineH;
                for (int i = 0; i < lines.size(); i++) {
                    Component line = lines.get(i);
                    if (ly + lineH > clipTop && ly < clipBottom) {
                        // Only the single not_enchanted placeholder line is muted; real
                        // enchantment lines take their own style colour.
                        int color = enchantLineColor(line, i == 0 && !stack.m_41793_());
                        graphics.m_280056_(f_96547_, ellipsizePx(line.getString(), leftW - 10),
                                leftX + 4, ly, color, false);
                    }
                    ly += lineH;
                }
            } finally {
                graphics.m_280618_();
            }
            if (maxScroll > 0) {
                drawEnchantScrollHint(graphics, leftX + leftW - 6, clipTop, contentH,
                        gearEnchantScroll, maxScroll);
            }
        } else if (FoodDetailFormat.isFood(stack)) {
            renderFoodDetailPanels(graphics, stack, midX, iconY);
        } else {
            // A zero count makes mouseOverEnchantPanel false, so the wheel is not captured on
            // items with no side panel.
            enchantLineCount = 0;
        }

        int textW = 174;
        int y = bodyTop + 16;
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.reviews"), split, y, INK, false);
        y += 12;
        for (ProductReviewPicker.LinePick line : List.of(reviews.line0(), reviews.line1())) {
            // A review pair is skipped if its two lines would run into the qty row.
            if (y + 20 > detailActionY()) break;
            String nick = Component.m_237115_(line.nickKey()).getString() + "  " + line.stars();
            graphics.m_280056_(f_96547_, ellipsizePx(nick, textW), split, y, INK_MUTED, false);
            String body = Component.m_237115_(line.textKey()).getString();
            graphics.m_280056_(f_96547_, ellipsizePx(body, textW), split, y + 10, INK, false);
            y += 24;
        }

        graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.qty"),
                split, detailActionY() + 4, INK, false);

    }

    // ─── 顶部悬浮 Tab（无胶囊，直贴纸面） ────────────

    private void addTopRail() {
        // Three 62 px rail buttons with 2 px gaps. The search box starts after them at left + 8 +
        // 3 × 64 = left + 200.
        int tabW = 62;
        int gap = 2;
        int x = left + 8;
        int y = tabY();
        m_142416_(TextButton.wood(x, y, tabW, TAB_H, Component.m_237115_("gui.homestead_sell_veg.tab.mall"),
                b -> {
                    // The mall button also clears the shop filter, so it always returns to the
                    // unfiltered grid.
                    shopFilter = "";
                    invalidateMallFilterCache();
                    switchTab(0);
                }));
        x += tabW + gap;
        m_142416_(TextButton.wood(x, y, tabW, TAB_H, Component.m_237115_("gui.homestead_sell_veg.tab.shop"),
                b -> switchTab(1)));
        x += tabW + gap;
        m_142416_(TextButton.wood(x, y, tabW, TAB_H, Component.m_237115_("gui.homestead_sell_veg.tab.logistics"),
                b -> switchTab(2)));
        // 商城搜索：在刷新钮（纸面内）左侧
        x += tabW + gap;
        // The search box normally ends at left + 310, 90 px wide. In the browse grid it stops 20
        // px earlier so the refresh icon at left + 294 fits.
        int searchEnd = left + GUI_W - 10;
        if (tab == 0 && popup == null && !cartView && !shopListView && !shopGroupView
                && !walletView && !ledgerView && !transferView && !peerView) {
            searchEnd -= 20;
        }
        int searchW = searchEnd - x;
        searchBox = new EditBox(f_96547_, x, y, Math.max(48, searchW), TAB_H,
                Component.m_237115_("gui.homestead_sell_veg.search"));
        searchBox.m_94144_(searchQuery);
        searchBox.m_257771_(Component.m_237115_("gui.homestead_sell_veg.search"));
        searchBox.m_94151_(text -> {
            searchQuery = text;
            mallScroll = 0;
            invalidateMallFilterCache();
        });
        // searchBox is always created so rememberFields can read it, but it is added only where
        // the mall search applies.
        if (!walletView && !ledgerView && !transferView && !peerView
                && !shopGroupView && !(tab == 1 && listView)) {
            m_142416_(searchBox);
        }
    }

    /** 顶部标签条 y */
    private int tabY() { return top + RAIL_TOP; }
    /**
     * Right-aligned 10 px inside the panel: left + 294.
     */
    private int refreshX() { return left + GUI_W - 10 - REFRESH_SIZE; }

    private int contentTop() { return top + INNER_T; }
    /** 底部控制条置于面板外沿下方 */
    private int footerY() { return top + GUI_H + 6; }
    private int footerGroupX() { return left + INNER_L; }
    /** 左侧竖向「店铺」入口 x */
    private int leftRailX() { return left + 10; }
    /** 店名竖卷：紧贴内容区左缘 */
    private int shopNameRailX() { return left + INNER_L - 2; }

    /** 竖排文字：逐字居中绘制在半透明底上 */
    private void drawVerticalLabel(GuiGraphics graphics, String text, int x, int topY, int bottomY) {
        if (text == null || text.isEmpty()) return;
        int lineH = 10;
        int colW = 12;
        int total = text.length() * lineH;
        // Centres the column vertically. Four characters take 40 px, so in the 164 px content
        // height they start 62 px down.
        int y = topY + Math.max(0, (bottomY - topY - total) / 2);
        int padX = 3;
        int padY = 3;
        // A translucent backdrop padded 3 px on each side of the column.
        graphics.m_280509_(x - padX, y - padY, x + colW + padX, y + total + padY, -1460672808);
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            // Each char is centred in a 12 px column, one per 10 px line.
            graphics.m_280056_(f_96547_, ch, x + Math.max(0, (colW - f_96547_.m_92895_(ch)) / 2), y + i * lineH,
                    INK, false);
        }
    }

    /** 商城网格上缘 */
    private int mallGridTop() {
        return contentTop() + 4;
    }

    private int checkoutX() { return cartX() + BTN_W + 4; }
    private int cartX() { return footerGroupX() + coinsBtnW() + 4; }
    private long liveCoins() { return ShopClientState.DATA.coins; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        long coins = liveCoins();
        if (coins == lastCoinLayout) return;
        lastCoinLayout = coins;
        rememberFields();
        m_232761_();
    }

    // ─── 商城 Tab：分类导航 + 浏览 ─────────────────

    private int mallCellX(int index) {
        int gridW = MALL_COLS * CELL_W + (MALL_COLS - 1) * CELL_GAP;
        int start = left + INNER_L + Math.max(0, ((INNER_R - INNER_L) - gridW) / 2);
        // Example: index 5 is column 1 and row 1, so x = start + 60 and y = mallGridTop + 56.
        return start + (index % MALL_COLS) * (CELL_W + CELL_GAP);
    }

    private int mallCellY(int index) {
        return mallGridTop() + (index / MALL_COLS) * (CELL_H + CELL_GAP);
    }

    private int cartRowsTop() { return contentTop() + 18; }

    private int cartRowsBottom() { return top + INNER_B - 4; }

    private int visibleCartRows() {
        // (194 − 52) / 20 = 7 cart rows fit, with 1 as the floor.
        return Math.max(1, (cartRowsBottom() - cartRowsTop()) / 20);
    }

    /** 商城筛选结果（店铺 + 搜索），输入变化才重建 */
    private List<ShopSyncPacket.MallRow> filteredMall() {
        List<ShopSyncPacket.MallRow> source = ShopClientState.DATA.mall;
        String q = searchQuery;
        // Reuse needs the exact same DATA.mall list object plus the same filter and query. A new
        // list from a sync, or any edit, rebuilds the result.
        if (mallFilterCache != null && mallFilterSource == source
                && mallFilterShop.equals(shopFilter) && mallFilterQuery.equals(q)) {
            return mallFilterCache;
        }
        List<ShopSyncPacket.MallRow> out = MallBrowse.filterByShopAndQuery(
                source, shopFilter, q,
                ShopSyncPacket.MallRow::shopId,
                row -> row.stack().m_41786_().getString(),
                row -> BuiltInRegistries.f_257033_.m_7981_(row.item()).toString());
        mallFilterCache = out;
        mallFilterSource = source;
        mallFilterShop = shopFilter;
        mallFilterQuery = q;
        return out;
    }

    private void renderMall(GuiGraphics graphics, int mouseX, int mouseY) {
        List<ShopSyncPacket.MallRow> mall = filteredMall();
        // The first visible item is mallScroll × 4; the loop also stops at the end of a short last
        // page.
        int start = mallScroll * MALL_COLS;
        int visible = MALL_COLS * MALL_ROWS;
        for (int i = 0; i < visible && start + i < mall.size(); i++) {
            ShopSyncPacket.MallRow row = mall.get(start + i);
            int cx = mallCellX(i);
            int cy = mallCellY(i);
            boolean hover = mouseX >= cx && mouseX < cx + CELL_W
                    && mouseY >= cy && mouseY < cy + CELL_H;
            // 格内：上物品、下名字+价格；悬停细描边
            if (hover) {
                // The hover outline is four 1 px rectangles along the cell edges.
                int edge = -1433707989;
                graphics.m_280509_(cx, cy, cx + CELL_W, cy + 1, edge);
                graphics.m_280509_(cx, cy + CELL_H - 1, cx + CELL_W, cy + CELL_H, edge);
                graphics.m_280509_(cx, cy, cx + 1, cy + CELL_H, edge);
                graphics.m_280509_(cx + CELL_W - 1, cy, cx + CELL_W, cy + CELL_H, edge);
            }
            ItemStack stack = row.stack();
            float scale = 2.0F;
            int iconPx = Math.round(16 * scale);
            // Icons are scaled 2× to 32 px, so iconX = cx + 12 centres them in the 56 px cell.
            int iconX = cx + (CELL_W - iconPx) / 2;
            int iconY = cy + 2;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(iconX, iconY, 0);
            graphics.m_280168_().m_85841_(scale, scale, 1.0F);
            graphics.m_280480_(stack, 0, 0);
            graphics.m_280168_().m_85849_();
            if (row.hot()) drawHotBadge(graphics, cx + 2, cy + 1);
            if (row.sale()) drawSalePercentBadge(graphics, cx + CELL_W - 2, cy + 1, row.salePercent());
            if (hover) hoverTooltip = stack;
            String label = ellipsizePx(stack.m_41786_().getString(), CELL_W - 4);
            graphics.m_280056_(f_96547_, label, cx + (CELL_W - f_96547_.m_92895_(label)) / 2,
                    cy + 36, INK, false);
            // The ✦ mark follows the price only for enchanted gear.
            drawPricePair(graphics, cx + CELL_W / 2, cy + 45, row.baseBuyPrice(), row.buyPrice(), row.sale(),
                    isGearStack(stack) && stack.m_41793_());
        }
    }

    private void drawPricePair(GuiGraphics graphics, int centerX, int y, int basePrice, int buyPrice,
                               boolean onSale) {
        drawPricePair(graphics, centerX, y, basePrice, buyPrice, onSale, false);
    }

    private void drawPricePair(GuiGraphics graphics, int centerX, int y, int basePrice, int buyPrice,
                               boolean onSale, boolean enchantedMark) {
        int priceRight;
        // A strike-through base price appears only when the row is on sale and the base really is
        // higher than the buy price.
        if (onSale && basePrice > buyPrice) {
            Component original = Component.m_237113_(String.valueOf(basePrice))
                    .m_130940_(ChatFormatting.STRIKETHROUGH);
            int ow = f_96547_.m_92852_(original);
            String sale = String.valueOf(buyPrice);
            int sw = f_96547_.m_92895_(sale);
            int gap = 3;
            int total = ow + gap + sw;
            // If both prices exceed 52 px, the struck price is ellipsized to max(12, 24) = 24 px.
            // This CELL_W limit is also applied on the detail view.
            if (total > CELL_W - 4) {
                original = Component.m_237113_(ellipsizePx(String.valueOf(basePrice), Math.max(12, CELL_W / 2 - 4)))
                        .m_130940_(ChatFormatting.STRIKETHROUGH);
                ow = f_96547_.m_92852_(original);
                total = ow + gap + sw;
            }
            int x = centerX - total / 2;
            graphics.m_280614_(f_96547_, original, x, y, -5725538, false);
            graphics.m_280056_(f_96547_, sale, x + ow + gap, y, -15309516, false);
            // priceRight is the right edge of the last price drawn, so the enchanted mark lands 2
            // px after it in either layout.
            priceRight = x + total;
        } else {
            String price = String.valueOf(buyPrice);
            int px = centerX - f_96547_.m_92895_(price) / 2;
            graphics.m_280056_(f_96547_, price, px, y, -15309516, false);
            priceRight = px + f_96547_.m_92895_(price);
        }
        if (enchantedMark) {
            graphics.m_280056_(f_96547_, "✦", priceRight + 2, y, -8635667, false);
        }
    }

    /** 折扣角标：切角色块 + 描边 + 缩小的百分比文字。 */
    private void drawSalePercentBadge(GuiGraphics graphics, int right, int y, int percentOff) {
        // The shown percent is clamped to 10–99: 5 shows as "-10%" and 150 as "-99%".
        String text = "-" + Math.max(10, Math.min(99, percentOff)) + "%";
        float scale = 0.7F;
        int tw = Math.round(f_96547_.m_92895_(text) * scale);
        int padX = 2;
        int h = 8;
        int w = tw + padX * 2;
        // The badge is right-aligned, so its right edge is the given x whatever the text width.
        int x = right - w;
        int cut = 2; // 四角切角
        int fill = -535387318;
        int edge = -11870592;
        // The two fills overlap: top and bottom rows are inset 2 px and the middle rows span the
        // full width, which gives the cut corners.
        graphics.m_280509_(x + cut, y, x + w - cut, y + h, fill);
        graphics.m_280509_(x, y + 1, x + w, y + h - 1, fill);
        graphics.m_280509_(x + cut, y, x + w - cut, y + 1, edge);
        graphics.m_280509_(x + cut, y + h - 1, x + w - cut, y + h, edge);
        graphics.m_280509_(x, y + 1, x + 1, y + h - 1, edge);
        graphics.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, edge);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x + padX, y + 1, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280056_(f_96547_, text, 0, 0, -983564, false);
        graphics.m_280168_().m_85849_();
    }

    private void drawHotBadge(GuiGraphics graphics, int x, int y) {
        // A 7×8 block with "H".
        graphics.m_280509_(x, y, x + 7, y + 8, -521512948);
        graphics.m_280056_(f_96547_, "H", x + 1, y, -2067, false);
    }

    // ─── 货架 Tab ──────────────────────────────

    private int shopListingsTop() { return contentTop() + 24; }

    /** 店铺 XP 槽：进度条 + 右侧数值。 */
    private void drawUpgradeBar(GuiGraphics graphics, ShopSyncPacket data, int x, int y) {
        float fill;
        Component label;
        // A negative goal means no next level: the bar is full and the max text is shown.
        if (data.upgradeGoal < 0L) {
            fill = 1.0F;
            label = Component.m_237115_("gui.homestead_sell_veg.shop_max");
        } else {
            // Example: prev 100, goal 300, sold 200 gives 100 / 200 = 0.5 fill. The span is at
            // least 1 so prev == goal cannot divide by zero.
            long span = Math.max(1L, data.upgradeGoal - data.upgradePrev);
            fill = Math.min(1.0F, (float) Math.max(0L, data.soldTotal - data.upgradePrev) / span);
            label = Component.m_237110_("gui.homestead_sell_veg.shop_xp",
                    CurrencyHelper.formatCount(data.soldTotal), CurrencyHelper.formatCount(data.upgradeGoal));
        }
        int gap = 4;
        int labelW = f_96547_.m_92852_(label);
        // The bar takes what the label leaves of the inner width, but never less than 24 px.
        int w = Math.max(24, INNER_R - INNER_L - 4 - labelW - gap);
        int h = 6;
        graphics.m_280509_(x, y, x + w, y + h, -14017520);
        int filled = Math.max(0, Math.round(w * fill));
        if (filled > 0) graphics.m_280509_(x, y, x + filled, y + h, -11870592);
        graphics.m_280509_(x, y, x + w, y + 1, -10731472);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, -10731472);
        graphics.m_280509_(x, y, x + 1, y + h, -10731472);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, -10731472);
        graphics.m_280614_(f_96547_, label, x + w + gap, y - 1, INK, false);
    }

    /** 挂售物品面板：数量/价格/搜索输入行 y，网格在其下 */
    private int listBarY() { return contentTop() + 38; }

    private int stockGridTop() { return listBarY() + 18; }

    private int stockCellW() {
        // 格宽不小于图标尺寸，至少 24
        return Math.max(STOCK_ICON_PX, 24);
    }

    private int stockCellX(int indexInPage) {
        return left + INNER_L + (indexInPage % STOCK_COLS) * stockCellW();
    }

    private int stockCellY(int indexInPage) {
        return stockGridTop() + (indexInPage / STOCK_COLS) * STOCK_ROW_PITCH;
    }

    /** 挂售物品面板：标题 + 数量/价格标签 + 已选物品 + 库存网格 */
    private void renderListPanel(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = left + INNER_L;
        Component listTitle = Component.m_237115_("gui.homestead_sell_veg.list_panel");
        graphics.m_280614_(f_96547_, listTitle, x, contentTop() + 2, INK, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.pick_item"), x, contentTop() + 18, INK_MUTED, false);
        // A warning appears after the title whenever DATA reports unloaded stock sources.
        if (ShopClientState.DATA.unloadedSources > 0) {
            graphics.m_280614_(f_96547_,
                    Component.m_237110_("gui.homestead_sell_veg.stock_unloaded",
                            ShopClientState.DATA.unloadedSources),
                    x + f_96547_.m_92852_(listTitle) + 8, contentTop() + 2, -4959479, false);
        }
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.qty"), x, listBarY() - 11, INK, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.unit_price"), x + 86, listBarY() - 11, INK, false);
        // The band hint appears only with a pick and a positive upper bound, since suggestPrice
        // leaves hi at 0 when there is no suggestion.
        if (!listPick.m_41619_() && listSuggestHi > 0) {
            Component hint = Component.m_237110_(
                    "gui.homestead_sell_veg.suggest_band", listSuggestLo, listSuggestHi);
            graphics.m_280614_(f_96547_, hint, x + 126, listBarY() - 11, INK_MUTED, false);
        }
        // 已选物品预览
        if (!listPick.m_41619_()) {
            graphics.m_280480_(listPick, left + INNER_R - 70, listBarY() - 14);
            graphics.m_280056_(f_96547_, ellipsizePx(listPick.m_41786_().getString(), 48),
                    left + INNER_R - 52, listBarY() - 10, INK, false);
        }
        // 10×4 物品网格（可滚动）
        List<ShopSyncPacket.StockRow> stock = filteredStock();
        int start = stockScroll * STOCK_COLS;
        int cellW = stockCellW();
        // (24 − 20) / 2 = 2 px to centre each icon in its cell; m_6375_ computes the same offset.
        int iconPad = Math.max(0, (cellW - STOCK_ICON_PX) / 2);
        for (int i = 0; i < STOCK_COLS * STOCK_ROWS && start + i < stock.size(); i++) {
            ShopSyncPacket.StockRow row = stock.get(start + i);
            int sx = stockCellX(i);
            int sy = stockCellY(i);
            int iconX = sx + iconPad;
            ItemStack stack = row.template().m_41777_();
            stack.m_41764_(1);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(iconX, sy, 0);
            graphics.m_280168_().m_85841_(STOCK_ICON_SCALE, STOCK_ICON_SCALE, 1.0F);
            graphics.m_280480_(stack, 0, 0);
            graphics.m_280168_().m_85849_();
            String countText = CurrencyHelper.formatCount(row.count());
            int metaY = sy + STOCK_ICON_PX;
            graphics.m_280056_(f_96547_, countText, sx, metaY, INK_MUTED, false);
            if (isGearStack(stack)) {
                drawGearCellDecor(graphics, stack,
                        sx + f_96547_.m_92895_(countText) + 1, metaY, 0.55F);
            }
            if (mouseX >= iconX && mouseX < iconX + STOCK_ICON_PX
                    && mouseY >= sy && mouseY < sy + STOCK_ICON_PX) hoverTooltip = stack;
            // Tints the icon of every row matching the current pick, using the same matching rule
            // as stockAvailable.
            if (ItemStack.m_150942_(listPick, stack) && !listPick.m_41619_()) {
                graphics.m_280509_(iconX, sy, iconX + STOCK_ICON_PX, sy + STOCK_ICON_PX, 1711319688);
            }
        }
    }

    private void renderShop(GuiGraphics graphics, int mouseX, int mouseY) {
        ShopSyncPacket data = ShopClientState.DATA;
        int textX = left + INNER_L;
        graphics.m_280614_(f_96547_, Component.m_237110_("gui.homestead_sell_veg.shop_line",
                data.level, data.listingUsed, data.listingCap),
                textX, contentTop() + 2, INK, false);
        // XP 进度槽：标题下、挂售列表上
        drawUpgradeBar(graphics, data, textX, contentTop() + 14);

        int y = shopListingsTop();
        int skipped = shopScroll;
        for (ShopSyncPacket.ListingRow row : data.listings) {
            // Empty stacks are skipped before counting scroll, matching the cancel-button loop.
            if (row.stack().m_41619_()) continue;
            if (skipped-- > 0) continue;
            if (y + 16 > top + INNER_B - 4) break;
            ItemStack stack = row.stack().m_41777_();
            graphics.m_280480_(stack, textX, y);
            if (mouseX >= textX && mouseX < textX + 16 && mouseY >= y && mouseY < y + 16) hoverTooltip = stack;
            String hot = row.hot() ? " HOT" : "";
            // A negative remainingTicks marks the listing as unsaleable and appends that text.
            String wait = row.remainingTicks() < 0
                    ? " " + Component.m_237115_("gui.homestead_sell_veg.listing_unsaleable").getString()
                    : "";
            String gearBit = gearRowSuffix(stack);
            graphics.m_280056_(f_96547_, ellipsizePx(
                    stack.m_41786_().getString() + gearBit + " x" + stack.m_41613_()
                            + " @" + row.unitPrice() + hot + wait, 168),
                    textX + 20, y + 4, INK, false);
            y += 18;
        }
    }

    // ─── 公共辅助 ────────────────────────────

    private static boolean isGearStack(ItemStack stack) {
        // Null-safe; gear status comes from GearOffers by item, whatever the stack's NBT.
        return stack != null && !stack.m_41619_() && GearOffers.isGearItem(stack.m_41720_());
    }

    private void renderFoodDetailPanels(GuiGraphics graphics, ItemStack stack, int midX, int iconY) {
        // Non-food detail gets no effect panel, and the zero line count keeps the wheel from being
        // captured.
        FoodProperties food = FoodDetailFormat.foodOf(stack);
        if (food == null) {
            enchantLineCount = 0;
            return;
        }
        int leftX = midX - 42;
        int leftW = 92;
        int gy = detailPanelTop(iconY);
        int panelBottom = top + INNER_B - 4;
        // Nutrition row on top; the effects panel below fills the rest down to the inner bottom,
        // with a floor of 28 px.
        int nutriH = 20;
        drawInfoPanel(graphics, leftX, gy, leftW, nutriH);
        drawFoodNutritionRow(graphics, food, leftX + 4, gy + (nutriH - FOOD_ICON_DRAW) / 2, leftW - 8);
        gy += nutriH + 4;
        int effectH = Math.max(28, panelBottom - gy);
        drawInfoPanel(graphics, leftX, gy, leftW, effectH);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.homestead_sell_veg.use_effects"),
                leftX + 4, gy + 3, INK, false);
        // Reuses the enchantment panel fields and gearEnchantScroll, so the wheel handler serves
        // gear and food alike.
        enchantPanelX = leftX;
        enchantPanelY = gy;
        enchantPanelW = leftW;
        enchantPanelH = effectH;
        int clipTop = gy + 14;
        int clipBottom = gy + effectH - 3;
        int contentH = Math.max(0, clipBottom - clipTop);
        int lineH = 10;
        int visible = Math.max(1, contentH / lineH);
        List<Component> lines = FoodDetailFormat.effectLines(food);
        enchantLineCount = lines.size();
        int maxScroll = Math.max(0, enchantLineCount - visible);
        gearEnchantScroll = Mth.m_14045_(gearEnchantScroll, 0, maxScroll);
        // With food.m_38749_() empty, the first effect line is muted like the gear placeholder.
        boolean mutedEmpty = food.m_38749_().isEmpty();
        try {
            graphics.m_280588_(leftX + 3, clipTop, leftX + leftW - 3, clipBottom);
            int ly = clipTop - gearEnchantScroll * lineH;
            for (int i = 0; i < lines.size(); i++) {
                Component line = lines.get(i);
                if (ly + lineH > clipTop && ly < clipBottom) {
                    int color = enchantLineColor(line, mutedEmpty && i == 0);
                    graphics.m_280056_(f_96547_, ellipsizePx(line.getString(), leftW - 10),
                            leftX + 4, ly, color, false);
                }
                ly += lineH;
            }
        } finally {
            graphics.m_280618_();
        }
        if (maxScroll > 0) {
            drawEnchantScrollHint(graphics, leftX + leftW - 6, clipTop, contentH,
                    gearEnchantScroll, maxScroll);
        }
    }

    /** 星星下方信息框的上缘。 */
    private static int detailPanelTop(int iconY) {
        // The info boxes start 6 px under the star row, whose top is iconY + 76.
        return iconY + STAR_ROW_OFFSET + StarIcons.height() + DETAIL_BELOW_STARS;
    }

    /** 饥饿小鸡腿 + 数值；整行限宽在 {@code x..x+maxW}。 */
    private void drawFoodNutritionRow(GuiGraphics graphics, FoodProperties food, int x, int y, int maxW) {
        int hunger = food.m_38744_();
        String hungerQty = FoodDetailMath.formatHungerQty(hunger);
        String satQty = FoodDetailMath.formatSaturationQty(FoodDetailFormat.saturationRestored(food));
        // Centres 8 px text on the 14 px icon: (14 − 8) / 2 = 3 px down.
        int textY = y + Math.max(0, (FOOD_ICON_DRAW - 8) / 2);

        int cursor = x;
        blitHungerIcon(graphics, cursor, y);
        cursor += FOOD_ICON_DRAW + 2;
        graphics.m_280056_(f_96547_, hungerQty, cursor, textY, INK, false);
        cursor += f_96547_.m_92895_(hungerQty) + 6;

        // Only the saturation text is shortened when the row would pass x + maxW; the hunger part
        // is drawn in full.
        if (cursor + FOOD_ICON_DRAW + 2 + f_96547_.m_92895_(satQty) > x + maxW) {
            int remain = Math.max(0, x + maxW - cursor - FOOD_ICON_DRAW - 2);
            satQty = ellipsizePx(satQty, remain);
        }
        blitSaturationIcon(graphics, cursor, y);
        cursor += FOOD_ICON_DRAW + 2;
        graphics.m_280056_(f_96547_, satQty, cursor, textY, INK, false);
    }

    private void blitHungerIcon(GuiGraphics graphics, int x, int y) {
        graphics.m_280411_(GUI_ICONS, x, y, FOOD_ICON_DRAW, FOOD_ICON_DRAW,
                HUNGER_ICON_U, HUNGER_ICON_V, HUNGER_ICON_SRC, HUNGER_ICON_SRC,
                ICONS_TEX_SIZE, ICONS_TEX_SIZE);
    }

    /** 饱和度：用染成金色的饥饿图标表示。 */
    private void blitSaturationIcon(GuiGraphics graphics, int x, int y) {
        // The tint is set back to 1,1,1,1 right after the blit so later draws are not coloured.
        graphics.m_280246_(1.0F, 0.82F, 0.15F, 1.0F);
        blitHungerIcon(graphics, x, y);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** 耐久百分比标签；不可损坏的物品返回 null。 */
    private static String durabilityLabel(ItemStack stack) {
        // Returns null for empty stacks and for stacks where m_41763_ is false; otherwise
        // GearTradeRules formats damage against max damage.
        if (stack == null || stack.m_41619_() || !stack.m_41763_()) return null;
        return GearTradeRules.durabilityPercentLabel(stack.m_41773_(), stack.m_41776_());
    }

    /** 未附魔：单行灰提示；否则每条一行。 */
    private List<Component> gearEnchantLines(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        if (!stack.m_41793_()) {
            lines.add(Component.m_237115_("gui.homestead_sell_veg.not_enchanted"));
            return lines;
        }
        // One line per entry in the enchantment map, each with its level text.
        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
        for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
            lines.add(entry.getKey().m_44700_(entry.getValue()));
        }
        return lines;
    }

    private static int enchantLineColor(Component line, boolean muted) {
        if (muted) return INK_MUTED;
        // Style colours carry only RGB, so 0xFF000000 is ORed in to make them opaque; unstyled
        // lines use a fixed fallback.
        if (line.m_7383_().m_131135_() != null) return 0xFF_000000 | line.m_7383_().m_131135_().m_131265_();
        return -8421408;
    }

    private void drawInfoPanel(GuiGraphics graphics, int x, int y, int w, int h) {
        int fill = -386537771;
        int edge = -7644629;
        graphics.m_280509_(x, y, x + w, y + h, fill);
        graphics.m_280509_(x, y, x + w, y + 1, edge);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, edge);
        graphics.m_280509_(x, y, x + 1, y + h, edge);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, edge);
    }

    /** 滚轮指示条：细轨 + 拇指。 */
    private void drawEnchantScrollHint(GuiGraphics graphics, int barX, int contentTop, int contentH,
                                       int scroll, int maxScroll) {
        if (contentH < 8 || maxScroll < 1) return;
        int track = contentH;
        // Example: a 40 px track with maxScroll 3 gives 1600 / 70 = 22 px thumb and 18 px of
        // travel; scroll 1 puts it 6 px down.
        int thumbH = Math.max(6, track * track / (track + maxScroll * 10));
        int travel = Math.max(1, track - thumbH);
        int thumbY = contentTop + (int) Math.round(travel * (scroll / (double) maxScroll));
        graphics.m_280509_(barX, contentTop, barX + 2, contentTop + track, 1720408619);
        graphics.m_280509_(barX, thumbY, barX + 2, thumbY + thumbH, -7644629);
    }

    private boolean mouseOverEnchantPanel(double mouseX, double mouseY) {
        // A zero line count disables the hit test, so stale panel bounds from another item do not
        // capture the wheel.
        return enchantLineCount > 0
                && mouseX >= enchantPanelX && mouseX < enchantPanelX + enchantPanelW
                && mouseY >= enchantPanelY && mouseY < enchantPanelY + enchantPanelH;
    }

    /** 库存格缩略：耐久/附魔一行（按 scale 缩小绘制）。 */
    private void drawGearCellDecor(GuiGraphics graphics, ItemStack stack, int x, int y, float scale) {
        if (!isGearStack(stack)) return;
        String dur = durabilityLabel(stack);
        boolean ench = stack.m_41793_();
        if (dur == null && !ench) return;
        // Non-positive or non-finite scales fall back to 1. With 0.55, the baseline is nudged
        // round(0.45 × 3.5) = 2 px down.
        float s = scale > 0F && Float.isFinite(scale) ? scale : 1F;
        int baselineNudge = Math.max(0, Math.round((1F - s) * 3.5F));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y + baselineNudge, 0);
        graphics.m_280168_().m_85841_(s, s, 1F);
        int ox = 0;
        if (dur != null) {
            graphics.m_280056_(f_96547_, dur, ox, 0, INK_MUTED, false);
            ox += f_96547_.m_92895_(dur) + 1;
        }
        if (ench) {
            graphics.m_280056_(f_96547_, "✦", ox, 0, -8635667, false);
        }
        graphics.m_280168_().m_85849_();
    }

    private String gearRowSuffix(ItemStack stack) {
        // Text suffix for list rows: a space and the durability label if there is one, then " ✦"
        // when enchanted.
        if (!isGearStack(stack)) return "";
        StringBuilder sb = new StringBuilder();
        String dur = durabilityLabel(stack);
        if (dur != null) sb.append(' ').append(dur);
        if (stack.m_41793_()) sb.append(" ✦");
        return sb.toString();
    }

    /** 点击：商城格打开详情；库存格选中挂售物品并套用数量上限 */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A press inside the ledger rows resets the drag remainder and calls m_7897_(true),
        // pairing with the m_7282_ test in m_7979_. The click is still passed to super.
        if (ledgerView) {
            if (button == 0 && mouseX >= left + INNER_L && mouseX < left + INNER_R
                    && mouseY >= cartRowsTop() && mouseY < cartRowsBottom()) {
                walletDragAcc = 0.0;
                m_7897_(true);
            }
            return super.m_6375_(mouseX, mouseY, button);
        }
        if (walletView || transferView || peerView) return super.m_6375_(mouseX, mouseY, button);
        // Hit-tests the browse grid with the same start index and cell geometry as renderMall.
        // Opening a cell resets the side-panel scroll.
        if (tab == 0 && popup == null && !cartView && !shopListView && !shopGroupView) {
            List<ShopSyncPacket.MallRow> mall = filteredMall();
            int start = mallScroll * MALL_COLS;
            int visible = MALL_COLS * MALL_ROWS;
            for (int i = 0; i < visible && start + i < mall.size(); i++) {
                int cx = mallCellX(i);
                int cy = mallCellY(i);
                if (mouseX >= cx && mouseX < cx + CELL_W && mouseY >= cy && mouseY < cy + CELL_H) {
                    popup = mall.get(start + i);
                    gearEnchantScroll = 0;
                    m_232761_();
                    return true;
                }
            }
        }
        // Only the 20×20 icon area is clickable, not the padding or count text under it, matching
        // the tooltip area in renderListPanel.
        if (tab == 1 && listView) {
            List<ShopSyncPacket.StockRow> stock = filteredStock();
            int start = stockScroll * STOCK_COLS;
            int cellW = stockCellW();
            int iconPad = Math.max(0, (cellW - STOCK_ICON_PX) / 2);
            for (int i = 0; i < STOCK_COLS * STOCK_ROWS && start + i < stock.size(); i++) {
                int sx = stockCellX(i) + iconPad;
                int sy = stockCellY(i);
                if (mouseX >= sx && mouseX < sx + STOCK_ICON_PX && mouseY >= sy && mouseY < sy + STOCK_ICON_PX) {
                    ShopSyncPacket.StockRow row = stock.get(start + i);
                    // The pick is a one-item copy of the row template, so it is a pattern rather
                    // than a real stack.
                    listPick = row.template().m_41777_();
                    listPick.m_41764_(1);
                    suggestPrice(row);
                    if (countBox != null) {
                        if (isGearStack(listPick)) {
                            countBox.m_94144_("1");
                            countBox.m_94186_(false);
                        } else {
                            countBox.m_94186_(true);
                            // A non-gear pick re-enables the box and re-clamps the current count
                            // to the new stock cap, then savedCount stores the result for the
                            // rebuild.
                            countBox.m_94144_(clampSavedListCount(countBox.m_94155_()));
                        }
                        savedCount = countBox.m_94155_();
                    }
                    m_232761_();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** 填入该物品的建议价格带与默认价格 */
    private void suggestPrice(ShopSyncPacket.StockRow row) {
        ItemStack stack = row.template().m_41777_();
        stack.m_41764_(1);
        boolean gear = isGearStack(stack);
        GearPricing.ListingSuggest suggest = GearPricing.listingSuggest(
                row.bandLo(), row.bandHi(), row.refPrice(),
                gear ? GearOffers.pricingLines(stack) : List.of(),
                gear ? GearOffers.durabilityRatio(stack) : 1D,
                gear);
        // Writes a diagnostic line with the inputs and outputs of the suggestion every time a
        // stock cell is picked.
        LoggerFactory.getLogger("homestead_sellveg.diag").info(
                "[SELLVEG-DIAG] suggest {} ench={} tags={} lines={} mult={} dur={} in={}-{} ref={} out={}-{} fill={}",
                BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()),
                stack.m_41793_(), stack.m_41785_().size(),
                gear ? GearOffers.pricingLines(stack).size() : -1,
                gear ? GearPricing.enchantMultiplier(GearOffers.pricingLines(stack)) : 1D,
                gear ? GearOffers.durabilityRatio(stack) : 1D,
                row.bandLo(), row.bandHi(), row.refPrice(), suggest.lo(), suggest.hi(), suggest.fill());
        listSuggestLo = suggest.lo();
        listSuggestHi = suggest.hi();
        // savedPrice is set as well as the box, because the rebuild after the click reads
        // savedPrice into the new price box.
        savedPrice = String.valueOf(suggest.fill());
        if (priceBox != null) priceBox.m_94144_(savedPrice);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel scrolls the detail side panel only when the cursor is over it and it has
        // lines; otherwise it falls through to list scrolling.
        if (tab == 0 && popup != null && mouseOverEnchantPanel(mouseX, mouseY)) {
            int step = (int) Math.signum(delta);
            if (step != 0) {
                int lineH = 10;
                // 17 px is the 14 px header plus 3 px bottom margin, the same inset the renderers
                // use for the clip.
                int contentH = Math.max(0, enchantPanelH - 17);
                int visible = Math.max(1, contentH / lineH);
                int maxScroll = Math.max(0, enchantLineCount - visible);
                // A positive delta lowers the scroll and moves toward the first line; the result
                // is clamped to 0..maxScroll.
                gearEnchantScroll = Mth.m_14045_(gearEnchantScroll - step, 0, maxScroll);
                return true;
            }
        }
        if (applyListScroll(delta)) return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /** 流水面板拖动：按行量化滚动 */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Converts drag pixels to whole rows: 40 px down gives two steps toward the top of the
        // ledger and keeps 8 px for the next move.
        if (ledgerView && button == 0 && m_7282_()) {
            walletDragAcc += dragY;
            while (walletDragAcc >= 16.0) {
                walletDragAcc -= 16.0;
                applyListScroll(1.0);
            }
            while (walletDragAcc <= -16.0) {
                walletDragAcc += 16.0;
                applyListScroll(-1.0);
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** 滚轮 / 拖动的统一滚动分发；返回是否已处理 */
    private boolean applyListScroll(double delta) {
        // Only the sign of delta matters, so a delta of 3.0 still moves one row.
        int step = (int) Math.signum(delta);
        if (step == 0) return false;
        if (ledgerView) {
            int max = Math.max(0, ShopClientState.DATA.ledger.size() - visibleWalletRows());
            walletScroll = Mth.m_14045_(walletScroll - step, 0, max);
            return true;
        }
        if (transferView) {
            int max = Math.max(0, ShopClientState.DATA.peerShops.size() - 6);
            transferScroll = Mth.m_14045_(transferScroll - step, 0, max);
            // These lists are made of widgets, so a rebuild is needed to move the buttons; the
            // drawn-only lists below just change their scroll value.
            m_232761_();
            return true;
        }
        if (peerView) {
            // Peer listings use a fixed page of 7 rows, the rows drawn, as the scroll bound.
            int max = Math.max(0, ShopClientState.DATA.peerListings.size() - 7);
            peerScroll = Mth.m_14045_(peerScroll - step, 0, max);
            m_232761_();
            return true;
        }
        if (tab == 0 && shopListView) {
            int rows = shopGroup == null
                    ? ShopClientState.DATA.peerShops.size()
                    : PresetShops.inGroup(shopGroup).size();
            // Bound is the row count minus 5 for the directory; the shared skip counter means it
            // applies to presets or peers, whichever is listed.
            int max = Math.max(0, rows - 5);
            shopListScroll = Mth.m_14045_(shopListScroll - step, 0, max);
            m_232761_();
            return true;
        }
        if (tab == 0 && cartView) {
            int max = Math.max(0, ShopClientState.DATA.cart.size() - visibleCartRows());
            cartScroll = Mth.m_14045_(cartScroll - step, 0, max);
            m_232761_();
            return true;
        }
        if (tab == 0 && popup == null && !shopListView) {
            // Counts grid rows, not items. Example: 30 items make ceil(30 / 4) = 8 rows, minus 3
            // visible, so the maximum is 5.
            int max = Math.max(0, (filteredMall().size() + MALL_COLS - 1) / MALL_COLS - MALL_ROWS);
            mallScroll = Mth.m_14045_(mallScroll - step, 0, max);
            return true;
        }
        if (tab == 1 && listView) {
            // Example: 45 stock rows make 5 grid rows, minus 4 visible, so the maximum is 1.
            int max = Math.max(0, (filteredStock().size() + STOCK_COLS - 1) / STOCK_COLS - STOCK_ROWS);
            stockScroll = Mth.m_14045_(stockScroll - step, 0, max);
            return true;
        }
        if (tab == 1 && !listView) {
            shopScroll = Math.max(0, shopScroll - step);
            // Rebuilt because the cancel buttons are placed from shopScroll.
            m_232761_();
            return true;
        }
        // Frozen while the drop-point dropdown is open, since the shipment rows are hidden then.
        if (tab == 2 && !dropPointDropdownOpen) {
            int max = Math.max(0, ShopClientState.DATA.shipments.size() - visibleShipmentRows());
            logisticsScroll = Mth.m_14045_(logisticsScroll - step, 0, max);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** 按真实像素宽度截断（防止超出面板） */
    private String ellipsizePx(String text, int maxPx) {
        // Text that already fits is returned unchanged. Otherwise characters are added while the
        // prefix fits maxPx minus the ellipsis width, which is never below 1 px.
        if (f_96547_.m_92895_(text) <= maxPx) return text;
        String ellipsis = "…";
        int budget = Math.max(1, maxPx - f_96547_.m_92895_(ellipsis));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Example: if the ellipsis measures 6 px and maxPx is 20, characters are kept while
            // the prefix stays within 14 px.
            if (f_96547_.m_92895_(out.toString() + c) > budget) break;
            out.append(c);
        }
        return out + ellipsis;
    }

    private static int parseQty(String text) {
        // Sanitized against a cap of 64; an empty result, including an empty box, becomes 1.
        String cleaned = StockPacker.sanitizeQtyTyping(text, 64);
        if (cleaned.isEmpty()) return 1;
        return Integer.parseInt(cleaned);
    }

    private static int parse(String text, int fallback) {
        try {
            // Any integer is raised to at least 1, so "0" gives 1. Text that is not a number
            // returns the fallback, which is 1 for the listing price.
            return Math.max(1, Integer.parseInt(text.trim()));
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }
}
