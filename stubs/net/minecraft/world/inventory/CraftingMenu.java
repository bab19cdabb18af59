// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.MixinHooks;

/** The crafting table's menu; here only its result computation, which the player's own 2x2 grid shares. */
public class CraftingMenu {
    /** Puts the grid's recipe result, or nothing, in the result slot and shows it to the player. */
    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, ServerLevel level, Player player, CraftingContainer craftSlots, ResultContainer resultSlots) {
        if (MixinHooks.call(CraftingMenu.class, "slotChangedCraftingGrid", "HEAD", null, menu, level, player, craftSlots, resultSlots) != null) return;
        var input = CraftingInput.of(craftSlots.getWidth(), craftSlots.getHeight(), craftSlots.getItems());
        var result = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level).map(holder -> holder.value().assemble(input)).orElse(ItemStack.EMPTY);
        resultSlots.setItem(0, result);
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, menu.incrementStateId(), 0, result));
        MixinHooks.call(CraftingMenu.class, "slotChangedCraftingGrid", "RETURN", null, menu, level, player, craftSlots, resultSlots);
    }
}
