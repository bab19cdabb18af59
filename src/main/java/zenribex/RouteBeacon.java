/*
 * Handles depots with the beacon role: it resolves a bound destination beacon and ticks the beacon
 * itself. destination accepts only another position within 64 blocks and world bounds, in an
 * already loaded chunk, holding a Depot with the same role that the player may use. Each tick
 * looks for players within 3 blocks and, every 24 game ticks, draws a five-particle line toward
 * the first route for each of them. The thresholdMet flag records whether anyone is present, so
 * comparator neighbours are updated only when that changes.
 */
package zenribex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * A route beacon depot. Nearby users see a short particle trail toward its first bound
 * beacon, and it updates its comparator output while someone stands at it.
 */
final class RouteBeacon {
    static final String ROLE = "borne";

    static Depot destination(ServerLevel level, Depot source, BlockPos requested, Player player) {
        if (requested.equals(source.getBlockPos())
                || !source.getBlockPos().closerThan(requested, 64.01)
                || !level.isInWorldBounds(requested)) {
            return null;
        }
        // getChunkNow neither loads nor generates chunks; an unloaded chunk gives null and
        // therefore no destination.
        LevelChunk chunk = level.getChunkSource().getChunkNow(
                SectionPos.blockToSectionCoord(requested.getX()),
                SectionPos.blockToSectionCoord(requested.getZ())
        );
        // CHECK reads an existing block entity without creating one.
        return chunk != null
                && chunk.getBlockEntity(requested, LevelChunk.EntityCreationType.CHECK) instanceof Depot remote
                && remote.role().equals(ROLE)
                && remote.canUse(player) ? remote : null;
    }

    static void tick(ServerLevel level, BlockPos position, BlockState state, Depot beacon) {
        boolean active = false;
        // 9.0 is 3 squared, so only players within 3 blocks of the center count.
        for (ServerPlayer player : level.players()) {
            if (!player.isAlive() || player.isSpectator() || !beacon.canUse(player)
                    || player.distanceToSqr(Vec3.atCenterOf(position)) > 9.0) {
                continue;
            }
            active = true;
            // thresholdMet still holds the previous tick's state, so the message appears only on
            // ticks where nobody was present the tick before.
            if (!beacon.thresholdMet) {
                player.sendOverlayMessage(Component.literal("Borne de ravitaillement du Rivage"));
            }
            if (beacon.routes.isEmpty() || level.getGameTime() % 24L != 0L) {
                continue;
            }
            BlockPos destination = beacon.routes.keySet().iterator().next();
            if (destination(level, beacon, destination, player) != null) {
                Vec3 start = Vec3.atCenterOf(position).add(0.0, 0.6, 0.0);
                // The particles are placed one block apart for five blocks, starting 0.6 above the
                // center. For a destination nearer than five blocks, the line runs past it.
                Vec3 direction = Vec3.atCenterOf(destination).subtract(Vec3.atCenterOf(position)).normalize();
                for (int step = 1; step <= 5; step++) {
                    Vec3 point = start.add(direction.scale(step));
                    // This overload sends the particles to this player alone.
                    level.sendParticles(
                            player,
                            ParticleTypes.WAX_ON,
                            false,
                            false,
                            point.x,
                            point.y,
                            point.z,
                            1,
                            0.0,
                            0.0,
                            0.0,
                            0.0
                    );
                }
            }
        }
        // Neighbours are told only when presence changes, so a comparator sees a new value on
        // arrival and on departure, not every tick.
        if (beacon.thresholdMet != active) {
            beacon.thresholdMet = active;
            level.updateNeighbourForOutputSignal(position, state.getBlock());
        }
    }
}
