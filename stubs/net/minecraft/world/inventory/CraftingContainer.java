// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A crafting grid: a container laid out in rows. */
public interface CraftingContainer extends Container {
    int getWidth();
    int getHeight();
    /** The stacks row by row. */
    List<ItemStack> getItems();
}
