// Stand-in of the host (Minecraft's client), written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.scores.Scoreboard;

/** The client's copy of a dimension; it runs over no server, and the host fills it with addFreshEntity. */
public class ClientLevel extends Level {
    private final Scoreboard scoreboard = new Scoreboard();
    /** The overworld clock as the server last sent it; the host sets it. */
    public long clockTime;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType type) { super(dimension, type); }

    @Override public boolean isClientSide() { return true; }
    @Override public Scoreboard getScoreboard() { return scoreboard; }
    @Override public net.minecraft.server.MinecraftServer getServer() { return null; }
    /** A client plays sounds on its own speakers; nothing is heard or kept here. */
    @Override public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /** The players are the player entities added to this level. */
    @Override public List<Player> players() { return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).filter(player -> !player.isRemoved()).toList(); }
    /** The client holds the chunks the server loads. */
    @Override public boolean hasChunkAt(BlockPos pos) { return Math.abs(pos.getX() >> 4) <= ServerChunkCache.LOADED_RADIUS && Math.abs(pos.getZ() >> 4) <= ServerChunkCache.LOADED_RADIUS; }
    @Override public long getDefaultClockTime() { return clockTime; }
}
