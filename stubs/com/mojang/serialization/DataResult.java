// Stand-in of DataFixerUpper (Mojang's serialization library), written from the mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import org.jspecify.annotations.Nullable;

/** Either a value or the message saying why there is none. */
public final class DataResult<R> {
    private final @Nullable R value;
    private final @Nullable String message;

    private DataResult(@Nullable R value, @Nullable String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }

    public Optional<R> result() { return Optional.ofNullable(value); }

    public Optional<String> error() { return Optional.ofNullable(message); }

    public R getOrThrow() {
        if (message != null) throw new IllegalStateException(message);
        return value;
    }
}
