// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/** A comparator; FACING points to its input side. Its signal is not rebuilt. */
public class ComparatorBlock extends Block {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ComparatorBlock(Properties properties) { super(properties); registerDefaultState(Map.of(FACING, Direction.NORTH)); }
}
