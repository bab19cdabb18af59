// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** The subtitle shown with the next title. */
public record ClientboundSetSubtitleTextPacket(Component text) implements net.minecraft.network.protocol.Packet<Object> {}
