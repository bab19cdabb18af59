// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/** A crop growing on farmland from age 0 to 7. */
public class CropBlock extends Block {
    public static final Property<Integer> AGE = BlockStateProperties.AGE_7;
    /** What the ripe crop yields besides its seed item (wheat for wheat); set where that item is registered. */
    public net.minecraft.world.item.Item produce;

    public CropBlock(Properties properties) { super(properties); registerDefaultState(Map.of(AGE, 0)); }

    public int getMaxAge() { return 7; }
    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(AGE, age); }
    public boolean isMaxAge(BlockState state) { return state.getValue(AGE) >= getMaxAge(); }

    @Override public boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) { return level.getBlockState(pos.below()).is(Blocks.FARMLAND); }
}
