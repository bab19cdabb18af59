// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block;

/** How a block is drawn. */
public enum RenderShape { INVISIBLE, MODEL }
