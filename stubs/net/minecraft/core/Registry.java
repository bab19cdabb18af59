// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Maps ids to values and back; see MappedRegistry for the one implementation. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    /** The registry's default value (air) for an unknown id, or null where it has none. */
    T getValue(Identifier id);
    Identifier getKey(T value);
    boolean containsKey(Identifier id);
    Optional<Holder.Reference<T>> get(Identifier id);
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    /** A tag exists once some entry was put in it. */
    Optional<Set<T>> get(TagKey<T> tag);
    Holder.Reference<T> getOrThrow(ResourceKey<T> key);
    Holder<T> wrapAsHolder(T value);
    boolean isIn(TagKey<T> tag, T value);
    Set<Identifier> keySet();
    Stream<T> stream();

    default T getValue(ResourceKey<T> key) { return getValue(key.identifier()); }

    static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) {
        ((MappedRegistry<T>) registry).register(id, value);
        return value;
    }
}
