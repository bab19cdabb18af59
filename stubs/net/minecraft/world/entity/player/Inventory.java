// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots (the first nine the hotbar) and the off hand as slot 40. */
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    private ItemStack offhand = ItemStack.EMPTY;
    private int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }
    public int getSelectedSlot() { return selected; }
    public ItemStack getSelectedItem() { return items.get(selected); }

    @Override public int getContainerSize() { return 41; }
    @Override public boolean isEmpty() { return offhand.isEmpty() && items.stream().allMatch(ItemStack::isEmpty); }
    /**
     * Slots 36 to 39 always read as empty here and writes to them are dropped, while Minecraft
     * keeps the four armour stacks there.
     */
    @Override public ItemStack getItem(int slot) { return slot == SLOT_OFFHAND ? offhand : slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    @Override public void setItem(int slot, ItemStack stack) { if (slot == SLOT_OFFHAND) offhand = stack; else if (slot < items.size()) items.set(slot, stack); }
    @Override public ItemStack removeItem(int slot, int amount) { var stack = getItem(slot); return stack.isEmpty() ? ItemStack.EMPTY : stack.split(amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { var stack = getItem(slot); setItem(slot, ItemStack.EMPTY); return stack; }
    @Override public boolean stillValid(Player player) { return player == this.player; }
    @Override public void clearContent() { items.clear(); offhand = ItemStack.EMPTY; }

    /** Tops up matching stacks, then fills empty slots; true when nothing is left over. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // This stub scans slots in order and never tops up the off hand, unlike Minecraft, which
        // tries the selected slot and the off hand first.
        for (var current : items) {
            if (stack.isEmpty()) break;
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack) && current.getCount() < current.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                current.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) { items.set(slot, stack.split(stack.getMaxStackSize())); }
        }
        return stack.isEmpty();
    }

    public int countItem(net.minecraft.world.item.Item item) { return items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum() + (offhand.is(item) ? offhand.getCount() : 0); }

}
