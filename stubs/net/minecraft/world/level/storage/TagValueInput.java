// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

/** A ValueInput reading from a CompoundTag; values that fail to decode are reported and read as absent. */
public final class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag tag) {
        this.reporter = reporter;
        this.ops = ops;
        this.tag = tag;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(reporter, registries.createSerializationContext(NbtOps.INSTANCE), tag);
    }

    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }

    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }

    @Override public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }

    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }

    @Override public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }

    @Override public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        return value == null ? Optional.empty() : decode(key, codec, value);
    }

    @Override public Optional<ValueInput> child(String key) {
        // Children get this same reporter, so a failure is reported with only its own key, unlike
        // Minecraft, which reports the full path of nested keys.
        return tag.get(key) instanceof CompoundTag child ? Optional.of(new TagValueInput(reporter, ops, child)) : Optional.empty();
    }

    @Override public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(reporter, ops, new CompoundTag()));
    }

    @Override public Iterable<ValueInput> childrenListOrEmpty(String key) {
        List<ValueInput> children = new ArrayList<>();
        if (tag.get(key) instanceof ListTag list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof CompoundTag child) children.add(new TagValueInput(reporter, ops, child));
            }
        }
        return children;
    }

    @Override public <T> Iterable<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> values = new ArrayList<>();
        if (tag.get(key) instanceof ListTag list) {
            for (int i = 0; i < list.size(); i++) decode(key, codec, list.get(i)).ifPresent(values::add);
        }
        return values;
    }

    private <T> Optional<T> decode(String key, Codec<T> codec, Tag value) {
        DataResult<T> result = codec.parse(ops, value);
        result.error().ifPresent(message -> reporter.report(key + ": " + message));
        return result.result();
    }
}
