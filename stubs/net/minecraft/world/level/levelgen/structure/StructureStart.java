// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.levelgen.structure;

/** The start of a generated structure; none is made here, since structures are not rebuilt. */
public abstract class StructureStart {
    public abstract boolean isValid();
}
