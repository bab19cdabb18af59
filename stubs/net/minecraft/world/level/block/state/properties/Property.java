// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

/** A named block state property; its values are whatever the owning block sets. */
public class Property<T> {
    private final String name;

    public Property(String name) { this.name = name; }

    public String getName() { return name; }
    @Override public String toString() { return name; }
}
