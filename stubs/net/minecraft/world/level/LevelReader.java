// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level;

/** A block reader that knows its loaded area. */
public interface LevelReader extends BlockGetter {}
