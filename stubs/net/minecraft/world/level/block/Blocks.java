// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** The vanilla blocks the mod and its game tests name, registered when the class loads. */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air());
    /**
     * Vanilla water is a liquid block with a level property; here it is a plain block without one.
     */
    public static final Block WATER = register("water", Block::new, Properties.of().liquid().strength(-1.0F));
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of().strength(2.0F));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F));
    /**
     * Vanilla grass has a snowy property that this plain block lacks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.6F));
    public static final Block FARMLAND = register("farmland", FarmlandBlock::new, partial(Properties.of().strength(0.6F)));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().strength(2.0F));
    public static final Block BIRCH_PLANKS = register("birch_planks", Block::new, Properties.of().strength(2.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, Properties.of().strength(1.5F));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Block::new, Properties.of().strength(1.5F));
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, Properties.of().strength(0.1F));
    public static final Block GLASS = register("glass", Block::new, Properties.of().strength(0.3F).noOcclusion());
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Block::new, Properties.of().strength(1.5F));
    public static final Block IRON_ORE = register("iron_ore", Block::new, Properties.of().strength(3.0F));
    public static final Block BOOKSHELF = register("bookshelf", Block::new, Properties.of().strength(1.5F));
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf", Block::new, Properties.of().strength(1.5F));
    /**
     * The lectern here is a plain block with no block entity and none of the vanilla facing or
     * book properties.
     */
    public static final Block LECTERN = register("lectern", Block::new, partial(Properties.of().strength(2.5F)));
    /**
     * Vanilla barrels hold items in a block entity and face a direction; this one keeps only OPEN.
     */
    public static final Block BARREL = register("barrel", properties -> new Block(properties) { { registerDefaultState(java.util.Map.of(BlockStateProperties.OPEN, false)); } }, Properties.of().strength(2.5F));
    public static final Block CHEST = register("chest", ChestBlock::new, partial(Properties.of().strength(2.5F)));
    /**
     * The hopper gets a generic entity block, without the facing and enabled properties of the
     * vanilla hopper block.
     */
    public static final Block HOPPER = register("hopper", entity(HopperBlockEntity::new), partial(Properties.of().strength(3.0F).noOcclusion()));
    public static final Block CRAFTER = register("crafter", CrafterBlock::new, Properties.of().strength(1.5F));
    public static final Block COMPARATOR = register("comparator", ComparatorBlock::new, Properties.of().instabreak().noCollision());
    public static final Block REDSTONE_BLOCK = register("redstone_block", Block::new, Properties.of().strength(5.0F));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", RedstoneLampBlock::new, Properties.of().strength(0.3F));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", TrapDoorBlock::new, partial(Properties.of().strength(3.0F).noOcclusion()));
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new, partial(Properties.of().strength(3.0F).noOcclusion()));
    public static final Block IRON_CHAIN = register("iron_chain", RotatedPillarBlock::new, partial(Properties.of().strength(5.0F).noOcclusion()));
    /**
     * The lantern, cauldron and anvils are plain blocks here, lacking the hanging, level and
     * facing properties they have in vanilla.
     */
    public static final Block LANTERN = register("lantern", Block::new, partial(Properties.of().strength(3.5F).noOcclusion().lightLevel(state -> 15)));
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new, Properties.of().strength(0.3F).lightLevel(state -> 15));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", RotatedPillarBlock::new, Properties.of().strength(0.3F).lightLevel(state -> 15));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", CampfireBlock::new, partial(Properties.of().strength(2.0F).noOcclusion().lightLevel(state -> state.getValue(CampfireBlock.LIT) ? 10 : 0)));
    public static final Block WATER_CAULDRON = register("water_cauldron", Block::new, partial(Properties.of().strength(2.0F).noOcclusion()));
    public static final Block ANVIL = register("anvil", Block::new, partial(Properties.of().strength(5.0F).noOcclusion()));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", Block::new, partial(Properties.of().strength(5.0F).noOcclusion()));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", Block::new, partial(Properties.of().strength(5.0F).noOcclusion()));
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noCollision().instabreak());
    public static final Block CARROTS = register("carrots", CropBlock::new, Properties.of().noCollision().instabreak());
    public static final Block POTATOES = register("potatoes", CropBlock::new, Properties.of().noCollision().instabreak());
    public static final Block BEETROOTS = register("beetroots", CropBlock::new, Properties.of().noCollision().instabreak());
    public static final Block DANDELION = register("dandelion", properties -> new FlowerBlock(MobEffects.SATURATION, 0.35F, properties), Properties.of().noCollision().instabreak());
    public static final Block POPPY = register("poppy", properties -> new FlowerBlock(MobEffects.NIGHT_VISION, 5.0F, properties), Properties.of().noCollision().instabreak());
    public static final Block VINE = register("vine", VineBlock::new, Properties.of().noCollision().replaceable().strength(0.2F));

    static {
        var blocks = (MappedRegistry<Block>) BuiltInRegistries.BLOCK;
        // Vanilla fills tags from data packs, where planks also covers every other wood; here only
        // these two are tagged.
        blocks.tag(BlockTags.ANVIL, ANVIL, CHIPPED_ANVIL, DAMAGED_ANVIL);
        blocks.tag(BlockTags.PLANKS, OAK_PLANKS, BIRCH_PLANKS);
    }

    private Blocks() {}

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        var id = Identifier.withDefaultNamespace(name);
        var block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
        net.minecraft.core.Registry.register(BuiltInRegistries.BLOCK, id, block);
        return block;
    }

    /** Blocks smaller than their cell, which hold nothing up on their faces. */
    private static Properties partial(Properties properties) { properties.fullBlock = false; return properties; }

    /** A plain block that holds the given block entity. */
    private static Function<Properties, Block> entity(java.util.function.BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        return properties -> new BaseEntityBlock(properties) {
            @Override protected com.mojang.serialization.MapCodec<BaseEntityBlock> codec() { return simpleCodec(more -> (BaseEntityBlock) entity(factory).apply(more)); }
            @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
        };
    }
}
