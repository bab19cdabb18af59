/*
 * Turns a written book into a castable spell. Pages write an effect and a shape into the book's
 * custom data, and a sneaking right-click reads them back as a Spell. It checks vocation, tier,
 * mana and cooldown before casting. Right-clicking an arcane beacon stores its position and
 * dimension in the same data, so the Passage spell can later send the caster back there. Mana is
 * charged and the cooldown applied only after a cast succeeds, so a failed cast costs nothing.
 */
package zenribex;

import zenribex.ArcanePage.Inscription;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

final class ArcaneBook extends WrittenBookItem {
	private static final String EFFECT = "ZenribexArcaneEffect";
	private static final String SHAPE = "ZenribexArcaneShape";
	/**
	 * Reach in blocks of the look ray used by beam and light spells.
	 */
	private static final int RANGE = 12;

	ArcaneBook(Item.Properties properties) {
		super(properties);
	}

	/**
	 * A pairing casts only when compatible(); cost is in mana and cooldown in ticks. For example,
	 * PULSE with BEAM is allowed, costs 20 mana and leaves a 22-tick cooldown, while AEGIS costs
	 * 25 on SELF but 32 when aimed as a BEAM.
	 */
	private record Spell(Inscription effect, Inscription shape) {
		boolean compatible() {
			return switch (effect) {
				case AEGIS -> shape == Inscription.SELF || shape == Inscription.BEAM;
				case LIGHT, PULSE -> shape == Inscription.BEAM;
				case PASSAGE -> shape == Inscription.BEACON;
				default -> false;
			};
		}

		int cost() {
			return switch (effect) {
				case AEGIS -> shape == Inscription.SELF ? 25 : 32;
				case LIGHT -> 12;
				case PULSE -> 20;
				case PASSAGE -> 40;
				default -> 0;
			};
		}

		int cooldown() {
			return switch (effect) {
				case AEGIS -> 160;
				case PASSAGE -> 120;
				default -> 22;
			};
		}
	}

