// Stand-in of DataFixerUpper (Mojang's serialization library), written from the mod's calls.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/** Turns values into a data format and back. */
public interface Codec<A> {
    Codec<Integer> INT = of(net.minecraft.nbt.IntTag::new, tag -> ((net.minecraft.nbt.IntTag) tag).value());
    Codec<String> STRING = of(net.minecraft.nbt.StringTag::new, tag -> ((net.minecraft.nbt.StringTag) tag).value());

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /**
     * Builds a codec from two functions over NBT, the only format of the stand-in host. A function
     * that cannot handle its input throws IllegalArgumentException or ClassCastException, which
     * becomes an error result.
     */
    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                // The cast below is sound only because NbtOps is a DynamicOps<Tag>.
                if (!(ops instanceof NbtOps)) return DataResult.error("Only NBT is supported: " + ops);
                try {
                    return DataResult.success((T) encoder.apply(value));
                } catch (IllegalArgumentException | ClassCastException e) {
                    return DataResult.error("Cannot encode " + value + ": " + e.getMessage());
                }
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                if (!(input instanceof Tag tag)) return DataResult.error("Not an NBT tag: " + input);
                try {
                    A value = decoder.apply(tag);
                    return value == null ? DataResult.error("Nothing decoded from " + tag) : DataResult.success(value);
                } catch (IllegalArgumentException | ClassCastException e) {
                    return DataResult.error("Cannot decode " + tag + ": " + e.getMessage());
                }
            }
        };
    }
}
