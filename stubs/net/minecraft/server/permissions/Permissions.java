// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.permissions;

/** The rights the mod checks. */
public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster", 2);

    private Permissions() {}
}
