// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

/** The NBT format for codecs; codecs built with Codec.of read and write Tag values under it. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}
}
