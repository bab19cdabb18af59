// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.material;

/** The fluid in a block: water or none. */
public record FluidState(boolean water) {
    public static final FluidState EMPTY = new FluidState(false);

    public boolean isEmpty() { return !water; }
}
