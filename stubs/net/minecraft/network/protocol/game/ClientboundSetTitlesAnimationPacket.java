// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.network.protocol.game;


/** Title fade-in, stay and fade-out, in ticks. */
public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements net.minecraft.network.protocol.Packet<Object> {}
