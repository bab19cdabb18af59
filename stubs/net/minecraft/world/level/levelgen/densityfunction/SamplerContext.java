// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.levelgen.densityfunction;

/** How density functions are sampled; only the uncached empty context is named. */
public final class SamplerContext {
    public static final SamplerContext EMPTY_UNCACHED = new SamplerContext();

    private SamplerContext() {}
}
