// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** A system message, in chat or above the hotbar. */
public record ClientboundSystemChatPacket(Component content, boolean overlay) implements net.minecraft.network.protocol.Packet<Object> {}
