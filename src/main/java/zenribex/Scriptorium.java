/*
 * A block that, when a "mage" player holding a spellbook in the main hand and an ArcanePage in the
 * off hand uses it, writes the page's inscription into the book and shows the book's new
 * description. The player's tier must reach the inscription's tier, and assembled checks that the
 * required neighbouring blocks surround it.
 */
package zenribex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

final class Scriptorium extends Block {
	Scriptorium(Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// These checks run on both sides so the client and server agree; TRY_WITH_EMPTY_HAND lets
		// other handling proceed when the items are wrong.
		if (hand != InteractionHand.MAIN_HAND || !held.is(Zenribex.SPELLBOOK.get()) || !(player.getOffhandItem().getItem() instanceof ArcanePage page)) return InteractionResult.TRY_WITH_EMPTY_HAND;
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		// The tier gate compares the player's tier with the page's, so a tier 2 player cannot
		// inscribe a tier 3 page.
		if (!(player instanceof ServerPlayer mage) || !VocationTool.checkVocation(mage, "mage") || !level.mayInteract(mage, pos) || StorageCommands.tier(mage) < page.inscription.tier) return InteractionResult.FAIL;
		if (!assembled(level, pos, page.inscription.tier)) {
			mage.sendOverlayMessage(Component.literal("Le scriptorium exige un pupitre, une bibliothèque et une lentille pour l’expertise."));
			return InteractionResult.FAIL;
		}
		// The held stack itself is changed, so the book in hand carries the new inscription.
		ArcaneBook.inscribe(held, page.inscription);
		mage.sendOverlayMessage(ArcaneBook.description(held));
		return InteractionResult.CONSUME;
	}

	// Needs a lectern and a bookshelf beside it; from tier 3 on, an arcane lens too.
	private static boolean assembled(Level level, BlockPos pos, int tier) {
		boolean lectern = false;
		boolean shelf = false;
		// Below tier 3 the lens starts as satisfied, so only tier 3 and higher pages need one.
		boolean lens = tier < 3;
		for (var direction : Direction.Plane.HORIZONTAL) {
			var neighbor = pos.relative(direction);
			// Neighbours in unloaded chunks are skipped rather than loaded, so they count as
			// missing.
			if (!level.hasChunkAt(neighbor)) continue;
			var state = level.getBlockState(neighbor);
			// Only the four horizontal neighbours are checked, and each requirement is met by any
			// one of them, so at most four blocks can take part.
			lectern |= state.is(Blocks.LECTERN);
			shelf |= state.is(Blocks.BOOKSHELF) || state.is(Blocks.CHISELED_BOOKSHELF);
			lens |= state.is(Zenribex.ARCANE_LENS.get());
		}
		return lectern && shelf && lens;
	}
}
