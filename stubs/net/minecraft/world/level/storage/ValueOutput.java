// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import org.jspecify.annotations.Nullable;

/** Where a block entity or an entity writes its saved state, key by key. */
public interface ValueOutput {
    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putDouble(String key, double value);

    <T> void store(String key, Codec<T> codec, T value);

    /** Writes nothing for null, so reading the key back gives an empty result. */
    <T> void storeNullable(String key, Codec<T> codec, @Nullable T value);

    ValueOutput child(String key);

    ValueOutputList childrenList(String key);

    <T> TypedOutputList<T> list(String key, Codec<T> codec);

    interface ValueOutputList {
        ValueOutput addChild();
    }

    interface TypedOutputList<T> {
        void add(T value);
    }
}
