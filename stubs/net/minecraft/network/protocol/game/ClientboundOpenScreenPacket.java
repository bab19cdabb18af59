// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** Opens a menu screen. */
public record ClientboundOpenScreenPacket(int containerId, String menuType, Component title) implements net.minecraft.network.protocol.Packet<Object> {}
