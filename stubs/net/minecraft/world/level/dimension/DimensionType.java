// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.dimension;

/** What a dimension is like; only sky light matters to the mod. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling) {}
