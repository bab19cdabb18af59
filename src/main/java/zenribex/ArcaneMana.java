/*
 * Tracks each player's mana in persistent data as a stored balance plus the overworld game time of
 * the last spend, and regenerates it lazily when read; no stored balance means full mana.
 */
package zenribex;

import net.minecraft.server.level.ServerPlayer;

final class ArcaneMana {
	static final int MAX = 100;

	private static final String BALANCE = "ZenribexMana";
	private static final String UPDATED = "ZenribexManaUpdated";

	static int available(ServerPlayer mage) {
		var data = mage.getPersistentData();
		if (!data.contains(BALANCE)) return MAX;
		// One point of mana comes back every 12 ticks since the last spend, up to the maximum.
		long elapsed = Math.max(0L, time(mage) - data.getLongOr(UPDATED, 0L));
		// For example, a balance of 40 stored at tick 1000 and read at tick 1240: 240 / 12 = 20,
		// giving 60, capped at MAX.
		return (int) Math.min(MAX, Math.max(0, data.getIntOr(BALANCE, 0)) + elapsed / 12L);
	}

	static void spend(ServerPlayer mage, int cost) {
		var data = mage.getPersistentData();
		data.putInt(BALANCE, available(mage) - cost);
		// Resetting the timestamp drops any partial progress toward the next point.
		data.putLong(UPDATED, time(mage));
	}

	static void copy(ServerPlayer previous, ServerPlayer current) {
		var old = previous.getPersistentData();
		if (!old.contains(BALANCE)) return;
		var data = current.getPersistentData();
		data.putInt(BALANCE, old.getIntOr(BALANCE, 0));
		data.putLong(UPDATED, old.getLongOr(UPDATED, 0L));
	}

	private static long time(ServerPlayer mage) {
		return mage.level().getServer().overworld().getGameTime();
	}
}
