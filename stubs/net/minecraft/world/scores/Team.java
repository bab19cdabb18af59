// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

/** A named team of scoreboard names. */
public class Team {
    private final String name;
    private final Set<String> players = new HashSet<>();
    private boolean allowFriendlyFire = true;

    public Team(String name) { this.name = name; }

    public String getName() { return name; }
    public Set<String> getPlayers() { return players; }
    public boolean isAllowFriendlyFire() { return allowFriendlyFire; }
    public void setAllowFriendlyFire(boolean allow) { allowFriendlyFire = allow; }
}
