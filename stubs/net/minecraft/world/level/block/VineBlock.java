// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/** A vine hanging on the faces of its neighbours. */
public class VineBlock extends Block {
    public static final Property<Boolean> NORTH = BlockStateProperties.NORTH, EAST = BlockStateProperties.EAST, SOUTH = BlockStateProperties.SOUTH, WEST = BlockStateProperties.WEST, UP = BlockStateProperties.UP;

    public VineBlock(Properties properties) { super(properties); registerDefaultState(Map.of(NORTH, false, EAST, false, SOUTH, false, WEST, false, UP, false)); }

    public static Property<Boolean> getPropertyForFace(Direction face) {
        return switch (face) { case NORTH -> NORTH; case EAST -> EAST; case SOUTH -> SOUTH; case WEST -> WEST; case UP -> UP; case DOWN -> throw new IllegalArgumentException("no vine face down"); };
    }

    /** A vine holds only while one of its faces rests on a sturdy neighbour. */
    @Override public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        for (Direction face : Direction.values())
            if (face != Direction.DOWN && state.getValue(getPropertyForFace(face)) && level.getBlockState(pos.relative(face)).isFaceSturdy(level, pos.relative(face), face.getOpposite())) return true;
        return false;
    }
}
