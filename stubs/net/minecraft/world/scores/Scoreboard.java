// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/** The server's teams and who is in them. */
public class Scoreboard {
    private final Map<String, Team> teams = new HashMap<>();
    private final Map<String, Team> teamsByPlayer = new HashMap<>();

    public Team addPlayerTeam(String name) { return teams.computeIfAbsent(name, Team::new); }

    public void addPlayerToTeam(String player, Team team) {
        var old = teamsByPlayer.put(player, team);
        if (old != null) old.getPlayers().remove(player);
        team.getPlayers().add(player);
    }

    public Team getPlayersTeam(String player) { return teamsByPlayer.get(player); }
}
