// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

/** Reads back what a ValueOutput wrote; missing or mismatched keys give the fallback or nothing. */
public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    String getStringOr(String key, String fallback);

    double getDoubleOr(String key, double fallback);

    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    Iterable<ValueInput> childrenListOrEmpty(String key);

    /** The entries that decode; the others are reported and left out. */
    <T> Iterable<T> listOrEmpty(String key, Codec<T> codec);
}
