// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.biome;

/** Climate noise; world generation is not rebuilt, so its sampler is only passed along. */
public final class Climate {
    private Climate() {}

    public static final class Sampler {}
}
