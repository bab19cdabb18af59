// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.stats;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

/** The recipes a player knows; only recipes that exist can be learned. */
public class ServerRecipeBook {
    private final RecipeManager recipes;
    private final Set<ResourceKey<Recipe<?>>> known = new LinkedHashSet<>();

    public ServerRecipeBook(RecipeManager recipes) { this.recipes = recipes; }

    /** Returns how many recipes were new. */
    public int addRecipes(Collection<ResourceKey<Recipe<?>>> keys) {
        int added = 0;
        for (var key : keys) if (recipes.byKey(key).isPresent() && known.add(key)) added++;
        return added;
    }

    public boolean contains(ResourceKey<Recipe<?>> key) { return known.contains(key); }
}
