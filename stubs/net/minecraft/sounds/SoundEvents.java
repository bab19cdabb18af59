// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.sounds;

/** The sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("block.amethyst_block.chime");
    public static final SoundEvent ANVIL_USE = new SoundEvent("block.anvil.use");

    private SoundEvents() {}
}
