/*
 * Shows a suggested listing price for the hovered item in two places: appended to the item
 * tooltip, and drawn next to the hovered slot after a container screen renders. Both paths use
 * hintFor, which first takes the server-synced mid, falls back to the market band and applies the
 * gear adjustment. QuickListHints then chooses PRICE, PENDING or NONE, and lineFor turns that into
 * a line or nothing.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.item.QuickListerItem;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.shop.GearOffers;
import com.dratatec.sellveg.shop.QuickListHints;
import com.dratatec.sellveg.shop.QuickListMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "homestead_sell_veg", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuickListTooltipClient {
    private QuickListTooltipClient() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        Player player = event.getEntity();
        if (player == null) {
            // Falls back to the local player when the event carries none.
            player = Minecraft.m_91087_().f_91074_;
        }
        QuickListHints.Hover hover = hintFor(player, event.getItemStack());
        Component line = lineFor(hover);
        if (line != null) {
            event.getToolTip().add(line);
        }
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        Slot slot = QuickListScreens.slotAt(screen, event.getMouseX(), event.getMouseY());
        if (slot == null) {
            return;
        }
        QuickListHints.Hover hover = hintFor(player, slot.m_7993_());
        Component line = lineFor(hover);
        if (line == null) {
            return;
        }
        // Drawn 18 pixels right of the slot and 8 above it, with y clamped to at least 4 so the
        // line stays on screen.
        int x = screen.getGuiLeft() + slot.f_40220_ + 18;
        int y = Math.max(4, screen.getGuiTop() + slot.f_40221_ - 8);
        ShopToasts.drawImmediate(event.getGuiGraphics(), mc.f_91062_, line, x, y);
    }

    private static QuickListHints.Hover hintFor(@Nullable Player player, ItemStack hovered) {
        if (player == null || hovered == null) {
            return QuickListHints.Hover.none();
        }
        boolean hoveringQuickLister = hovered.m_41720_() instanceof QuickListerItem;
        boolean tradeable = !hovered.m_41619_() && PriceCatalog.isTradeable(hovered);
        // Empty stacks are never tradeable and get mid 0.
        int mid = hovered.m_41619_() ? 0 : QuickListClientPrices.suggestMid(hovered.m_41720_());
        // The band fallback runs only when no synced mid exists; band[0] and band[1] go to
        // QuickListMath.suggestMid.
        if (mid < 1 && tradeable) {
            int[] band = PriceCatalog.marketBand(hovered.m_41720_());
            if (band != null) {
                mid = QuickListMath.suggestMid(band[0], band[1]);
            }
        }
        if (mid >= 1 && GearOffers.isGearItem(hovered.m_41720_())) {
            // Gear prices are adjusted per stack and kept at least 1.
            mid = Math.max(1, GearOffers.suggestUnitPrice(mid, hovered));
        }
        return QuickListHints.hover(
                QuickListScreens.isQuickListReady(player),
                hoveringQuickLister,
                hovered.m_41619_(),
                tradeable,
                mid);
    }

    @Nullable
    private static Component lineFor(QuickListHints.Hover hover) {
        // NONE maps to null so neither path adds a line; PRICE passes the price into the
        // translation.
        return switch (hover.kind()) {
            case PRICE -> Component.m_237110_("item.homestead_sell_veg.quick_lister.suggest_price", hover.price());
            case PENDING -> Component.m_237115_("item.homestead_sell_veg.quick_lister.suggest_price_pending");
            case NONE -> null;
        };
    }
}
