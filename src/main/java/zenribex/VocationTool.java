/*
 * A base item for vocation tools. On the server it checks the vocation, that the effect is not
 * already active and that no cooldown is running, then applies the effect for its duration and
 * starts the cooldown. checkVocation is shared with other tools and explains each refusal in the
 * action bar.
 */
package zenribex;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

class VocationTool extends Item {
	private final String vocation;
	/**
	 * Cooldown length in ticks, started on each successful use.
	 */
	private final int cooldown;
	private final Holder<MobEffect> effect;
	/**
	 * Effect duration in ticks.
	 */
	private final int duration;

	VocationTool(Properties properties, String vocation, int cooldown, Holder<MobEffect> effect, int duration) {
		super(properties.stacksTo(1));
		this.vocation = vocation;
		this.cooldown = cooldown;
		this.effect = effect;
		this.duration = duration;
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		var stack = player.getItemInHand(hand);
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		// Refusing while the effect is active stops a use from refreshing the effect early.
		if (!(player instanceof ServerPlayer serverPlayer) || !checkVocation(serverPlayer, vocation) || player.hasEffect(effect) || player.getCooldowns().isOnCooldown(stack))
			return InteractionResult.FAIL;
		player.addEffect(new MobEffectInstance(effect, duration));
		player.getCooldowns().addCooldown(stack, cooldown);
		return InteractionResult.CONSUME;
	}

	/**
	 * Suppression is checked before the vocation, so a suppressed player with the right vocation
	 * still sees the suspension message; each failure sends exactly one message.
	 */
	static boolean checkVocation(ServerPlayer player, String vocation) {
		if (CurseRites.suppressed(player)) {
			player.sendOverlayMessage(Component.literal("Ta vocation est suspendue jusqu’à purification."));
			return false;
		}
		if (vocation.equals(StorageCommands.vocation(player))) return true;
		player.sendOverlayMessage(Component.literal("Cet outil exige la vocation " + vocation + "."));
		return false;
	}
}
