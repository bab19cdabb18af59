// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: the numbered slots a player sees over one or more containers. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    /** The menu's type; null for the player's own inventory menu, which is never opened as a screen. */
    public MenuType<?> getType() { return menuType; }

    /** Appends the slot, numbering it by its place in the menu. */
    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }

    public Slot getSlot(int index) { return slots.get(index); }

    /** Numbers each change sent to the client, so it can tell an outdated one. */
    public int incrementStateId() { return stateId = stateId + 1 & 32767; }

    /** Called when a container behind the menu changes; menus that derive a slot recompute it. */
    public void slotsChanged(Container container) {}

    /** Called when the player closes the menu. */
    public void removed(Player player) {}

    /** The comparator reading of a container: 0 when empty, else 1 to 15 by how full its slots are. */
    public static int getRedstoneSignalFromContainer(Container container) {
        if (container == null) return 0;
        float fill = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) fill += (float) stack.getCount() / Math.min(container.getMaxStackSize(), stack.getMaxStackSize());
        }
        if (fill == 0) return 0;
        return 1 + (int) Math.floor(14 * fill / container.getContainerSize());
    }
}
