// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.biome;

/** Chooses biomes; world generation is not rebuilt, so it is only passed along. */
public class BiomeSource {}
