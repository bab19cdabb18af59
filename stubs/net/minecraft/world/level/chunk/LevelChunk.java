// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A loaded chunk: a window on its level's blocks within its column. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public ChunkPos getPos() { return pos; }

    public BlockEntity getBlockEntity(BlockPos blockPos, EntityCreationType creation) { return ChunkPos.containing(blockPos).equals(pos) ? level.getBlockEntity(blockPos) : null; }

    /** Whether a missing block entity may be made on the spot; the stand-in makes them on placement. */
    public enum EntityCreationType { IMMEDIATE, QUEUED, CHECK }
}
