// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item;

/** A signed book. */
public class WrittenBookItem extends Item {
    public WrittenBookItem(Properties properties) { super(properties); }
}
