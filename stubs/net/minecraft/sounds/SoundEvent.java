// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.sounds;

/** A sound by name. */
public record SoundEvent(String name) {}
