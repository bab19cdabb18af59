// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

/** One kind of item stack component, with the codec that saves it. */
public record DataComponentType<T>(String name, Codec<T> codec) {
    @Override public String toString() { return name; }
}
