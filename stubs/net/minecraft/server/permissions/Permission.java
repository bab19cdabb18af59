// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.permissions;

/** A right that needs an operator level. */
public record Permission(String name, int level) {}
