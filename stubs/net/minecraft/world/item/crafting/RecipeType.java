// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.crafting;

/** A kind of recipe. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>() { @Override public String toString() { return "minecraft:crafting"; } };
}
