// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Writes blocks. */
public interface LevelWriter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    default boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
}
