// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Slot list helpers shared by containers. */
public final class ContainerHelper {
    private ContainerHelper() {}

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0 ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Writes the non-empty slots as children holding their slot number and stack. */
    public static void saveAllItems(ValueOutput output, List<ItemStack> items) {
        // The host saves each slot as a byte beside the stack's own fields, while this stub writes
        // an int slot and puts the stack under its own key.
        var list = output.childrenList("Items");
        for (int slot = 0; slot < items.size(); slot++) {
            if (items.get(slot).isEmpty()) continue;
            var child = list.addChild();
            child.putInt("Slot", slot);
            child.store("Stack", ItemStack.CODEC, items.get(slot));
        }
    }

    public static void loadAllItems(ValueInput input, List<ItemStack> items) {
        for (ValueInput child : input.childrenListOrEmpty("Items")) {
            int slot = child.getIntOr("Slot", -1);
            if (slot >= 0 && slot < items.size()) items.set(slot, child.read("Stack", ItemStack.CODEC).orElse(ItemStack.EMPTY));
        }
    }
}
