// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A crafter's 3 by 3 grid. */
public class CrafterBlockEntity extends BaseContainerBlockEntity {
    public CrafterBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityTypes.CRAFTER, pos, state, 9); }
}
