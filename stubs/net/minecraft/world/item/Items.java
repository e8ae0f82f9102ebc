// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod names, with stack size, food and durability.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item f_41852_ = block("air", Blocks.f_50016_);
    public static final Item f_41905_ = block("stone", Blocks.STONE);
    public static final Item f_151034_ = item("deepslate");
    public static final Item f_151049_ = item("amethyst_shard");
    public static final Item f_41834_ = item("iron_ore");
    public static final Item f_41949_ = item("cornflower");
    public static final Item f_41995_ = item("bricks");
    public static final Item f_42065_ = item("beacon");
    public static final Item f_42146_ = item("anvil");
    public static final Item f_42209_ = item("peony");
    public static final Item f_42383_ = item("iron_sword#250");
    public static final Item f_42385_ = item("iron_pickaxe#250");
    public static final Item f_42387_ = item("iron_hoe#250");
    public static final Item f_42405_ = item("wheat");
    public static final Item f_42406_ = item("bread=5/0.6");
    public static final Item f_42410_ = item("apple=4/0.3");
    public static final Item f_42417_ = item("gold_ingot");
    public static final Item f_42451_ = item("redstone");
    public static final Item f_42455_ = item("milk_bucket*1");
    public static final Item f_42469_ = item("iron_chestplate#240");
    public static final Item f_42502_ = item("cake*1");
    public static final Item f_42516_ = item("paper");
    public static final Item f_42517_ = item("book");
    public static final Item f_42570_ = item("red_bed*1");
    public static final Item f_42582_ = item("cooked_chicken=6/0.6");
    public static final Item f_42590_ = item("glass_bottle");
    public static final Item f_42616_ = item("emerald");
    public static final Item f_42619_ = item("carrot=3/0.6");
    public static final Item f_42620_ = item("potato=1/0.3");
    public static final Item f_42680_ = item("player_head");
    public static final Item f_42781_ = item("campfire");
    public static final Item f_42787_ = item("honey_bottle*16=6/0.1");

    /** The other vanilla items the mod names: id, *stack size, =nutrition/saturation, #durability, +effect. */
    private static final String OTHERS = "dirt grass_block cobblestone cobbled_deepslate sand gravel andesite diorite granite"
            + " calcite mud packed_mud podzol moss_block mossy_stone_bricks terracotta quartz_block hay_block"
            + " dried_kelp_block honey_block honeycomb redstone_block white_wool bookshelf barrel composter"
            + " cartography_table smithing_table grindstone loom lectern jukebox note_block scaffolding ladder"
            + " chain lantern soul_lantern soul_campfire end_rod shroomlight target observer piston sticky_piston"
            + " dispenser dropper hopper lever repeater comparator daylight_detector redstone_torch redstone_lamp"
            + " tripwire_hook rail powered_rail detector_rail activator_rail oak_button stone_button"
            + " polished_blackstone_button oak_pressure_plate stone_pressure_plate polished_blackstone_pressure_plate"
            + " light_weighted_pressure_plate heavy_weighted_pressure_plate iron_door iron_trapdoor"
            + " minecart*1 chest_minecart*1 furnace_minecart*1 hopper_minecart*1 tnt_minecart*1"
            + " item_frame glow_item_frame painting armor_stand*16 firework_rocket"
            + " coal coal_ore deepslate_coal_ore raw_coal iron_ingot deepslate_iron_ore raw_iron copper_ingot copper_ore"
            + " deepslate_copper_ore raw_copper gold_ore deepslate_gold_ore raw_gold redstone_ore deepslate_redstone_ore"
            + " lapis_lazuli lapis_ore deepslate_lapis_ore diamond diamond_ore deepslate_diamond_ore emerald_ore"
            + " deepslate_emerald_ore quartz nether_quartz_ore netherite_ingot"
            + " wheat_seeds beetroot_seeds pumpkin_seeds melon_seeds beetroot=1/0.6 sugar_cane sugar sweet_berries=2/0.1"
            + " glow_berries=2/0.1 melon melon_slice=2/0.3 pumpkin carved_pumpkin cocoa_beans cactus bamboo kelp"
            + " dried_kelp=1/0.3 nether_wart chorus_fruit=4/0.3 egg*16 brown_mushroom red_mushroom"
            + " brown_mushroom_block red_mushroom_block mushroom_stem bowl"
            + " cookie=2/0.1 baked_potato=5/0.6 pumpkin_pie=8/0.3 chicken=2/0.3+hunger beef=3/0.3 porkchop=3/0.3"
            + " mutton=2/0.3 golden_apple=4/1.2+regeneration enchanted_golden_apple=4/1.2+regeneration"
            + " suspicious_stew*1=6/0.6 candle candle_cake*1"
            + " dandelion poppy blue_orchid allium oxeye_daisy lily_of_the_valley wither_rose sunflower lilac rose_bush"
            + " small_dripleaf big_dripleaf spore_blossom lily_pad sea_pickle azalea vine oak_leaves oak_log oak_planks"
            + " stone_sword#131 wooden_sword#59 golden_sword#32 diamond_sword#1561 netherite_sword#2031 iron_axe#250"
            + " bow#384 crossbow#465 trident#250 shears#238 shield#336 fishing_rod#64 iron_helmet#165 iron_leggings#225"
            + " iron_boots#195 leather_horse_armor*1 iron_horse_armor*1 golden_horse_armor*1 diamond_horse_armor*1"
            + " arrow stick string feather flint gunpowder leather rabbit_hide rabbit_foot bone bone_meal ink_sac"
            + " glow_ink_sac scute lead clock turtle_egg sniffer_egg frogspawn";

    static {
        block("chest", Blocks.CHEST);
        for (String spec : OTHERS.split(" ")) item(spec);
        tag("minecraft:small_flowers", "cornflower dandelion poppy blue_orchid allium oxeye_daisy lily_of_the_valley wither_rose");
        tag("minecraft:tall_flowers", "peony sunflower lilac rose_bush");
        tag("minecraft:flowers", "cornflower dandelion poppy blue_orchid allium oxeye_daisy lily_of_the_valley wither_rose"
                + " peony sunflower lilac rose_bush");
        tag("forge:crops", "wheat carrot potato beetroot");
        tag("forge:seeds", "wheat_seeds beetroot_seeds pumpkin_seeds melon_seeds");
    }

    private Items() {
    }

    private static Item block(String id, Block block) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), new BlockItem(block, new Item.Properties()));
    }

    /**
     * Every item made here is a plain Item, even for ids that name blocks such as deepslate,
     * iron_ore, cornflower, campfire or dirt, which in Minecraft are BlockItems; only air, stone
     * and chest get a BlockItem here.
     */
    private static Item item(String spec) {
        String[] effect = spec.split("\\+");
        String[] food = effect[0].split("=");
        String[] damage = food[0].split("#");
        String[] stack = damage[0].split("\\*");
        Item.Properties properties = new Item.Properties();
        if (stack.length > 1) properties.m_41487_(Integer.parseInt(stack[1]));
        if (damage.length > 1) properties.durability(Integer.parseInt(damage[1]));
        if (food.length > 1) {
            String[] values = food[1].split("/");
            List<Pair<MobEffectInstance, Float>> effects = new ArrayList<>();
            if (effect.length > 1) {
                boolean hunger = effect[1].equals("hunger");
                // There is at most one effect. Chicken's hunger matches Minecraft, at 600 ticks
                // with a 30% chance. Both golden apples, though, get only Regeneration II for 100
                // ticks. In Minecraft the golden apple also grants Absorption, and the enchanted
                // one gives longer regeneration plus Resistance, Fire Resistance and Absorption
                // IV.
                effects.add(Pair.of(new MobEffectInstance(new MobEffect(effect[1], !hunger), hunger ? 600 : 100, hunger ? 0 : 1),
                        hunger ? 0.3F : 1.0F));
            }
            // Food here carries only nutrition, saturation and the effect list. Minecraft also
            // marks chicken, beef, porkchop and mutton as meat, and lets golden apples be eaten at
            // full hunger.
            properties.food(new FoodProperties(Integer.parseInt(values[0]), Float.parseFloat(values[1]), effects));
        }
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(stack[0]), new Item(properties));
    }

    private static void tag(String tag, String ids) {
        List<Item> items = new ArrayList<>();
        for (String id : ids.split(" ")) items.add(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)));
        BuiltInRegistries.f_257033_.tag(TagKey.m_203882_(BuiltInRegistries.f_257033_.key(), new ResourceLocation(tag)), items);
    }
}
