/*
 * Checks the shipped resources against the code. Translation keys are gathered two ways: quoted
 * literals found by scanning the main source tree, and keys built at run time from preset shops,
 * shop groups, couriers, delivery phrases and review pools. Whatever remains after removing the
 * en_us.json entries is reported as missing. The other tests compare the price catalog file with
 * PriceCatalog and the shop background with the client config.
 */
package com.dratatec.sellveg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dratatec.sellveg.client.ShopBackground;
import com.dratatec.sellveg.config.SellVegClientConfig;
import com.dratatec.sellveg.market.PriceCatalog;
import com.dratatec.sellveg.order.Courier;
import com.dratatec.sellveg.order.DeliveryPhrases;
import com.dratatec.sellveg.shop.PresetShop;
import com.dratatec.sellveg.shop.PresetShops;
import com.dratatec.sellveg.shop.ProductReviewPicker;
import com.dratatec.sellveg.shop.ShopGroup;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The resources the mod ships: every translation key, the price catalog, the configured background. */
class ResourcesTest {
    /**
     * Matches only whole quoted keys such as "gui.homestead_sell_veg.search"; a literal prefix
     * like "gui.homestead_sell_veg." + name fails at its trailing dot, so keys built by
     * concatenation have to be added by hand below.
     */
    private static final Pattern KEY = Pattern.compile("\"([a-zA-Z_.]+\\.homestead_sell_veg(?:\\.[a-z0-9_]+)*)\"");

    /**
     * Reads an absolute classpath resource as UTF-8 and requires a JSON object at the top.
     */
    private static JsonObject json(String resource) {
        return JsonParser.parseReader(new InputStreamReader(ResourcesTest.class.getResourceAsStream(resource),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    void everyKeyTheCodeNamesHasText() throws IOException {
        Set<String> keys = new TreeSet<>();
        // The path is relative, so the test has to run from the project root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                Matcher m = KEY.matcher(Files.readString(file));
                while (m.find()) keys.add(m.group(1));
            }
        }
        PresetShops.ALL.stream().map(PresetShop::langKey).forEach(keys::add);
        Stream.of(ShopGroup.values()).map(ShopGroup::langKey).forEach(keys::add);
        Stream.of(Courier.values()).map(Courier::langKey).forEach(keys::add);
        // One arrival phrase per index from 0 to COUNT - 1.
        for (int i = 0; i < DeliveryPhrases.COUNT; i++) keys.add("message.homestead_sell_veg.delivery_arrived." + i);
        Map<String, Integer> pools = Map.of("generic", ProductReviewPicker.GENERIC_COUNT, "farm", ProductReviewPicker.FARM_COUNT,
                "ore", ProductReviewPicker.ORE_COUNT, "food", ProductReviewPicker.FOOD_COUNT,
                "grocery", ProductReviewPicker.GROCERY_COUNT, "furniture", ProductReviewPicker.FURNITURE_COUNT,
                "farm_tool", ProductReviewPicker.FARM_TOOL_COUNT, "bad", ProductReviewPicker.BAD_COUNT);
        pools.forEach((pool, count) -> {
            // Only the pool name and index affect textKey here; the other arguments are fixed
            // placeholders.
            for (int i = 0; i < count; i++) keys.add(new ProductReviewPicker.LinePick(0, pool, i, 1).textKey());
        });
        for (String special : List.of("wheat", "apple", "carrot", "potato", "bread", "cookie", "diamond", "coal")) {
            for (int i = 0; i < ProductReviewPicker.SPECIAL_COUNT; i++) keys.add(new ProductReviewPicker.LinePick(0, special, i, 1).textKey());
        }
        // Nickname keys vary only with the first argument.
        for (int i = 0; i < ProductReviewPicker.NICK_COUNT; i++) keys.add(new ProductReviewPicker.LinePick(i, "", 0, 1).nickKey());
        // Each key found in en_us.json is dropped, so only keys without text remain.
        keys.removeIf(json("/assets/homestead_sell_veg/lang/en_us.json")::has);
        assertTrue(keys.isEmpty(), "no text for " + keys);
    }

    @Test
    void priceCatalogReadsTheCatalogFile() {
        // Starting a session loads the registries and the catalog before any lookup.
        Launcher.start("Steve");
        JsonObject items = json("/data/homestead_sell_veg/price_catalog/default.json").getAsJsonObject("items");
        // Wheat is the anchor, so its file price must equal the constant exactly.
        assertEquals(PriceCatalog.WHEAT_ANCHOR_PRICE, items.get("minecraft:wheat").getAsInt());
        // Every item in the file must get exactly its listed price as its base price.
        items.entrySet().forEach(e -> assertEquals(e.getValue().getAsInt(),
                PriceCatalog.materialBasePrice(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(e.getKey())))));
    }

    @Test
    void shopBackgroundFollowsTheClientConfig() {
        Launcher.start("Steve");
        // Without any override, the background is the default texture.
        assertEquals(ShopBackground.DEFAULT, ShopBackground.current());
        SellVegClientConfig.SHOP_BACKGROUND.set("minecraft:textures/gui/demo_background.png");
        try {
            assertEquals(new ResourceLocation("minecraft:textures/gui/demo_background.png"), ShopBackground.current());
        } finally {
            // The config value is static and shared with later tests, so it is put back even if
            // the assertion fails.
            SellVegClientConfig.SHOP_BACKGROUND.set("homestead_sell_veg:textures/gui/shop_bg.png");
        }
    }
}
