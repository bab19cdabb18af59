// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.permissions;

/** The rights of a player or command source, from its operator level. */
public record PermissionSet(int level) {
    public static final PermissionSet NONE = new PermissionSet(0);

    public boolean hasPermission(Permission permission) { return level >= permission.level(); }
}
