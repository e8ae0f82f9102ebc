// Example (not part of the mod): another mod's server code calling the mall purchase API, on the stand-in host.
package example;

import com.dratatec.sellveg.api.MallPurchaseApi;
import com.dratatec.sellveg.data.PlayerNetShopData;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import standin.Launcher;

public final class MallApiExample {
    private MallApiExample() {
    }

    /** Arguments: an item id and a count, e.g. minecraft:bread 40. */
    public static void main(String[] args) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(args[0]));
        int count = Integer.parseInt(args[1]);
        Launcher game = Launcher.start("Steve");
        // The player's side: coins, and a drop point for express deliveries.
        for (String line : List.of("op", "/sellveg balance 2000", "give homestead_sell_veg:drop_point", "place 0 64 3", "close")) {
            game.run(line);
        }
        ServerPlayer player = game.player();

        MallPurchaseApi.Quote quote = MallPurchaseApi.quote(player, item);
        System.out.println("quote: available=" + quote.available() + " shop=" + quote.shopId() + " unit=" + quote.unitPrice());
        long balance = PlayerNetShopData.get(player).wallet().balance();
        System.out.println("affordable: " + MallPurchaseApi.affordableCount(balance, quote.unitPrice(), count) + " of " + count);

        // A sink with room for 16 items a stack, like a small machine's input slot.
        MallPurchaseApi.PurchaseResult result = MallPurchaseApi.purchase(player, item, count, stack -> {
            int refused = Math.max(0, stack.m_41613_() - 16);
            System.out.println("sink: got " + stack.m_41613_() + " " + stack.m_41786_().getString() + ", refused " + refused);
            return refused;
        });
        System.out.println("purchase: status=" + result.status() + " bought=" + result.boughtCount() + " spent="
                + result.spent() + " leftover=" + result.sinkLeftover());

        MallPurchaseApi.Status express = MallPurchaseApi.enqueueExpress(player,
                List.of(new ItemStack(item, Math.max(1, result.sinkLeftover())), new ItemStack(item, 1)));
        System.out.println("express: status=" + express + " shipments=" + PlayerNetShopData.get(player).shipments().size());
    }
}
