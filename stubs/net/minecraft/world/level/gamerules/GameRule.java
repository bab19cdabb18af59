// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.gamerules;

/** A game rule with its default value. */
public record GameRule<T>(String name, T defaultValue) {}
