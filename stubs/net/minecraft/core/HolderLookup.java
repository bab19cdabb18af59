// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    /** Access to the registries; codecs of registry content get it through the serialization context. */
    interface Provider {
        /** The stand-in's codecs resolve registry content themselves, so the ops stay as given. */
        default <T> DynamicOps<T> createSerializationContext(DynamicOps<T> ops) { return ops; }
    }
}
