/*
 * Decides whether a player may take a crafting result. Items outside the "zenribex" namespace, and
 * any result for a creative player, are always allowed. Depot blocks are gated by their role and
 * vocation, and other items by a fixed table that maps item paths to vocations.
 */
package zenribex;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class VocationRecipes {
	private VocationRecipes() {
	}

	/**
	 * A null player passes only for items that need no vocation.
	 */
	public static boolean permits(@Nullable ServerPlayer player, ItemStack result) {
		var identifier = BuiltInRegistries.ITEM.getKey(result.getItem());
		if (!"zenribex".equals(identifier.getNamespace()) || player != null && player.isCreative()) return true;
		if (result.getItem() instanceof BlockItem block && block.getBlock() instanceof DepotBlock depot) {
			// Roles other than these three fall through to the path table below.
			switch (depot.role) {
				case "coffre", "depot" -> {
					return player != null && depot.vocation.equals(StorageCommands.vocation(player));
				}
				case "terminal" -> {
					// A "terminal" also needs tier 3.
					return player != null && depot.vocation.equals(StorageCommands.vocation(player)) && StorageCommands.tier(player) >= 3;
				}
				default -> {
				}
			}
		}
		String vocation = switch (identifier.getPath()) {
			case "boussole_de_guet", "fibule_de_voleur", "voleur_alarme" -> "voleur";
			case "archer_borne", "archer_empennage", "carquois_du_rivage", "fleche_de_marque", "fleche_grappin" -> "archer";
			case "guerrier_forge", "guerrier_treuil", "ecusson_de_garde", "plaque_de_renfort" -> "guerrier";
			case "demoniste_stele", "demoniste_gravure", "autel_de_pacte", "dague_de_pacte", "demoniste_pacte" -> "demoniste";
			case "baguette_florale", "fee_jardiniere" -> "fee";
			case "sorcier_alambic", "sorcier_garde_rituelle", "baton_rituel" -> "sorcier";
			case "mage_scriptorium", "mage_balise", "mage_lentille", "page_ancrage", "page_egide", "page_impulsion", "page_lumiere", "page_passage", "page_rappel", "page_rayon" -> "mage";
			// An empty vocation marks the item as free for everyone.
			default -> "";
		};
		// A gated item needs a matching vocation and no suppression from CurseRites.
		return vocation.isEmpty() || player != null && vocation.equals(StorageCommands.vocation(player)) && !CurseRites.suppressed(player);
	}
}
