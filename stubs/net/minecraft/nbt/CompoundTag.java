// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import org.jspecify.annotations.Nullable;

/** Named tags in insertion order. */
public final class CompoundTag implements Tag {
    /** Copies both ways, so a stored compound and the one it came from do not change each other. */
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::copy, tag -> ((CompoundTag) tag).copy());

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean contains(String key) { return tags.containsKey(key); }

    public @Nullable Tag get(String key) { return tags.get(key); }

    public void put(String key, Tag tag) { tags.put(key, tag); }

    public void remove(String key) { tags.remove(key); }

    public Set<String> keySet() { return tags.keySet(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public void putBoolean(String key, boolean value) { put(key, new ByteTag((byte) (value ? 1 : 0))); }

    public void putInt(String key, int value) { put(key, new IntTag(value)); }

    public void putLong(String key, long value) { put(key, new LongTag(value)); }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    public void putDouble(String key, double value) { put(key, new DoubleTag(value)); }

    // The "Or" getters answer the fallback when the key is absent or holds another kind of tag.
    public boolean getBooleanOr(String key, boolean fallback) { return get(key) instanceof ByteTag tag ? tag.value() != 0 : fallback; }

    public int getIntOr(String key, int fallback) { return get(key) instanceof IntTag tag ? tag.value() : fallback; }

    public long getLongOr(String key, long fallback) { return get(key) instanceof LongTag tag ? tag.value() : fallback; }

    public String getStringOr(String key, String fallback) { return get(key) instanceof StringTag tag ? tag.value() : fallback; }

    public double getDoubleOr(String key, double fallback) { return get(key) instanceof DoubleTag tag ? tag.value() : fallback; }

    /** The stored compound itself (changes write through), or a new one not stored anywhere. */
    public CompoundTag getCompoundOrEmpty(String key) { return get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public <T> void store(String key, Codec<T> codec, T value) { put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow()); }

    /** Empty when the key is absent or its tag does not decode. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = get(key);
        return tag == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, tag).result();
    }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override public boolean equals(Object other) { return other instanceof CompoundTag compound && tags.equals(compound.tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() { return tags.toString(); }
}