	/**
	 * Effect pages and shape pages write to separate keys, so a book holds at most one of each and
	 * a new page of the same kind replaces the old one. The tag is a copy, so it must be set back
	 * on the stack for the change to stick.
	 */
	static void inscribe(ItemStack book, Inscription page) {
		CompoundTag tag = data(book);
		tag.putString(page.effect ? EFFECT : SHAPE, page.id);
		book.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	/**
	 * Missing pages show their fallbacks because read substitutes AEGIS and SELF; an incompatible
	 * pair shows a warning instead of a cost.
	 */
	static Component description(ItemStack book) {
		var spell = read(book);
		return Component.translatable("item.zenribex." + spell.effect.registryName())
				.append(" · ")
				.append(Component.translatable("item.zenribex." + spell.shape.registryName()))
				.append(spell.compatible() ? " · " + spell.cost() + " mana" : " · combinaison incompatible");
	}

	private static CompoundTag data(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
	}

	/**
	 * A key that is missing, or that names a page of the wrong kind, falls back, so a blank book
	 * reads as AEGIS with SELF.
	 */
	private static Spell read(ItemStack stack) {
		var tag = data(stack);
		return new Spell(Inscription.read(tag.getStringOr(EFFECT, ""), true, Inscription.AEGIS),
				Inscription.read(tag.getStringOr(SHAPE, ""), false, Inscription.SELF));
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		BlockPos beacon = context.getClickedPos();
		// Any other block is left to the normal item handling.
		if (!level.getBlockState(beacon).is(Zenribex.ARCANE_BEACON.get())) return InteractionResult.PASS;
		// The client answers at once without running the checks; binding happens only on the
		// server.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		// Binding needs the mage vocation, at least tier 3 and permission to interact at the
		// beacon position.
		if (!(context.getPlayer() instanceof ServerPlayer mage)
				|| !VocationTool.checkVocation(mage, "mage")
				|| StorageCommands.tier(mage) < 3
				|| !level.mayInteract(mage, beacon)) return InteractionResult.FAIL;

		ItemStack book = context.getItemInHand();
		CompoundTag tag = data(book);
		// The position is stored as a packed long with the dimension id beside it; passage
		// compares the dimension before unpacking the position.
		tag.putLong("ZenribexArcaneBeacon", beacon.asLong());
		tag.putString("ZenribexArcaneDimension", level.dimension().identifier().toString());
		book.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		mage.sendOverlayMessage(Component.literal("Balise liée au livre."));
		return InteractionResult.CONSUME;
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		// Without sneaking the book behaves as a readable book and never casts.
		if (!player.isShiftKeyDown()) {
			if (player instanceof ServerPlayer reader && reader.getItemInHand(hand).has(DataComponents.WRITTEN_BOOK_CONTENT)) {
				reader.connection.send(new ClientboundOpenBookPacket(hand));
			}
			return super.use(level, player, hand);
		}
		ItemStack book = player.getItemInHand(hand);
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		if (!(player instanceof ServerPlayer mage)
				|| !VocationTool.checkVocation(mage, "mage")
				|| mage.getCooldowns().isOnCooldown(book)) return InteractionResult.FAIL;

		Spell spell = read(book);
		int tier = StorageCommands.tier(mage);
		// The required tier is the higher of the two pages' tiers: LIGHT with BEAM needs tier 2,
		// while PASSAGE with BEACON needs tier 3.
		if (!spell.compatible() || tier < Math.max(spell.effect.tier, spell.shape.tier)) {
			return fail(mage, book, "Ce sort demande une autre combinaison de pages ou un palier supérieur.");
		}
		if (ArcaneMana.available(mage) < spell.cost()) {
			return fail(mage, book, "Mana insuffisant pour ce sort.");
		}
		// Casting runs before spending, so if it finds no target, no mana is spent and no cooldown
		// is set.
		if (!cast(mage, book, spell)) {
			return fail(mage, book, "Le sort ne trouve aucune cible valable.");
		}
		ArcaneMana.spend(mage, spell.cost());
		if (spell.effect == Inscription.AEGIS && spell.shape == Inscription.SELF) {
			Progression.record(mage, Progression.Trial.FIRST_AEGIS);
		}
		if (spell.shape == Inscription.BEAM) {
			Progression.record(mage, Progression.Trial.ARCANE_RAY);
		}
		mage.getCooldowns().addCooldown(book, spell.cooldown());
		// Sent after spend, so it shows the balance that remains.
		mage.sendOverlayMessage(Component.literal("Mana " + ArcaneMana.available(mage) + "/" + ArcaneMana.MAX));
		return InteractionResult.CONSUME;
	}

	/**
	 * Dispatches on the effect. PASSAGE uses the stored beacon and AEGIS on SELF shields the
	 * caster. Every other pairing traces a RANGE-block ray from the eyes along the look direction,
	 * which stops at the first colliding block and ignores fluids.
	 */
	private static boolean cast(ServerPlayer mage, ItemStack book, Spell spell) {
		if (spell.effect == Inscription.PASSAGE) return passage(mage, data(book));
		if (spell.effect == Inscription.AEGIS && spell.shape == Inscription.SELF) return protect(mage, mage);

		Vec3 start = mage.getEyePosition();
		Vec3 end = start.add(mage.getLookAngle().scale(RANGE));
		ServerLevel level = mage.level();
		BlockHitResult block = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, mage));
		if (spell.effect == Inscription.LIGHT) {
			return block.getType() == HitResult.Type.BLOCK && light(mage, block);
		}

