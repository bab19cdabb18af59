// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** A saved block layout; no template file exists in the stand-in, so none is ever loaded. */
public abstract class StructureTemplate {
    public abstract boolean placeInWorld(Level level, BlockPos origin, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags);
}
