// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** The shared state properties the mod and the vanilla blocks read. */
public final class BlockStateProperties {
    public static final Property<Boolean> OPEN = new Property<>("open");
    public static final Property<Boolean> LIT = new Property<>("lit");
    public static final Property<Integer> AGE_7 = new Property<>("age");
    public static final Property<Integer> MOISTURE = new Property<>("moisture");
    public static final Property<Direction.Axis> AXIS = new Property<>("axis");
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing");
    public static final Property<Boolean> NORTH = new Property<>("north"), EAST = new Property<>("east"), SOUTH = new Property<>("south"), WEST = new Property<>("west"), UP = new Property<>("up");

    private BlockStateProperties() {}
}