		// The entity search ends at the block hit, or at the ray's end if nothing was hit, so
		// targets behind a wall are not reached; the search box spans the ray, inflated by one
		// block.
		Vec3 limit = block.getLocation();
		var entity = ProjectileUtil.getEntityHitResult(mage, start, limit,
				mage.getBoundingBox().expandTowards(limit.subtract(start)).inflate(1.0),
				candidate -> candidate instanceof LivingEntity living && living.isAlive() && !living.isSpectator(),
				start.distanceToSqr(limit));
		if (entity == null || !(entity.getEntity() instanceof LivingEntity target)) return false;
		// A beamed aegis lands only on players: allied to a caster who has a team, or teamless
		// when the caster is teamless.
		if (spell.effect == Inscription.AEGIS) {
			return target instanceof ServerPlayer ally
					&& (mage.getTeam() == null ? ally.getTeam() == null : mage.isAlliedTo(ally))
					&& protect(mage, ally);
		}
		// A pulse harms only Enemy mobs, dealing 5 indirect magic damage; if the hurt is refused,
		// the cast fails.
		if (!(target instanceof Enemy)
				|| !target.hurtServer(mage.level(), mage.damageSources().indirectMagic(mage, mage), 5.0F)) return false;
		Vec3 travel = entity.getLocation().subtract(start);
		// Seven END_ROD particles mark evenly spaced points from the eyes to the hit point, the
		// last one at the hit itself.
		for (int step = 1; step <= 7; step++) {
			Vec3 point = start.add(travel.scale(step / 7.0));
			level.sendParticles(ParticleTypes.END_ROD, point.x, point.y, point.z, 1, 0, 0, 0, 0);
		}
		return true;
	}

	/**
	 * Fails while the target already has absorption, so shields do not stack and no mana is taken;
	 * the effect lasts 160 ticks.
	 */
	private static boolean protect(ServerPlayer mage, ServerPlayer target) {
		return !target.hasEffect(MobEffects.ABSORPTION)
				&& target.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 160), mage);
	}

	private static boolean light(ServerPlayer mage, BlockHitResult hit) {
		ServerLevel world = mage.level();
		// The light goes into the block next to the struck face.
		BlockPos pos = hit.getBlockPos().relative(hit.getDirection());
		BlockState state = Zenribex.ARCANE_LIGHT.get().defaultBlockState();
		if (!world.hasChunkAt(pos) || !world.mayInteract(mage, pos)
				|| !world.isEmptyBlock(pos) || !state.canSurvive(world, pos)) return false;
		// The snapshot is taken before placing, so a cancelled place event can restore the
		// previous block; the event reports the struck block as the one placed against.
		BlockSnapshot snapshot = BlockSnapshot.create(world.dimension(), world, pos);
		if (!world.setBlockAndUpdate(pos, state)) return false;
		if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, world.getBlockState(hit.getBlockPos()),
				mage)).isCanceled()) {
			snapshot.restore();
			return false;
		}
		world.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5,
				8, 0.2, 0.15, 0.2, 0.02);
		return true;
	}

	private static boolean passage(ServerPlayer mage, CompoundTag tag) {
		ServerLevel world = mage.level();
		// Requires a bound beacon in the caster's current dimension, with the caster neither
		// riding nor gliding.
		if (!tag.contains("ZenribexArcaneBeacon") || mage.isPassenger() || mage.isFallFlying()
				|| !world.dimension().identifier().toString().equals(tag.getStringOr("ZenribexArcaneDimension", ""))) return false;
		BlockPos beacon = BlockPos.of(tag.getLongOr("ZenribexArcaneBeacon", 0L));
		// The caster must be within 16 blocks of the beacon centre (squared distance 256), and the
		// beacon block must still be there.
		if (mage.distanceToSqr(Vec3.atCenterOf(beacon)) > 16.0 * 16.0
				|| !world.hasChunkAt(beacon) || !world.mayInteract(mage, beacon.above())
				|| !world.getBlockState(beacon).is(Zenribex.ARCANE_BEACON.get())) return false;
		// The destination is the top-centre of the beacon. The caster's bounding box is shifted
		// there to test the world border, collisions and fluid in the block above, and the
		// teleport event may still cancel the move.
		Vec3 destination = Vec3.atBottomCenterOf(beacon.above());
		var box = mage.getBoundingBox().move(destination.subtract(mage.position()));
		if (!world.getWorldBorder().isWithinBounds(box) || !world.noCollision(mage, box)
				|| !world.getFluidState(beacon.above()).isEmpty()
				|| NeoForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(mage, world,
				destination.x, destination.y, destination.z)).isCanceled()) return false;
		mage.teleportTo(destination.x, destination.y, destination.z);
		// Motion is cleared so the caster does not keep moving after arrival.
		mage.setDeltaMovement(Vec3.ZERO);
		return true;
	}

	/**
	 * Always returns FAIL after the overlay message; callers use it before any mana or cooldown
	 * change.
	 */
	private static InteractionResult fail(ServerPlayer mage, ItemStack book, String message) {
		mage.sendOverlayMessage(Component.literal(message));
		return InteractionResult.FAIL;
	}
}
