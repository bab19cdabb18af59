// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry kept in two maps, id to holder and value to holder, plus its tags. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<Identifier, Set<T>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) { this.key = key; this.defaultId = defaultId; }

    /**
     * Registration is accepted at any time here, while the host registry throws once it has been
     * frozen.
     */
    public Holder.Reference<T> register(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key.identifier());
        var holder = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, holder);
        // A value registered under a second id replaces its first holder here without error; the
        // host registry throws on a duplicate value as well as on a duplicate id.
        byValue.put(value, holder);
        return holder;
    }

    /** Puts values in a tag, as the host does when it loads tag files. */
    @SafeVarargs public final void tag(TagKey<T> tag, T... values) { tags.computeIfAbsent(tag.location(), ignored -> new LinkedHashSet<>()).addAll(Set.of(values)); }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public T getValue(Identifier id) { var holder = byId.get(id); if (holder == null && defaultId != null) holder = byId.get(defaultId); return holder == null ? null : holder.value(); }
    @Override public Identifier getKey(T value) { var holder = byValue.get(value); return holder == null ? defaultId : holder.key().identifier(); }
    @Override public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    @Override public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }
    @Override public Optional<Set<T>> get(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag.location())); }
    @Override public Holder.Reference<T> getOrThrow(ResourceKey<T> key) { return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.identifier() + ": " + key.identifier())); }
    @Override public Holder<T> wrapAsHolder(T value) { Holder<T> holder = byValue.get(value); return holder != null ? holder : Holder.direct(value); }
    @Override public boolean isIn(TagKey<T> tag, T value) { return tags.getOrDefault(tag.location(), Set.of()).contains(value); }
    @Override public Set<Identifier> keySet() { return byId.keySet(); }
    @Override public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }
    @Override public Iterator<T> iterator() { return stream().iterator(); }
}
