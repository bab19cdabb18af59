// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;

/** Makes a dimension's terrain; here every dimension is the flat ground Level describes. */
public abstract class ChunkGenerator {
    public static final ChunkGenerator FLAT = new ChunkGenerator(new BiomeSource()) {};
    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    public BiomeSource getBiomeSource() { return biomeSource; }
}
