// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.core;

/** Conversions between block and 16-block section coordinates. */
public final class SectionPos {
    private SectionPos() {}

    public static int blockToSectionCoord(int block) { return block >> 4; }
}
