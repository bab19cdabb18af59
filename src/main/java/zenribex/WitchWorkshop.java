/*
 * Per-tick logic for a "sorcier" workshop Depot, active only while its owner is online in the same
 * level within 64 blocks, has that vocation and is not suppressed. The cauldron role brews a batch
 * every 120 ticks unless powered by redstone. The other role flips thresholdMet when anyone
 * without access comes within 4 blocks and tells neighbours to reread the output signal.
 */
package zenribex;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.Vec3;

final class WitchWorkshop {
	static final String CAULDRON = "alambic";
	static final String WARD = "garde_rituelle";

	static void tick(ServerLevel level, BlockPos pos, Depot workshop) {
		var owner = workshop.owner == null ? null : level.getServer().getPlayerList().getPlayer(workshop.owner);
		// The bound is compared as a squared distance, 64 * 64, so the owner must stay within 64
		// blocks.
		boolean active = owner != null && owner.level() == level && owner.isAlive() && owner.distanceToSqr(Vec3.atCenterOf(pos)) <= 64 * 64
				&& "sorcier".equals(StorageCommands.vocation(owner)) && !CurseRites.suppressed(owner);
		if (workshop.role().equals(CAULDRON)) {
			// Brewing happens at most once per 120 ticks, on ticks divisible by 120; a redstone
			// signal pauses it.
			if (active && level.getGameTime() % 120 == 0 && !level.hasNeighborSignal(pos)) brew(workshop);
			return;
		}
		// The ward emits a signal while someone without access is close by.
		boolean threat = active && level.players().stream().anyMatch(player -> player.isAlive() && !player.isSpectator() && player.distanceToSqr(Vec3.atCenterOf(pos)) <= 16
				&& !workshop.canUse(player));
		// Neighbours are notified only when the state changes, not every tick.
		if (threat != workshop.thresholdMet) {
			workshop.thresholdMet = threat;
			level.updateNeighbourForOutputSignal(pos, workshop.getBlockState().getBlock());
		}
	}

	/**
	 * Sugar is tried first, so with both reagents present a swiftness batch is made; the short
	 * circuit makes at most one batch per call.
	 */
	static boolean brew(Depot cauldron) {
		return brew(cauldron, Items.SUGAR, Potions.SWIFTNESS)
				|| brew(cauldron, Items.GOLDEN_CARROT, Potions.NIGHT_VISION);
	}

	private static boolean brew(Depot cauldron, Item reagent, Holder<Potion> effect) {
		var potion = new ItemStack(Items.POTION);
		potion.set(DataComponents.POTION_CONTENTS, new PotionContents(effect));
		// Each batch uses 3 bottles, 3 nether wart and 3 of the reagent, and yields 3 potions.
		return WorkshopBatch.craft(cauldron, List.of(Items.GLASS_BOTTLE, Items.NETHER_WART, reagent), 3, potion, 3);
	}

	/**
	 * Lists exactly the items the two recipes consume.
	 */
	static boolean accepts(ItemStack stack) {
		return stack.is(Items.GLASS_BOTTLE) || stack.is(Items.NETHER_WART) || stack.is(Items.SUGAR) || stack.is(Items.GOLDEN_CARROT);
	}
}
