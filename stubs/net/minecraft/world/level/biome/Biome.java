// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.biome;

/** A biome; none is rebuilt here, the type only names what a structure's biome filter tests. */
public final class Biome {
    private Biome() {}
}
