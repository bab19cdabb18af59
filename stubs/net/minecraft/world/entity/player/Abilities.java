// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.entity.player;

/** What the game mode lets a player do. */
public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild, mayBuild = true;
}
