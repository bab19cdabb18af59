// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) { this.values = values.clone(); }

    /** A copy, so the tag cannot be changed through it. */
    public int[] getAsIntArray() { return values.clone(); }

    @Override public IntArrayTag copy() { return new IntArrayTag(values); }

    @Override public boolean equals(Object other) { return other instanceof IntArrayTag tag && Arrays.equals(values, tag.values); }

    @Override public int hashCode() { return Arrays.hashCode(values); }

    @Override public String toString() { return Arrays.toString(values); }
}
