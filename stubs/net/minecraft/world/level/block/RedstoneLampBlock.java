// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/** A lamp, lit while powered; the stand-in keeps only the state. */
public class RedstoneLampBlock extends Block {
    public static final Property<Boolean> LIT = BlockStateProperties.LIT;

    public RedstoneLampBlock(Properties properties) { super(properties); registerDefaultState(Map.of(LIT, false)); }
}
