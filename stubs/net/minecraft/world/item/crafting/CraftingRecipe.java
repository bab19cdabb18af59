// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.crafting;

/** A recipe made on a crafting grid. */
public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override default RecipeType<CraftingRecipe> getType() { return RecipeType.CRAFTING; }
}
