/*
 * A "voleur" tool with two modes. A plain use goes through VocationTool for 100 ticks of
 * invisibility on a 400-tick cooldown and records a stealth deadline in persistent data. A
 * sneaking use at tier 3 teleports the player forward to a grounded spot. backstab, driven by
 * damage events, reads and clears that same deadline to add damage to a hit from behind, so the
 * deadline links the two.
 */
package zenribex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

final class ShadowBrooch extends VocationTool {
	/**
	 * Persistent-data key holding the game time up to which a backstab still counts; use writes it
	 * and backstab consumes it.
	 */
	private static final String STEALTH = "ZenribexStealthUntil";

	ShadowBrooch(Properties properties) {
		super(properties, "voleur", 400, MobEffects.INVISIBILITY, 100);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		if (!player.isShiftKeyDown()) {
			var result = super.use(level, player, hand);
			// The deadline is written only when the parent actually granted the effect; the 100
			// ticks match the invisibility duration.
			if (player instanceof ServerPlayer thief && result.consumesAction()) {
				thief.getPersistentData().putLong(STEALTH, level.getGameTime() + 100);
				Progression.record(thief, Progression.Trial.STEALTH);
			}
			return result;
		}
		var stack = player.getItemInHand(hand);
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		// Blink needs tier 3, a grounded player who is not riding and not spectating, and no
		// running cooldown.
		if (!(player instanceof ServerPlayer thief) || !checkVocation(thief, "voleur") || StorageCommands.tier(thief) < 3 || thief.getCooldowns().isOnCooldown(stack)
				|| !thief.onGround() || thief.isPassenger() || thief.isSpectator()) return InteractionResult.FAIL;
		var destination = shadowDestination(thief.level(), thief, thief.getLookAngle());
		// Posting a teleport event lets other handlers veto the move; a veto gets the same message
		// as a blocked path.
		if (destination == null || NeoForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(thief, thief.level(), destination.x, destination.y, destination.z)).isCanceled()) {
			thief.sendOverlayMessage(Component.literal("Le passage d’ombre est obstrué."));
			return InteractionResult.FAIL;
		}
		var origin = thief.position();
		thief.teleportTo(destination.x, destination.y, destination.z);
		// Momentum is cleared so the player does not keep sliding after arriving.
		thief.setDeltaMovement(Vec3.ZERO);
		// The smoke rises from the starting point, 0.8 blocks up, roughly at body height.
		thief.level().sendParticles(ParticleTypes.SMOKE, origin.x, origin.y + 0.8, origin.z, 12, 0.3, 0.4, 0.3, 0.02);
		// The 240-tick cooldown applies only after a successful teleport; failures cost nothing.
		thief.getCooldowns().addCooldown(stack, 240);
		return InteractionResult.CONSUME;
	}

	// Walks forward in half-block steps until blocked; keeps the farthest spot at least 2 blocks away that has ground below.
	static Vec3 shadowDestination(ServerLevel level, ServerPlayer thief, Vec3 look) {
		// The look vector is flattened, so looking straight up or down leaves a zero vector that
		// fails the length test and yields null.
		var direction = new Vec3(look.x, 0, look.z).normalize();
		if (direction.lengthSqr() < .5) return null;
		Vec3 result = null;
		// At most 14 steps of half a block, reaching 7 blocks.
		for (double distance = .5; distance <= 7; distance += .5) {
			var offset = direction.scale(distance);
			var destination = thief.position().add(offset);
			var cell = BlockPos.containing(destination);
			var box = thief.getBoundingBox().move(offset);
			// The first unloaded cell, border crossing, protected cell, collision or fluid ends
			// the walk, so the path cannot pass through walls or water.
			if (!level.hasChunkAt(cell) || !level.getWorldBorder().isWithinBounds(box) || !level.mayInteract(thief, cell) || !level.noCollision(thief, box) || !level.getFluidState(cell).isEmpty()) break;
			// Lowering the box 0.12 blocks and finding a collision means there is ground
			// underneath. Steps at 0.5 to 1.5 are never kept, and the last grounded step before
			// the walk stops wins.
			if (distance >= 2 && !level.noCollision(thief, box.move(0, -.12, 0))) result = destination;
		}
		return result;
	}

	/**
	 * The direct-entity test limits the bonus to hits the player deals in person, so projectiles
	 * do not count; tier 2, active invisibility and positive damage are also required.
	 */
	static void backstab(LivingIncomingDamageEvent event) {
		if (!(event.getSource().getEntity() instanceof ServerPlayer thief) || event.getSource().getDirectEntity() != thief || CurseForms.transformed(thief)
				|| !thief.hasEffect(MobEffects.INVISIBILITY) || !"voleur".equals(StorageCommands.vocation(thief)) || StorageCommands.tier(thief) < 2
				|| event.getAmount() <= 0 || !fromBehind(thief, event.getEntity())) return;
		var data = thief.getPersistentData();
		// An expired or missing deadline stops here; removing it and the invisibility allows only
		// one bonus per stealth use.
		if (!data.contains(STEALTH) || thief.level().getGameTime() > data.getLongOr(STEALTH, 0)) return;
		data.remove(STEALTH);
		thief.removeEffect(MobEffects.INVISIBILITY);
		// A flat 3 is added regardless of the base amount.
		event.setAmount(event.getAmount() + 3);
		Progression.record(thief, Progression.Trial.BACKSTAB);
	}

	// True when the attacker stands behind the target, measured on the horizontal plane.
	private static boolean fromBehind(ServerPlayer thief, LivingEntity target) {
		var look = target.getLookAngle();
		var toAttacker = thief.position().subtract(target.position());
		// toAttacker points from the target to the player, so a target facing away gives a
		// negative dot product. The -0.55 limit means the attacker must be within about 57 degrees
		// of directly behind; an attacker straight above gives 0 and fails.
		return new Vec3(look.x, 0, look.z).normalize().dot(new Vec3(toAttacker.x, 0, toAttacker.z).normalize()) < -.55;
	}
}
