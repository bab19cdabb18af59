/*
 * Keeps a timed protective zone for a fairy player. create validates the spot and stores its
 * centre, an expiry 200 ticks ahead and the dimension in the player's persistent data, then pulses
 * once. The player-tick handler repeats the pulse every 10 ticks and deletes the record once it
 * expires or the player no longer qualifies. Each pulse gives nearby players a short Resistance
 * effect and draws a ring of particles.
 */
package zenribex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

final class FloralRefuge {
    private static final String REFUGE = "ZenribexFloralRefuge";
    /**
     * Radius in blocks, compared as a squared distance (9) in pulse.
     */
    private static final int RADIUS = 3;

    static boolean create(ServerPlayer fairy, BlockPos center) {
        ServerLevel world = fairy.level();
        // The centre must be inside the world and the border, open to this player, empty, and
        // standing on a block whose top face is sturdy.
        if (!world.isInWorldBounds(center)
                || !world.getWorldBorder().isWithinBounds(center)
                || !world.mayInteract(fairy, center)
                || !world.isEmptyBlock(center)
                || !world.getBlockState(center.below()).isFaceSturdy(world, center.below(), Direction.UP)) {
            return false;
        }
        CompoundTag refuge = new CompoundTag();
        refuge.putLong("Center", center.asLong());
        refuge.putLong("Until", world.getGameTime() + 200);
        refuge.putString("Dimension", world.dimension().identifier().toString());
        // Writing under the same key replaces any earlier refuge, so a player has at most one.
        fairy.getPersistentData().put(REFUGE, refuge);
        // The first pulse runs at once instead of waiting for the next tick check.
        pulse(fairy, center);
        return true;
    }

    static void tick(PlayerTickEvent.Post event) {
        // Runs only when the player's own tickCount is a multiple of 10. Each 20-tick Resistance
        // effect therefore outlasts the gap between pulses.
        if (!(event.getEntity() instanceof ServerPlayer fairy) || fairy.tickCount % 10 != 0) {
            return;
        }
        CompoundTag data = fairy.getPersistentData();
        if (!data.contains(REFUGE)) {
            return;
        }
        CompoundTag refuge = data.getCompoundOrEmpty(REFUGE);
        ServerLevel world = fairy.level();
        // The record is dropped if the player is dead, suppressed, or no longer "fee", is in
        // another dimension, or the expiry has passed. A missing Until reads as 0 and a missing
        // Dimension reads as "", so a damaged record is removed at once.
        if (!fairy.isAlive()
                || CurseRites.suppressed(fairy)
                || !"fee".equals(StorageCommands.vocation(fairy))
                || !refuge.getStringOr("Dimension", "").equals(world.dimension().identifier().toString())
                || world.getGameTime() >= refuge.getLongOr("Until", 0)) {
            data.remove(REFUGE);
            return;
        }
        BlockPos center = BlockPos.of(refuge.getLongOr("Center", 0));
        // When the centre's chunk is not loaded, the pulse is skipped but the record is kept.
        if (world.hasChunkAt(center)) {
            pulse(fairy, center);
        }
    }

    private static void pulse(ServerPlayer fairy, BlockPos center) {
        ServerLevel world = fairy.level();
        Vec3 origin = Vec3.atBottomCenterOf(center);
        for (ServerPlayer player : world.players()) {
            // Counts distance from the bottom centre of the block and includes the fairy. The
            // effect is Resistance at amplifier 0 for 20 ticks, ambient and with its particles
            // hidden.
            if (player.isAlive() && !player.isSpectator() && player.distanceToSqr(origin) <= RADIUS * RADIUS) {
                player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 20, 0, true, false), fairy);
            }
        }
        for (int point = 0; point < 12; point++) {
            // Twelve points spaced π/6 (30°) apart make a full circle on the radius, 0.35 above
            // the floor.
            double angle = point * Math.PI / 6;
            world.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    origin.x + RADIUS * Math.cos(angle), origin.y + 0.35,
                    origin.z + RADIUS * Math.sin(angle), 1, 0, 0.1, 0, 0);
        }
    }
}
