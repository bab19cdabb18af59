// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who a command's replies go to. */
public interface CommandSource {
    void sendSystemMessage(Component message);
}
