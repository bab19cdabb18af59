// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The single slot that shows a crafting result. */
public class ResultContainer implements Container {
    private ItemStack result = ItemStack.EMPTY;

    @Override public int getContainerSize() { return 1; }
    @Override public boolean isEmpty() { return result.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return result; }
    @Override public void setItem(int slot, ItemStack stack) { result = stack; }
    /**
     * Takes only the amount asked, unlike Minecraft, which takes the whole result stack.
     */
    @Override public ItemStack removeItem(int slot, int amount) { return result.split(amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { var stack = result; result = ItemStack.EMPTY; return stack; }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { result = ItemStack.EMPTY; }
}
