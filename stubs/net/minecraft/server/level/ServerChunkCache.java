// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * The loaded chunks of a server level: those within LOADED_RADIUS chunks of the origin, where the
 * world starts, and those within VIEW_DISTANCE chunks of each player in the level.
 */
public class ServerChunkCache {
    public static final int LOADED_RADIUS = 32, VIEW_DISTANCE = 10;
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    public boolean isLoaded(int chunkX, int chunkZ) {
        return Math.abs(chunkX) <= LOADED_RADIUS && Math.abs(chunkZ) <= LOADED_RADIUS || level.players().stream().map(player -> ChunkPos.containing(player.blockPosition()))
                .anyMatch(near -> Math.abs(near.x() - chunkX) <= VIEW_DISTANCE && Math.abs(near.z() - chunkZ) <= VIEW_DISTANCE);
    }

    /** The chunk if it is loaded; never loads one. */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) { return isLoaded(chunkX, chunkZ) ? new LevelChunk(level, new ChunkPos(chunkX, chunkZ)) : null; }

    public ChunkGenerator getGenerator() { return ChunkGenerator.FLAT; }
    public RandomState randomState() { return new RandomState(level.getSeed()); }
}
