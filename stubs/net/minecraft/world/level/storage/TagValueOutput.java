// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;
import org.jspecify.annotations.Nullable;

/** A ValueOutput writing into a CompoundTag; values that fail to encode are reported and skipped. */
public final class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueOutput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag tag) {
        this.reporter = reporter;
        this.ops = ops;
        this.tag = tag;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput(reporter, registries.createSerializationContext(NbtOps.INSTANCE), new CompoundTag());
    }

    public CompoundTag buildResult() { return tag; }

    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }

    @Override public void putInt(String key, int value) { tag.putInt(key, value); }

    @Override public void putLong(String key, long value) { tag.putLong(key, value); }

    @Override public void putString(String key, String value) { tag.putString(key, value); }

    @Override public void putDouble(String key, double value) { tag.putDouble(key, value); }

    @Override public <T> void store(String key, Codec<T> codec, T value) {
        Tag encoded = encode(key, codec, value);
        if (encoded != null) tag.put(key, encoded);
    }

    @Override public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) store(key, codec, value);
    }

    @Override public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        // The child shares this reporter, so encode failures in it name only their own key, unlike
        // Minecraft, which reports the full nested path.
        return new TagValueOutput(reporter, ops, child);
    }

    @Override public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return () -> {
            CompoundTag child = new CompoundTag();
            list.add(child);
            return new TagValueOutput(reporter, ops, child);
        };
    }

    @Override public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return value -> {
            Tag encoded = encode(key, codec, value);
            if (encoded != null) list.add(encoded);
        };
    }

    private <T> @Nullable Tag encode(String key, Codec<T> codec, T value) {
        DataResult<Tag> result = codec.encodeStart(ops, value);
        result.error().ifPresent(message -> reporter.report(key + ": " + message));
        return result.result().orElse(null);
    }
}
