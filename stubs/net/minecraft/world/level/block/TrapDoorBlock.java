// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/** A trapdoor, open or shut. */
public class TrapDoorBlock extends Block {
    public static final Property<Boolean> OPEN = BlockStateProperties.OPEN;

    public TrapDoorBlock(Properties properties) { super(properties); registerDefaultState(Map.of(OPEN, false)); }
}
