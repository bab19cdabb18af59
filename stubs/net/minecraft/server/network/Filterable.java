// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.network;

import java.util.Optional;

/** A text with an optional filtered version for players with the chat filter on. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }

    public T get(boolean filter) { return filter ? filtered.orElse(raw) : raw; }
}
