// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/** The seeded noise of a dimension; noise is not rebuilt, so the seed is not read and the sampler only passed along. */
public class RandomState {
    public RandomState(long seed) {}

    public Climate.Sampler createClimateSampler(SamplerContext context) { return new Climate.Sampler(); }
}
