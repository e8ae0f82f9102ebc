/*
 * Resolves the shop screen's background texture from the client config. It falls back to DEFAULT
 * when the value is null, blank, rejected as a ResourceLocation, or cannot be read.
 */
package com.dratatec.sellveg.client;

import com.dratatec.sellveg.config.SellVegClientConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ShopBackground {
    public static final ResourceLocation DEFAULT = new ResourceLocation("homestead_sell_veg", "textures/gui/shop_bg.png");

    private ShopBackground() {
    }

    public static ResourceLocation current() {
        try {
            // The outer catch covers failures while reading the config value; the inner one covers
            // a trimmed string that ResourceLocation rejects.
            String raw = SellVegClientConfig.SHOP_BACKGROUND.get();
            if (raw == null || raw.isBlank()) {
                return DEFAULT;
            }
            try {
                return new ResourceLocation(raw.trim());
            } catch (Exception ex) {
                return DEFAULT;
            }
        } catch (Exception ignored) {
            return DEFAULT;
        }
    }
}
