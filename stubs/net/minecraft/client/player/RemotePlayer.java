// Stand-in of the host (Minecraft's client), written from the mod's calls and the tests' needs.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** A player as a client level shows it; its rights and messages live on the server. */
public class RemotePlayer extends Player {
    /** The game mode the server last reported; the host sets it. */
    public GameType gameMode = GameType.SURVIVAL;

    public RemotePlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    @Override public GameType gameMode() { return gameMode; }
    @Override public PermissionSet permissions() { return PermissionSet.NONE; }
    /** Messages reach the player's own client, not this copy. */
    @Override public void sendSystemMessage(Component message) {}
    @Override public void sendOverlayMessage(Component message) {}
}
