// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A handle on a registry entry, or on a value that stands alone. */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return () -> value; }

    default boolean is(ResourceKey<T> key) { return false; }

    /** A holder bound to its registry and key. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) { this.registry = registry; this.key = key; this.value = value; }

        @Override public T value() { return value; }
        public ResourceKey<T> key() { return key; }
        @Override public boolean is(ResourceKey<T> other) { return key.equals(other); }
        public boolean is(TagKey<T> tag) { return registry.isIn(tag, value); }
        @Override public String toString() { return "Reference{" + key.identifier() + "}"; }
    }
}
