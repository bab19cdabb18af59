// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** Shows a title. */
public record ClientboundSetTitleTextPacket(Component text) implements net.minecraft.network.protocol.Packet<Object> {}
