// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ClassPathResources;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The recipes read from data/<namespace>/recipe/ on the class path, shaped and shapeless crafting, and the vanilla ones the game tests use. */
public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public static RecipeManager fromClassPath() {
        var manager = new RecipeManager();
        // The host ships its own recipes as data; the game tests craft only sticks from two planks in a column.
        manager.add(Identifier.withDefaultNamespace("stick"), new ShapedRecipe(1, 2, List.of(ingredient("#minecraft:planks"), ingredient("#minecraft:planks")), new ItemStack(Items.STICK, 4)));
        ClassPathResources.json("data", "data/[^/]+/recipe/.+\\.json").forEach((path, json) -> {
            var parts = path.split("/", 4);
            var id = Identifier.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - ".json".length()));
            var object = json.getAsJsonObject();
            switch (object.get("type").getAsString()) {
                case "minecraft:crafting_shaped" -> manager.add(id, shaped(object));
                // An ingredient given as a list of alternatives throws here, since each entry must
                // be one string; Minecraft accepts such lists.
                case "minecraft:crafting_shapeless" -> manager.add(id, new ShapelessRecipe(object.getAsJsonArray("ingredients").asList().stream().map(entry -> ingredient(entry.getAsString())).toList(), result(object)));
                // Smelting, special and every other recipe type are skipped, where Minecraft loads
                // them too.
                default -> {}
            }
        });
        return manager;
    }

    private void add(Identifier id, Recipe<?> recipe) {
        var key = ResourceKey.create(Registries.RECIPE, id);
        recipes.put(key, new RecipeHolder<>(key, recipe));
    }

    private static ItemStack result(JsonObject json) {
        var result = json.getAsJsonObject("result");
        var item = BuiltInRegistries.ITEM.getValue(Identifier.parse(result.get("id").getAsString()));
        return new ItemStack(item, result.has("count") ? result.get("count").getAsInt() : 1);
    }

    private static ShapedRecipe shaped(JsonObject json) {
        var rows = json.getAsJsonArray("pattern").asList().stream().map(row -> row.getAsString()).toList();
        var key = json.getAsJsonObject("key");
        List<Predicate<ItemStack>> ingredients = new ArrayList<>();
        // Each key must map to a single item or tag string; a list of alternatives, which
        // Minecraft takes, throws here.
        for (String row : rows) for (char symbol : row.toCharArray()) ingredients.add(symbol == ' ' ? null : ingredient(key.get(String.valueOf(symbol)).getAsString()));
        return trim(rows.getFirst().length(), rows.size(), ingredients, result(json));
    }

    /** An item id, or a tag id after #. */
    private static Predicate<ItemStack> ingredient(String text) {
        if (text.startsWith("#")) { var tag = TagKey.create(Registries.ITEM, Identifier.parse(text.substring(1))); return stack -> stack.is(tag); }
        var item = BuiltInRegistries.ITEM.getValue(Identifier.parse(text));
        return stack -> stack.is(item);
    }

    /** Drops empty outer rows and columns, so the pattern matches wherever it sits on the grid. */
    private static ShapedRecipe trim(int width, int height, List<Predicate<ItemStack>> cells, ItemStack result) {
        int minColumn = width, minRow = height, maxColumn = -1, maxRow = -1;
        for (int row = 0; row < height; row++)
            for (int column = 0; column < width; column++)
                if (cells.get(column + row * width) != null) { minColumn = Math.min(minColumn, column); maxColumn = Math.max(maxColumn, column); minRow = Math.min(minRow, row); maxRow = Math.max(maxRow, row); }
        List<Predicate<ItemStack>> trimmed = new ArrayList<>();
        for (int row = minRow; row <= maxRow; row++) for (int column = minColumn; column <= maxColumn; column++) trimmed.add(cells.get(column + row * width));
        return new ShapedRecipe(maxColumn - minColumn + 1, maxRow - minRow + 1, trimmed, result);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(recipes.get(key)); }

    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (var holder : recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) holder);
        }
        return Optional.empty();
    }
}
