// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A structure of the worldgen registry; structures are not rebuilt here, so none exists. */
public abstract class Structure {
    public final StructureStart generate(Holder<Structure> holder, ResourceKey<Level> dimension, RegistryAccess registryAccess,
                                         ChunkGenerator generator, BiomeSource biomeSource, Climate.Sampler sampler, RandomState randomState,
                                         StructureTemplateManager templates, long seed, ChunkPos chunkPos, int references,
                                         LevelReader heightAccessor, Predicate<Holder<Biome>> validBiome) {
        // Always throws, unlike Minecraft, whose generate returns a start that is not valid when
        // nothing could be placed.
        throw new UnsupportedOperationException("Structures are not rebuilt in the stand-in host.");
    }
}
