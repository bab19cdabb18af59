// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Ingredients in any place on the grid, each met by exactly one stack, and its result. */
public record ShapelessRecipe(List<Predicate<ItemStack>> ingredients, ItemStack result) implements CraftingRecipe {
    @Override public boolean matches(CraftingInput input, Level level) {
        var stacks = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        return stacks.size() == ingredients.size() && assign(stacks, new ArrayList<>(ingredients));
    }

    /** Tries each free ingredient for the first stack, so that overlapping ingredients still find a match. */
    private static boolean assign(List<ItemStack> stacks, List<Predicate<ItemStack>> free) {
        if (stacks.isEmpty()) return true;
        for (int i = 0; i < free.size(); i++) {
            if (!free.get(i).test(stacks.getFirst())) continue;
            var rest = new ArrayList<>(free);
            rest.remove(i);
            if (assign(stacks.subList(1, stacks.size()), rest)) return true;
        }
        return false;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }
}
