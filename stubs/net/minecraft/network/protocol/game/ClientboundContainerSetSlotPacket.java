// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

/** Shows the stack in one slot of an open menu. */
public record ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) implements net.minecraft.network.protocol.Packet<Object> {}
