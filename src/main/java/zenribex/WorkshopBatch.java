/*
 * Runs one batch recipe against a Depot's slots as a single all-or-nothing step. craft removes the
 * ingredients from copied slots through take, places the output first on matching stacks and then
 * into empty slots, and writes the copies back only when everything succeeded.
 */
package zenribex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class WorkshopBatch {
	// Works on copies of the slots and writes them back only if every ingredient was found and the output fits.
	static boolean craft(Depot bench, List<Item> ingredients, int quantity, ItemStack result, int count) {
		var slots = new ArrayList<ItemStack>(bench.getContainerSize());
		for (int slot = 0; slot < bench.getContainerSize(); slot++) slots.add(bench.getItem(slot).copy());
		// An ingredient can be drawn from several slots; if any falls short, the copies are
		// dropped and the bench is unchanged.
		for (var ingredient : ingredients) if (!take(slots, ingredient, quantity)) return false;
		for (var slot : slots) {
			// Matching stacks are topped up first: a stack of 62 with a limit of 64 takes 2 of 3
			// potions, leaving 1 for an empty slot.
			if (!ItemStack.isSameItemSameComponents(slot, result)) continue;
			int added = Math.min(count, slot.getMaxStackSize() - slot.getCount());
			slot.grow(added);
			count -= added;
		}
		// Each empty slot takes at most one full stack of what remains.
		for (int slot = 0; count > 0 && slot < slots.size(); slot++) if (slots.get(slot).isEmpty()) {
			int added = Math.min(count, result.getMaxStackSize());
			slots.set(slot, result.copyWithCount(added));
			count -= added;
		}
		// If the output does not fit, nothing is written back, so the ingredients stay in place.
		if (count > 0) return false;
		for (int slot = 0; slot < slots.size(); slot++) bench.setItem(slot, slots.get(slot));
		return true;
	}

	private static boolean take(List<ItemStack> slots, Item ingredient, int count) {
		for (var slot : slots) {
			if (!slot.is(ingredient)) continue;
			// Ingredients are drained from the earliest slots first.
			int removed = Math.min(slot.getCount(), count);
			slot.shrink(removed);
			count -= removed;
			if (count == 0) return true;
		}
		return false;
	}
}
