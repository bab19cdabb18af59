// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe over some input. */
public interface Recipe<I> {
    boolean matches(I input, Level level);
    ItemStack assemble(I input);
    RecipeType<? extends Recipe<I>> getType();
}
