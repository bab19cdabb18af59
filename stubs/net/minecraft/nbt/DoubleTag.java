// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.nbt;

/** A double value. */
public record DoubleTag(double value) implements Tag {}
