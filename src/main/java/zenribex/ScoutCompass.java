/*
 * A single-stack item that, on the server, lets a "voleur" player find the closest living hostile
 * mob inside a radius that grows with their tier. It reports that mob's compass quarter, a height
 * hint and a rounded distance in the action bar, then starts a 160-tick cooldown whether or not
 * anything was found.
 */
package zenribex;

import java.util.Comparator;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

final class ScoutCompass extends Item {
	ScoutCompass(Properties properties) {
		super(properties.stacksTo(1));
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		var stack = player.getItemInHand(hand);
		// The client only reports success so the hand swings; the search and the messages run on
		// the server.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		// checkVocation sends its own overlay message when it fails, so this branch adds none.
		if (!(player instanceof ServerPlayer thief) || !VocationTool.checkVocation(thief, "voleur") || thief.getCooldowns().isOnCooldown(stack)) return InteractionResult.FAIL;
		// For example, tier 0 gives 6 blocks and tier 2 gives 18.
		int range = 6 * (1 + StorageCommands.tier(thief));
		var threat = nearestThreat(level, thief, range);
		if (threat == null) {
			thief.sendOverlayMessage(Component.literal("Aucune créature hostile à moins de " + range + " blocs."));
		} else {
			var direction = threat.position().subtract(thief.position());
			// The offset's height is dropped here so the quarter is chosen on the horizontal plane
			// alone; the default arm covers the vertical directions, which the switch must still
			// handle.
			String quarter = switch (Direction.getApproximateNearest(direction.x, 0, direction.z)) {
				case NORTH -> "au nord";
				case SOUTH -> "au sud";
				case EAST -> "à l’est";
				case WEST -> "à l’ouest";
				default -> "près de toi";
			};
			// When the mob is less than one block away horizontally (squared distance under 1),
			// any quarter would be noise, so this overrides it.
			if (direction.horizontalDistanceSqr() < 1) quarter = "près de toi";
			// Height differences of up to 2 blocks are ignored; a mob 3 blocks above gets ", plus
			// haut" appended.
			if (Math.abs(direction.y) > 2) quarter += direction.y > 0 ? ", plus haut" : ", plus bas";
			// A mob 0.4 blocks away rounds to 0, so Math.max shows it as 1.
			thief.sendOverlayMessage(Component.literal("Une présence hostile " + quarter + " · environ " + Math.max(1, Math.round(direction.length())) + " blocs."));
		}
		thief.getCooldowns().addCooldown(stack, 160);
		return InteractionResult.CONSUME;
	}

	/**
	 * The inflated box is a cube, so the predicate trims it to a sphere of the same radius; both
	 * the filter and the minimum use squared distances, and null is returned when nothing
	 * qualifies.
	 */
	static Mob nearestThreat(Level level, Player scout, int range) {
		return level.getEntitiesOfClass(Mob.class, scout.getBoundingBox().inflate(range), mob -> mob instanceof Enemy && mob.isAlive() && mob.distanceToSqr(scout) <= range * range).stream()
				.min(Comparator.comparingDouble(scout::distanceToSqr)).orElse(null);
	}
}
