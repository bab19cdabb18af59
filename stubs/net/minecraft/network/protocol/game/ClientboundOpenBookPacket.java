// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.InteractionHand;

/** Opens the book held in the hand. */
public record ClientboundOpenBookPacket(InteractionHand hand) implements net.minecraft.network.protocol.Packet<Object> {}
