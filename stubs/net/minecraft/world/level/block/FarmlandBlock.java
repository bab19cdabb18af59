// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/** Tilled soil, moist from 0 to 7. */
public class FarmlandBlock extends Block {
    public static final Property<Integer> MOISTURE = BlockStateProperties.MOISTURE;
    public static final int MAX_MOISTURE = 7;

    public FarmlandBlock(Properties properties) { super(properties); registerDefaultState(Map.of(MOISTURE, 0)); }
}
