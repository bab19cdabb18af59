// Stand-in of the host (Minecraft with NeoForge), written from the mod's calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags in order; copy copies each element, keeping the two lists independent.
 */
public final class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    public void add(Tag tag) { tags.add(tag); }

    public Tag get(int index) { return tags.get(index); }

    public int size() { return tags.size(); }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        tags.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override public boolean equals(Object other) { return other instanceof ListTag list && tags.equals(list.tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() { return tags.toString(); }
}
