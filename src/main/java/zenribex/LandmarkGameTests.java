/*
 * Game tests for landmark features. One checks that the arrival gate moves the world spawn only
 * onto solid ground and builds its portal in front. The other checks that three structures
 * generate from their jigsaw pools and that each template places its emblem block and a loot chest
 * holding a two-page journal. The arrival test restores the spawn and respawn radius in a finally
 * block, so later tests see the original values.
 */
package zenribex;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public final class LandmarkGameTests {

    public static void arriveeSurUnSolSurFaceAuPortail(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos point = new BlockPos(10, 20, 10);
        BlockPos spawn = helper.absolutePos(point);
        CommandSourceStack source = level.getServer().createCommandSourceStack()
                .withPosition(Vec3.atBottomCenterOf(spawn));
        // The spawn and respawn radius are saved because a successful build changes both.
        LevelData.RespawnData originalSpawn = level.getRespawnData();
        GameRule<Integer> radius = GameRules.RESPAWN_RADIUS;
        int originalRadius = level.getGameRules().get(radius);
        try {
            helper.setBlock(point.below(), Blocks.AIR);
            // With air under the point, the build must return 0 and leave the spawn as it was.
            helper.assertTrue(ArrivalGate.build(source) == 0 && level.getRespawnData().equals(originalSpawn),
                    "Un sol absent ne doit pas déplacer l’arrivée.");
            helper.setBlock(point.below(), Blocks.STONE);
            // On stone, it must return 1, put the spawn exactly at the point facing yaw ±180 and
            // set the respawn radius to 0.
            helper.assertTrue(ArrivalGate.build(source) == 1
                            && level.getRespawnData().pos().equals(spawn)
                            && Math.abs(level.getRespawnData().yaw()) == 180.0F
                            && level.getGameRules().get(radius) == 0,
                    "L’arrivée doit être centrée face au portail. Attendu " + spawn
                            + ", obtenu " + level.getRespawnData()
                            + ", rayon " + level.getGameRules().get(radius));
            // The amethyst block checked here lies four blocks north and eight up from the spawn.
            helper.assertTrue(level.getBlockState(spawn.north(4).above(8)).is(Blocks.AMETHYST_BLOCK),
                    "Le portail doit être construit devant le point d’arrivée.");
        } finally {
            level.setRespawnData(originalSpawn);
            level.getGameRules().set(radius, originalRadius, level.getServer());
        }
        helper.succeed();
    }

    public static void royaumeEtTresors(GameTestHelper helper) {
        // Each landmark is placed at its own x offset in the test area, and the loot and marker
        // positions are relative to the template origin.
        check(helper, "sanctuaire_marees", new BlockPos(0, 1, 0), new BlockPos(6, 2, 7),
                new BlockPos(6, 7, 8), Blocks.AMETHYST_BLOCK);
        check(helper, "serre_brumes", new BlockPos(15, 1, 0), new BlockPos(5, 1, 7),
                new BlockPos(2, 1, 4), Zenribex.DEW_BLOOM.get());
        check(helper, "tour_veille", new BlockPos(29, 1, 0), new BlockPos(4, 9, 6),
                new BlockPos(4, 11, 4), Blocks.OCHRE_FROGLIGHT);
        helper.succeed();
    }

    private static void check(GameTestHelper helper, String name, BlockPos position,
                              BlockPos loot, BlockPos marker, Block landmark) {
        ServerLevel world = helper.getLevel();
        Identifier id = Identifier.fromNamespaceAndPath("zenribex", name);
        Registry<Structure> registry = world.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Holder.Reference<Structure> structure = registry.get(id).orElseThrow();
        ChunkGenerator generator = world.getChunkSource().getGenerator();
        RandomState randomState = world.getChunkSource().randomState();
        // A structure start is generated at the chunk holding the position, with a biome filter
        // that accepts everything. This only proves that the jigsaw pool yields a start, since
        // nothing from it is placed.
        StructureStart start = structure.value().generate(structure, world.dimension(),
                world.registryAccess(), generator, generator.getBiomeSource(), randomState.createClimateSampler(SamplerContext.EMPTY_UNCACHED),
                randomState, world.getStructureTemplateManager(), world.getSeed(), ChunkPos.containing(helper.absolutePos(position)), 0, world, biome -> true);
        helper.assertTrue(start.isValid(), "Le pool doit produire un point de génération jigsaw.");
        // The template with the same id is then placed directly with default settings, and the
        // checks below read the world at the origin plus each offset.
        StructureTemplate template = world.getStructureTemplateManager().get(id).orElseThrow();
        BlockPos origin = helper.absolutePos(position);
        helper.assertTrue(template.placeInWorld(world, origin, origin, new StructurePlaceSettings(),
                        world.getRandom(), Block.UPDATE_ALL),
                "Le gabarit doit pouvoir être placé.");
        helper.assertTrue(world.getBlockState(origin.offset(marker)).is(landmark),
                "Le bloc emblématique du lieu doit être placé.");
        helper.assertTrue(world.getBlockEntity(origin.offset(loot)) instanceof ChestBlockEntity chest
                        && chest.getLootTable() != null
                        && chest.getLootTable().identifier().equals(
                                Identifier.fromNamespaceAndPath("zenribex", "chests/" + name)),
                "Le coffre doit utiliser la table de butin du lieu.");
        // The cast relies on the assertion above, which throws when the block entity is not a
        // chest.
        var chest = (ChestBlockEntity) world.getBlockEntity(origin.offset(loot));
        // Unpacking fills the chest from its loot table with no player, so the journal must come
        // from the table itself.
        chest.unpackLootTable(null);
        boolean journal = false;
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            WrittenBookContent content = chest.getItem(slot).get(DataComponents.WRITTEN_BOOK_CONTENT);
            // Any written book with exactly two pages counts as the journal.
            if (content != null && content.pages().size() == 2) journal = true;
        }
        helper.assertTrue(journal, name + " doit contenir son récit de deux pages après génération du butin.");
    }
}
