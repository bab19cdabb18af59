// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.levelgen;

/** Column heights by kind. */
public final class Heightmap {
    private Heightmap() {}

    public enum Types { WORLD_SURFACE, MOTION_BLOCKING }
}
