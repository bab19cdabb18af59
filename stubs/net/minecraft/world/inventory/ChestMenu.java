// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Rows of nine container slots, then the player's 27 inventory slots and 9 hotbar slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        // Opening is counted by the container (a chest tracks its openers this way).
        container.startOpen(playerInventory.player);
        // Slots go through addSlot so a subclass may replace them.
        for (int row = 0; row < rows; row++)
            for (int column = 0; column < 9; column++) addSlot(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
        int top = 18 + rows * 18 + 13;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++) addSlot(new Slot(playerInventory, 9 + column + row * 9, 8 + column * 18, top + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(playerInventory, column, 8 + column * 18, top + 58));
    }

    @Override public void removed(Player player) { super.removed(player); container.stopOpen(player); }
}
