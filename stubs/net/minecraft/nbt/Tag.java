// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.nbt;

/** A value of the host's save format (NBT). */
public interface Tag {
    /** Plain values never change, so they are their own copy; containers override this. */
    default Tag copy() { return this; }
}
