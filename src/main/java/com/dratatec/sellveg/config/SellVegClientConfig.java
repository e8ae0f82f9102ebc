/*
 * Defines the client-side Forge config spec, which holds one string setting that names the shop
 * GUI background texture. SPEC is declared after the setting, and static fields initialize in
 * textual order, so the built spec includes shopBackgroundTexture.
 */
package com.dratatec.sellveg.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SellVegClientConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.ConfigValue<String> SHOP_BACKGROUND = BUILDER
            .comment(
                    "GUI background texture (namespace:path). Empty uses the built-in pixel shop art.",
                    "Example: homestead_sell_veg:textures/gui/shop_bg.png",
                    "Put a custom PNG in a resource pack at the same path, or point this at another texture."
            )
            .define("shopBackgroundTexture", "homestead_sell_veg:textures/gui/shop_bg.png");

    /**
     * Any setting defined on BUILDER after this build call would be left out of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private SellVegClientConfig() {
    }
}
