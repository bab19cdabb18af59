// Stand-in of the host (NeoForge), written from the mod's calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry entry known by its key before registration; it resolves once the registry holds it. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public ResourceKey<R> getKey() { return key; }
    public Identifier getId() { return key.identifier(); }

    @SuppressWarnings("unchecked")
    @Override public T get() { return (T) value(); }

    @Override public R value() {
        Registry<R> registry = BuiltInRegistries.registry(ResourceKey.<R>createRegistryKey(key.registry()));
        return registry.get(key).orElseThrow(() -> new NullPointerException("Registry entry not present: " + key.identifier())).value();
    }

    @Override public boolean is(ResourceKey<R> other) { return key.equals(other); }
    @Override public String toString() { return "DeferredHolder{" + key.identifier() + "}"; }
}
