/*
 * Special arrows are tagged with their effect when fired by an archer whose tier reaches the
 * arrow's tier and who is not transformed; the impact handler later reads that tag. Marking arrows
 * make hit targets glow and grappling arrows pull the archer toward the block they strike. Charged
 * shots on enemies count toward progression.
 */
package zenribex;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

final class ArcherArrow extends ArrowItem {
	private static final String SPECIAL = "ZenribexArcherArrow";
	private final int tier;
	private final String effect;

	ArcherArrow(Item.Properties properties, int tier, String effect) {
		super(properties);
		this.tier = tier;
		this.effect = effect;
	}

	@Override
	public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, ItemStack bow) {
		var arrow = super.createArrow(level, ammo, shooter, bow);
		if (shooter instanceof ServerPlayer player && "archer".equals(StorageCommands.vocation(player))
				&& StorageCommands.tier(player) >= tier && !CurseForms.transformed(player)) {
			arrow.getPersistentData().putString(SPECIAL, effect);
			// Grappling arrows deal no damage.
			if ("grappin".equals(effect)) arrow.setBaseDamage(0.0);
		}
		return arrow;
	}

	static void impact(ProjectileImpactEvent event) {
		// Vocation and transformation are checked again at impact, so a change since firing
		// disables the effect.
		if (!(event.getProjectile() instanceof AbstractArrow arrow)
				|| !(arrow.getOwner() instanceof ServerPlayer archer) || !archer.isAlive()
				|| arrow.level().isClientSide() || CurseForms.transformed(archer)
				|| !"archer".equals(StorageCommands.vocation(archer))) return;
		String effect = arrow.getPersistentData().getStringOr(SPECIAL, "");
		// Counted for any crit arrow that hits an Enemy, tagged or not.
		if (arrow.isCritArrow() && event.getRayTraceResult() instanceof EntityHitResult shot
				&& shot.getEntity() instanceof Enemy) {
			Progression.record(archer, Progression.Trial.CHARGED_SHOT);
		}
		// Players are marked only when the archer may harm them; the glow lasts 200 ticks for a
		// crit arrow, otherwise 100.
		if ("marque".equals(effect) && event.getRayTraceResult() instanceof EntityHitResult hit
				&& hit.getEntity() instanceof LivingEntity target
				&& (!(target instanceof ServerPlayer other) || archer.canHarmPlayer(other))) {
			if (target.addEffect(new MobEffectInstance(MobEffects.GLOWING,
					arrow.isCritArrow() ? 200 : 100), archer) && target instanceof Enemy) {
				Progression.record(archer, Progression.Trial.MARKED_SHOT);
			}
		} else if ("grappin".equals(effect)) {
			// The pull needs a block hit in the archer's level within 24 blocks, with the archer
			// not riding, gliding or spectating.
			if (event.getRayTraceResult() instanceof BlockHitResult blockHit
					&& archer.level() == arrow.level()
					&& archer.distanceToSqr(blockHit.getLocation()) <= 24.0 * 24.0
					&& !archer.isPassenger() && !archer.isFallFlying() && !archer.isSpectator()) {
				Vec3 vector = blockHit.getLocation().subtract(archer.position());
				// Nothing happens under 2 blocks away; otherwise the archer moves at speed 1.25
				// toward the hit plus 0.19 upward, and the fall distance is reset.
				if (vector.lengthSqr() >= 4.0) {
					archer.setDeltaMovement(vector.normalize().scale(1.25).add(0.0, 0.19, 0.0));
					archer.fallDistance = 0.0;
					archer.syncVelocity = true;
				}
			}
			// A grappling arrow is always cancelled and removed on impact, even when it hits an
			// entity or pulls nobody.
			event.setCanceled(true);
			arrow.discard();
		}
	}
}
