/*
 * A "guerrier" tool that grants resistance for 100 ticks on a 240-tick cooldown and, from tier 3,
 * 60 ticks of resistance to nearby allies. blocked and riposte work as a pair through persistent
 * data. A shield block at tier 2 records the attacker and a 50-tick window, and the guard's next
 * direct hit on that attacker consumes the record, adding 2 damage if it lands in time.
 */
package zenribex;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

final class WarriorGuard extends VocationTool {
	/**
	 * Persistent-data key for the UUID of the attacker whose blow was blocked.
	 */
	private static final String TARGET = "ZenribexRiposteTarget";
	/**
	 * Persistent-data key for the last game tick at which the riposte still counts.
	 */
	private static final String UNTIL = "ZenribexRiposteUntil";

	WarriorGuard(Properties properties) {
		super(properties, "guerrier", 240, MobEffects.RESISTANCE, 100);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		var result = super.use(level, player, hand);
		// Allies are buffed only when the guard's own effect was actually applied.
		if (!result.consumesAction() || !(player instanceof ServerPlayer guard) || StorageCommands.tier(guard) < 3) return result;
		for (var ally : guard.level().players()) {
			// 36 is 6 squared, so allies within 6 blocks qualify.
			if (ally == guard || !ally.isAlive() || ally.isSpectator() || ally.distanceToSqr(guard) > 36) continue;
			// With no team, any other teamless player counts as an ally; with a team, isAlliedTo
			// decides.
			boolean same = guard.getTeam() == null ? ally.getTeam() == null : guard.isAlliedTo(ally);
			if (same) ally.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 60), guard);
		}
		return result;
	}

	static void blocked(LivingShieldBlockEvent event) {
		// Only blows whose direct source is the attacker arm a riposte, so projectiles do not.
		if (!event.getBlocked() || event.getBlockedDamage() <= 0 || !(event.getEntity() instanceof ServerPlayer guard)
				|| !"guerrier".equals(StorageCommands.vocation(guard)) || StorageCommands.tier(guard) < 2
				|| CurseForms.transformed(guard) || !(event.getDamageSource().getEntity() instanceof LivingEntity target)
				|| event.getDamageSource().getDirectEntity() != target) return;
		var data = guard.getPersistentData();
		// A new block overwrites the stored target, so only one target is armed at a time.
		data.store(TARGET, UUIDUtil.CODEC, target.getUUID());
		data.putLong(UNTIL, guard.level().getGameTime() + 50);
		guard.sendOverlayMessage(Component.literal("Riposte prête contre " + target.getName().getString()));
	}

	static void riposte(LivingIncomingDamageEvent event) {
		if (!(event.getSource().getEntity() instanceof ServerPlayer guard) || event.getSource().getDirectEntity() != guard || CurseForms.transformed(guard)
				|| !"guerrier".equals(StorageCommands.vocation(guard))) return;
		var data = guard.getPersistentData();
		// Hits on any other entity leave the record untouched; a hit on the stored target always
		// consumes it, even after the window has closed.
		if (data.read(TARGET, UUIDUtil.CODEC).isEmpty() || !data.read(TARGET, UUIDUtil.CODEC).orElseThrow().equals(event.getEntity().getUUID())) return;
		data.remove(TARGET);
		// If the block came at tick 1000, the window ends at 1050; a hit at 1050 gets the bonus
		// and one at 1051 does not.
		if (guard.level().getGameTime() <= data.getLongOr(UNTIL, 0) && event.getAmount() > 0) {
			event.setAmount(event.getAmount() + 2);
			Progression.record(guard, Progression.Trial.SHIELD_RIPOSTE);
		}
		data.remove(UNTIL);
	}
}
