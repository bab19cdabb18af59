/*
 * Each page carries one Inscription. Effects and shapes share the enum, told apart by the effect
 * flag, and tier is the caster tier the page needs.
 */
package zenribex;

import net.minecraft.world.item.Item;

final class ArcanePage extends Item {
	enum Inscription {
		AEGIS("egide", true, 1),
		LIGHT("lumiere", true, 2),
		PULSE("impulsion", true, 2),
		PASSAGE("passage", true, 3),
		SELF("ancrage", false, 1),
		BEAM("rayon", false, 2),
		BEACON("rappel", false, 3);

		final String id;
		final boolean effect;
		final int tier;

		Inscription(String id, boolean effect, int tier) {
			this.id = id;
			this.effect = effect;
			this.tier = tier;
		}

		String registryName() {
			return "page_" + id;
		}

		/**
		 * Matches both id and kind, so an effect id read as a shape returns the fallback.
		 */
		static Inscription read(String id, boolean effect, Inscription fallback) {
			for (var value : values()) {
				if (value.id.equals(id) && value.effect == effect) return value;
			}
			return fallback;
		}
	}

	final Inscription inscription;

	ArcanePage(Item.Properties properties, Inscription inscription) {
		super(properties);
		this.inscription = inscription;
	}
}
