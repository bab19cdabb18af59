// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The player's own menu: the result slot (index 0) and the 2x2 crafting grid (1 to 4). The
 * player's other slots are reached through its Inventory; nothing here reads them by menu index.
 */
public class InventoryMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player owner;

    public InventoryMenu(Inventory inventory, Player owner) {
        super(null, 0);
        this.owner = owner;
        addSlot(new Slot(resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++)
            for (int column = 0; column < 2; column++) addSlot(new Slot(craftSlots, column + row * 2, 98 + column * 18, 18 + row * 18));
    }

    public CraftingContainer getCraftSlots() { return craftSlots; }

    /** A change in the grid recomputes the result from the server's recipes; a client has none. */
    @Override public void slotsChanged(Container container) {
        if (container == craftSlots && owner.level() instanceof ServerLevel level) CraftingMenu.slotChangedCraftingGrid(this, level, owner, craftSlots, resultSlots);
    }
}
