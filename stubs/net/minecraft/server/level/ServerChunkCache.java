// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** The loaded chunks of a server level: those within LOADED_RADIUS chunks of the origin. */
public class ServerChunkCache {
    public static final int LOADED_RADIUS = 32;
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    public boolean isLoaded(int chunkX, int chunkZ) { return Math.abs(chunkX) <= LOADED_RADIUS && Math.abs(chunkZ) <= LOADED_RADIUS; }

    /** The chunk if it is loaded; never loads one. */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) { return isLoaded(chunkX, chunkZ) ? new LevelChunk(level, new ChunkPos(chunkX, chunkZ)) : null; }

    public ChunkGenerator getGenerator() { return ChunkGenerator.FLAT; }
    public RandomState randomState() { return new RandomState(level.getSeed()); }
}
