// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod and its game tests name, registered when the class loads. */
public final class Items {
    /**
     * A BlockItem here, so it is listed in BY_BLOCK; Minecraft's air item is an AirItem, which
     * places nothing.
     */
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item BIRCH_PLANKS = block(Blocks.BIRCH_PLANKS);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item HOPPER = block(Blocks.HOPPER);
    public static final Item COMPARATOR = block(Blocks.COMPARATOR);
    public static final Item VINE = block(Blocks.VINE);
    public static final Item POPPY = block(Blocks.POPPY);
    public static final Item DANDELION = block(Blocks.DANDELION);
    public static final Item LECTERN = block(Blocks.LECTERN);
    public static final Item AMETHYST_BLOCK = block(Blocks.AMETHYST_BLOCK);
    public static final Item STONE_BRICKS = block(Blocks.STONE_BRICKS);
    public static final Item BARREL = block(Blocks.BARREL);
    public static final Item IRON_CHAIN = block(Blocks.IRON_CHAIN);
    public static final Item LANTERN = block(Blocks.LANTERN);
    public static final Item AMETHYST_SHARD = simple("amethyst_shard");
    public static final Item BONE = simple("bone");
    public static final Item BONE_MEAL = simple("bone_meal");
    public static final Item COPPER_INGOT = simple("copper_ingot");
    public static final Item DIAMOND = simple("diamond");
    public static final Item FEATHER = simple("feather");
    public static final Item FERMENTED_SPIDER_EYE = simple("fermented_spider_eye");
    public static final Item FLINT = simple("flint");
    public static final Item GLASS_BOTTLE = simple("glass_bottle");
    public static final Item GOLDEN_CARROT = simple("golden_carrot");
    public static final Item GOLD_INGOT = simple("gold_ingot");
    public static final Item IRON_INGOT = simple("iron_ingot");
    public static final Item LAPIS_LAZULI = simple("lapis_lazuli");
    public static final Item LEATHER = simple("leather");
    public static final Item NETHER_WART = simple("nether_wart");
    public static final Item PAPER = simple("paper");
    public static final Item POPPED_CHORUS_FRUIT = simple("popped_chorus_fruit");
    public static final Item QUARTZ = simple("quartz");
    public static final Item REDSTONE = simple("redstone");
    public static final Item STICK = simple("stick");
    public static final Item STRING = simple("string");
    public static final Item SUGAR = simple("sugar");
    public static final Item WHEAT = simple("wheat");
    public static final Item BEETROOT = simple("beetroot");
    public static final Item WHEAT_SEEDS = seeds("wheat_seeds", Blocks.WHEAT);
    public static final Item BEETROOT_SEEDS = seeds("beetroot_seeds", Blocks.BEETROOTS);
    public static final Item CARROT = seeds("carrot", Blocks.CARROTS);
    public static final Item POTATO = seeds("potato", Blocks.POTATOES);
    public static final Item COMPASS = simple("compass");
    // Ingredients of the mod's recipes; these blocks are never placed here, so they stay plain items.
    public static final Item END_ROD = simple("end_rod");
    /**
     * As plain items, these block ingredients get item. description ids rather than Minecraft's
     * block. ones, and using them places nothing.
     */
    public static final Item OBSIDIAN = simple("obsidian");
    public static final Item CALCITE = simple("calcite");
    public static final Item COPPER_BLOCK = simple("copper_block");
    public static final Item REDSTONE_TORCH = simple("redstone_torch");
    public static final Item CAULDRON = simple("cauldron");
    public static final Item CRAFTING_TABLE = simple("crafting_table");
    public static final Item BLACKSTONE = simple("blackstone");
    public static final Item POLISHED_BLACKSTONE = simple("polished_blackstone");
    public static final Item BLAST_FURNACE = simple("blast_furnace");
    public static final Item FLETCHING_TABLE = simple("fletching_table");
    public static final Item TRIPWIRE_HOOK = simple("tripwire_hook");
    public static final Item INK_SAC = simple("ink_sac");
    public static final Item GLOWSTONE_DUST = simple("glowstone_dust");
    public static final Item BLAZE_ROD = simple("blaze_rod");
    public static final Item HONEYCOMB = simple("honeycomb");
    public static final Item ARROW = register("arrow", ArrowItem::new, new Item.Properties());
    public static final Item BOW = register("bow", Item::new, new Item.Properties().durability(384));
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item MILK_BUCKET = register("milk_bucket", Item::new, new Item.Properties().stacksTo(1));
    /**
     * A plain Item here; in Minecraft the water bucket is a BucketItem that places water.
     */
    public static final Item WATER_BUCKET = register("water_bucket", Item::new, new Item.Properties().stacksTo(1));
    /**
     * A plain Item, so using it throws nothing, unlike Minecraft's ender pearl.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    /**
     * A plain Item with no default potion contents or drinking behaviour, unlike Minecraft's
     * potion.
     */
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item WRITTEN_BOOK = register("written_book", WrittenBookItem::new, new Item.Properties().stacksTo(16));
    /**
     * These tools carry only durability and a repair material here; Minecraft's also have tool and
     * attack components.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().durability(250).repairable(IRON_INGOT));
    public static final Item IRON_SWORD = register("iron_sword", Item::new, new Item.Properties().durability(250).repairable(IRON_INGOT));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, new Item.Properties().durability(1561).repairable(DIAMOND));

    static {
        ((MappedRegistry<Item>) BuiltInRegistries.ITEM).tag(ItemTags.PLANKS, OAK_PLANKS, BIRCH_PLANKS);
        ((net.minecraft.world.level.block.CropBlock) Blocks.WHEAT).produce = WHEAT;
        ((net.minecraft.world.level.block.CropBlock) Blocks.BEETROOTS).produce = BEETROOT;
        // Carrots and potatoes are their own seed: a ripe one yields its seed item twice.
        ((net.minecraft.world.level.block.CropBlock) Blocks.CARROTS).produce = CARROT;
        ((net.minecraft.world.level.block.CropBlock) Blocks.POTATOES).produce = POTATO;
    }

    private Items() {}

    private static Item simple(String name) { return register(name, Item::new, new Item.Properties()); }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), properties -> new BlockItem(block, properties), new Item.Properties().useBlockDescriptionPrefix());
    }

    /** Seeds and crops that plant a crop block, as their BlockItem. */
    private static Item seeds(String name, Block crop) { return register(name, properties -> new BlockItem(crop, properties), new Item.Properties()); }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        var id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
