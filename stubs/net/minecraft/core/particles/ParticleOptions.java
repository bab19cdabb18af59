// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.core.particles;

/** A particle kind with its options. */
public interface ParticleOptions {}
