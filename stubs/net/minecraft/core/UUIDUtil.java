// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;
import net.minecraft.nbt.IntArrayTag;

public final class UUIDUtil {
    /** A UUID as four ints, most significant first. */
    public static final Codec<UUID> CODEC = Codec.of(UUIDUtil::toTag, tag -> fromInts(((IntArrayTag) tag).getAsIntArray()));

    private UUIDUtil() {}

    private static IntArrayTag toTag(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    private static UUID fromInts(int[] ints) {
        if (ints.length != 4) throw new IllegalArgumentException("A UUID needs 4 ints, not " + ints.length);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }
}
