// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A shaped grid of ingredients (null where empty) and its result; it may sit anywhere, mirrored or not. */
public record ShapedRecipe(int width, int height, List<Predicate<ItemStack>> ingredients, ItemStack result) implements CraftingRecipe {
    @Override public boolean matches(CraftingInput input, Level level) {
        int[] box = bounds(input);
        if (box == null || box[2] - box[0] + 1 != width || box[3] - box[1] + 1 != height) return false;
        return fits(input, box, false) || fits(input, box, true);
    }

    private boolean fits(CraftingInput input, int[] box, boolean mirrored) {
        for (int row = 0; row < height; row++)
            for (int column = 0; column < width; column++) {
                var ingredient = ingredients.get((mirrored ? width - 1 - column : column) + row * width);
                var stack = input.getItem(box[0] + column, box[1] + row);
                if (ingredient == null ? !stack.isEmpty() : stack.isEmpty() || !ingredient.test(stack)) return false;
            }
        return true;
    }

    /** The smallest box holding every non-empty stack: min column, min row, max column, max row. */
    private static int[] bounds(CraftingInput input) {
        int[] box = null;
        for (int row = 0; row < input.height(); row++)
            for (int column = 0; column < input.width(); column++) {
                if (input.getItem(column, row).isEmpty()) continue;
                if (box == null) box = new int[] {column, row, column, row};
                box = new int[] {Math.min(box[0], column), Math.min(box[1], row), Math.max(box[2], column), Math.max(box[3], row)};
            }
        return box;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }
}
