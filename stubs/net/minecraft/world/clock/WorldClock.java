// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.clock;

/** A clock whose ticks give a dimension its time of day. */
public record WorldClock(String name) {}
