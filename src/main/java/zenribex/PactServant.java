/*
 * Creates and maintains Allay entities that serve as timed pact servants. spawn marks a new Allay
 * with the owner UUID, an absolute expiry game time and a guard flag in its persistent data, turns
 * off its AI, gravity and damage, and adds it to the owner's level. The interact handler cancels
 * player interaction with any Allay that carries the owner key. The tick handler checks every ten
 * ticks whether the servant must be discarded and, for guards, moves it beside the owner and
 * weakens nearby hostile mobs. All state lives on the entity itself.
 */
package zenribex;

import java.util.List;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A timed demonist servant, used as a guardian or as a courier. It is bound to its owner,
 * dimension, lifetime and curse, and players cannot interact with it; the Allay is only a
 * neutral visual vessel.
 */
final class PactServant {
    /**
     * The presence of OWNER is what marks an Allay as a servant, for both interact and tick.
     */
    private static final String OWNER = "ZenribexPactServantOwner";
    private static final String EXPIRY = "ZenribexPactServantExpiry";
    private static final String GUARD = "ZenribexPactServantGuard";

    static Allay spawn(ServerPlayer owner, Vec3 origin, int lifetimeTicks, boolean guard) {
        ServerLevel level = owner.level();
        // Callers get null both here and when addFreshEntity refuses the entity, and they must not
        // pay costs in either case.
        Allay servant = EntityTypes.ALLAY.create(level, EntitySpawnReason.TRIGGERED);
        if (servant == null) {
            return null;
        }
        servant.setPos(origin);
        // Without AI the servant never moves on its own; only tick, for guards, or PactWorkshop,
        // for couriers, sets its position.
        servant.setNoAi(true);
        servant.setNoGravity(true);
        servant.setPermanentlyInvulnerable(true);
        servant.setCanPickUpLoot(false);
        servant.setPersistenceRequired();
        servant.setCustomName(Component.literal(guard ? "Serviteur du pacte" : "Messager du pacte"));
        CompoundTag data = servant.getPersistentData();
        data.store(OWNER, UUIDUtil.CODEC, owner.getUUID());
        // Example: spawned at game time 1000 with 200 ticks, it is discarded at the first check at
        // or after 1200.
        data.putLong(EXPIRY, level.getGameTime() + lifetimeTicks);
        data.putBoolean(GUARD, guard);
        return level.addFreshEntity(servant) ? servant : null;
    }

    static void interact(PlayerInteractEvent.EntityInteract event) {
        if (isServant(event.getTarget())) {
            event.setCanceled(true);
        }
    }

    private static boolean isServant(Entity entity) {
        return entity instanceof Allay
                && entity.getPersistentData().read(OWNER, UUIDUtil.CODEC).isPresent();
    }

    static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Allay servant) || !(servant.level() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag data = servant.getPersistentData();
        // Unmarked Allays are ignored. The checks run only when the entity's own tick count is a
        // multiple of ten, which also sets the pace of the effects below.
        if (data.read(OWNER, UUIDUtil.CODEC).isEmpty() || servant.tickCount % 10 != 0) {
            return;
        }
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(
                data.read(OWNER, UUIDUtil.CODEC).orElseThrow()
        );
        // A missing EXPIRY reads as 0, so such a servant is removed at once. It is also removed
        // when the owner is offline, in another dimension, dead or suppressed by a curse.
        if (level.getGameTime() >= data.getLongOr(EXPIRY, 0L)
                || owner == null
                || owner.level() != level
                || !owner.isAlive()
                || CurseRites.suppressed(owner)) {
            servant.discard();
            return;
        }
        // Couriers stop here; they are only aged out.
        if (!data.getBooleanOr(GUARD, false)) {
            return;
        }

        // Crossing the look vector with straight up gives a horizontal vector to the owner's side.
        // Scaled by 0.9, it places the guard just under a block aside and 1.5 above the feet. When
        // the owner looks straight up or down, the product is zero and the guard sits directly
        // above.
        Vec3 side = owner.getLookAngle().cross(new Vec3(0.0, 1.0, 0.0)).scale(0.9);
        servant.setPos(owner.position().add(side).add(0.0, 1.5, 0.0));
        level.sendParticles(
                ParticleTypes.SOUL_FIRE_FLAME,
                servant.getX(),
                servant.getY(),
                servant.getZ(),
                4,
                0.3,
                0.2,
                0.3,
                0.01
        );
        // Hostile mobs within 3 blocks of the guard's box that it can see get Weakness for 22
        // ticks, credited to the owner. With one pass every 10 ticks, the effect keeps running
        // without a gap.
        List<LivingEntity> affected = level.getEntitiesOfClass(
                LivingEntity.class,
                servant.getBoundingBox().inflate(3.0),
                entity -> entity instanceof Enemy && entity.isAlive() && servant.hasLineOfSight(entity)
        );
        for (LivingEntity entity : affected) {
            entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 22), owner);
        }
    }
}
