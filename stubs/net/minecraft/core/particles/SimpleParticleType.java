// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.core.particles;

/** A particle kind without options. */
public record SimpleParticleType(String name) implements ParticleOptions {
    @Override public String toString() { return name; }
}
