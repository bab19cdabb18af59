// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** A dimension run by the server: it ticks its block entities, entities and players. */
public class ServerLevel extends Level {
    /** Particles and sounds reach players within this many blocks. */
    private static final double HEARING = 32.0;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final RandomSource random;
    /** Work that runs at the end of each tick of this level, such as running game tests. */
    public final List<Runnable> afterTick = new java.util.ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) { super(dimension, type); this.server = server; random = RandomSource.create(server.getSeed()); }

    @Override public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    @Override public boolean hasChunkAt(BlockPos pos) { return chunkSource.isLoaded(pos.getX() >> 4, pos.getZ() >> 4); }
    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }
    public GameRules getGameRules() { return server.getGameRules(); }
    public ClockManager clockManager() { return server.clockManager(); }
    public long getOverworldClockTime() { return server.clockManager().getTotalTicks(registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD)); }
    @Override public long getDefaultClockTime() { return getOverworldClockTime(); }
    public LevelData.RespawnData getRespawnData() { return server.getRespawnData(); }
    public void setRespawnData(LevelData.RespawnData data) { server.setRespawnData(data); }
    public long getSeed() { return server.getSeed(); }
    public RandomSource getRandom() { return random; }
    public StructureTemplateManager getStructureTemplateManager() { return server.getStructureManager(); }

    /** The real players in this level; fake players stay out of the player list. */
    @Override public List<ServerPlayer> players() { return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList(); }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) if (sendParticles(player, particle, false, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // The host measures from the centre of the player's block and leaves out the exact limit;
        // this stub uses the player's exact position and counts the limit as in reach.
        if (player.level() != this || player.distanceToSqr(x, y, z) > (overrideLimiter ? 512 * 512 : HEARING * HEARING)) return false;
        player.connection.send(new ClientboundLevelParticlesPacket(particle, overrideLimiter, alwaysShow, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
        return true;
    }

    @Override public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (ServerPlayer player : players()) {
            // The host's reach for a sound is 16 blocks, scaled up by volumes above 1, and it
            // posts a sound event to the mods; this stub uses a fixed 32 blocks and posts nothing.
            if (player != except && player.distanceToSqr(x, y, z) <= HEARING * HEARING) player.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
        }
    }

    /**
     * One game tick: block entity tickers, then entities, then players, each with its tick events.
     * Only what lies in loaded chunks ticks.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        // The host ticks block entities after entities, not before, and keeps each ticker from
        // when the block entity was added rather than looking it up each tick.
        for (BlockEntity blockEntity : List.copyOf(blockEntities().values())) {
            if (blockEntity.isRemoved() || !hasChunkAt(blockEntity.getBlockPos()) || !(blockEntity.getBlockState().getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, blockEntity.getBlockState(), blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved() || entity instanceof Player || !hasChunkAt(entity.blockPosition())) continue;
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (ServerPlayer player : players()) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        List.copyOf(afterTick).forEach(Runnable::run);
    }
}
