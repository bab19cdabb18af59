// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The players who are logged in, and the operators' levels. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> operators = new HashMap<>();
    /** What each player who logged out was, kept for its next login as the host's player files keep it. */
    private final Map<UUID, Saved> saved = new HashMap<>();

    private record Saved(ResourceKey<Level> dimension, CompoundTag data) {}

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null); }
    public ServerPlayer getPlayerByName(String name) { return players.stream().filter(player -> player.getGameProfile().name().equalsIgnoreCase(name)).findFirst().orElse(null); }

    public void op(GameProfile profile) { operators.put(profile.id(), 4); }
    public int getPermissionLevel(GameProfile profile) { return operators.getOrDefault(profile.id(), 0); }

    /** Logs the player in, where it logged out with what it had, or new at the world spawn, and tells the mods. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        var spawn = server.getRespawnData();
        var old = saved.get(profile.id());
        var player = new ServerPlayer(server, server.getLevel(old == null ? spawn.dimension() : old.dimension()), profile);
        player.setPos(Vec3.atBottomCenterOf(spawn.pos()));
        player.setYRot(spawn.yaw());
        if (old != null) player.load(TagValueInput.create(ProblemReporter.DISCARDING, player.registryAccess(), old.data()));
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        var data = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, player.registryAccess());
        player.saveWithoutId(data);
        saved.put(player.getUUID(), new Saved(player.level().dimension(), data.buildResult()));
        players.remove(player);
    }

    /** Replaces a player after death or on return from the End, at the world spawn, copying what the mods copy. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        var player = new ServerPlayer(server, server.getLevel(server.getRespawnData().dimension()), old.getGameProfile());
        player.setGameMode(old.gameMode());
        player.setPos(Vec3.atBottomCenterOf(server.getRespawnData().pos()));
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepAllPlayerData));
        players.set(players.indexOf(old), player);
        old.discard();
        return player;
    }
}
