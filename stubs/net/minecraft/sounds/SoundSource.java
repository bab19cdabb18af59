// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.sounds;

/** The volume slider a sound belongs to. */
public enum SoundSource { MASTER, BLOCKS, PLAYERS, NEUTRAL, HOSTILE, AMBIENT }
