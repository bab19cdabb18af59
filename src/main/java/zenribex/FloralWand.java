/*
 * A wand for the "fee" vocation whose powers depend on the off-hand item and on how it is used. A
 * sneaking main-hand use with a dew flower on a top face opens a floral refuge, with a vine on a
 * side face it grows vines, and with bone meal on a dandelion it grows a dew bloom. A vine used on
 * a mob slows it, and a plain use with a dew flower heals nearby players. Each power checks the
 * vocation, the tier and the item cooldown on the server, uses up one off-hand item outside
 * creative mode, and then starts the cooldown. All other uses are handed to VocationTool.
 */
package zenribex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

final class FloralWand extends VocationTool {
    FloralWand(Item.Properties properties) {
        super(properties, "fee", 180, MobEffects.REGENERATION, 100);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var level = context.getLevel();
        BlockPos origin = context.getClickedPos();
        // The checks run in order and the first match wins; a use that matches none returns PASS.
        if (context.getHand() == InteractionHand.MAIN_HAND
                && context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
                && context.getPlayer().getOffhandItem().is(Zenribex.DEW_FLOWER.get())
                && context.getClickedFace() == Direction.UP) {
            return createRefuge(context);
        }
        if (context.getHand() == InteractionHand.MAIN_HAND
                && context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
                && context.getPlayer().getOffhandItem().is(Items.VINE)
                && context.getClickedFace().getAxis().isHorizontal()) {
            return growVines(context);
        }
        if (context.getHand() == InteractionHand.MAIN_HAND
                && context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
                && context.getPlayer().getOffhandItem().is(Items.BONE_MEAL)
                && level.getBlockState(origin).is(Blocks.DANDELION)) {
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            // The bloom needs tier 2. The cooldown is keyed on this item, so every power of the
            // wand shares it.
            if (!(context.getPlayer() instanceof ServerPlayer player)
                    || !checkVocation(player, "fee")
                    || StorageCommands.tier(player) < 2
                    || player.getCooldowns().isOnCooldown(new ItemStack(this))) {
                return InteractionResult.FAIL;
            }
            // A poppy on one side of the dandelion blooms on the opposite side
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos pollen = origin.relative(direction);
                BlockPos destination = origin.relative(direction.getOpposite());
                // Both positions must be in loaded chunks. The destination must be empty, open to
                // this player, and allowed for item use.
                if (level.hasChunkAt(pollen) && level.hasChunkAt(destination)
                        && level.getBlockState(pollen).is(Blocks.POPPY)
                        && level.isEmptyBlock(destination) && level.mayInteract(player, destination)
                        && player.mayUseItemAt(destination, Direction.UP, context.getItemInHand())) {
                    BlockState flower = Zenribex.DEW_BLOOM.get().defaultBlockState();
                    // The bloom must be able to survive at the destination, and bone meal and the
                    // cooldown are spent only after placePlant succeeds.
                    if (flower.canSurvive(level, destination)
                            && placePlant(player, destination, destination.below(), flower)) {
                        if (!player.isCreative()) {
                            player.getOffhandItem().shrink(1);
                        }
                        player.getCooldowns().addCooldown(new ItemStack(this), 100);
                        Progression.record(player, Progression.Trial.FLORAL_CROSS);
                        return InteractionResult.CONSUME;
                    }
                }
            }
            // No side matched or the placement failed, so nothing is consumed and no cooldown
            // starts.
            return InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }

    private InteractionResult createRefuge(UseOnContext context) {
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // The refuge needs tier 3 and is centred on the block above the clicked one.
        // FloralRefuge.create makes the remaining placement checks.
        if (!(context.getPlayer() instanceof ServerPlayer fairy)
                || !checkVocation(fairy, "fee")
                || StorageCommands.tier(fairy) < 3
                || fairy.getCooldowns().isOnCooldown(new ItemStack(this))
                || !FloralRefuge.create(fairy, context.getClickedPos().above())) {
            return InteractionResult.FAIL;
        }
        if (!fairy.isCreative()) {
            fairy.getOffhandItem().shrink(1);
        }
        // This power's cooldown is 400 ticks.
        fairy.getCooldowns().addCooldown(new ItemStack(this), 400);
        return InteractionResult.CONSUME;
    }

    private InteractionResult growVines(UseOnContext context) {
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getPlayer() instanceof ServerPlayer fairy)
                || !checkVocation(fairy, "fee")
                || StorageCommands.tier(fairy) < 2
                || fairy.getCooldowns().isOnCooldown(new ItemStack(this))) {
            return InteractionResult.FAIL;
        }
        ServerLevel level = fairy.level();
        Direction face = context.getClickedFace();
        BlockPos support = context.getClickedPos();
        // The vine is attached on the side facing the support. Clicking a block's north face
        // places the vine north of it, attached on its south side.
        BlockState vine = Blocks.VINE.defaultBlockState()
                .setValue(VineBlock.getPropertyForFace(face.getOpposite()), true);
        int grown = 0;
        // Places up to four vines down the column beside the support, each attached to the support
        // block at that depth, and stops at the first position that fails. If two are placed
        // before a blocked spot, grown is 2 and only one vine item is used.
        for (int depth = 0; depth < 4; depth++) {
            BlockPos position = support.below(depth).relative(face);
            if (!level.hasChunkAt(position) || !level.isInWorldBounds(position)
                    || !level.isEmptyBlock(position) || !level.mayInteract(fairy, position)
                    || !fairy.mayUseItemAt(position, face, context.getItemInHand())
                    || !vine.canSurvive(level, position)
                    || !placePlant(fairy, position, support.below(depth), vine)) {
                break;
            }
            grown++;
        }
        // Fails at no cost only when not even the top vine could be placed.
        if (grown == 0) {
            return InteractionResult.FAIL;
        }
        if (!fairy.isCreative()) {
            fairy.getOffhandItem().shrink(1);
        }
        fairy.getCooldowns().addCooldown(new ItemStack(this), 100);
        return InteractionResult.CONSUME;
    }

    /**
     * Places the plant directly and then posts a placement event that treats the support block as
     * the block placed against. A cancelled event, or an exception thrown during the placement,
     * restores the snapshot taken beforehand.
     */
    private static boolean placePlant(ServerPlayer player, BlockPos position, BlockPos support, BlockState plant) {
        ServerLevel level = player.level();
        var snapshot = BlockSnapshot.create(level.dimension(), level, position);
        boolean capturing = level.captureBlockSnapshots;
        // Snapshot capturing is switched off so the block is set straight away, and finally
        // restores the previous flag on every path.
        level.captureBlockSnapshots = false;
        try {
            if (!level.setBlockAndUpdate(position, plant)) {
                return false;
            }
            if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(
                    snapshot, level.getBlockState(support), player)).isCanceled()) {
                snapshot.restore();
                return false;
            }
            return true;
        } catch (RuntimeException error) {
            snapshot.restore();
            throw error;
        } finally {
            level.captureBlockSnapshots = capturing;
        }
    }

    @Override
    public InteractionResult interactLivingEntity(
            ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only Mob targets qualify, so players are never slowed.
        if (hand != InteractionHand.MAIN_HAND || !(target instanceof Mob)
                || !player.getOffhandItem().is(Items.VINE)) {
            return InteractionResult.PASS;
        }
        if (player.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer fairy)
                || !checkVocation(fairy, "fee")
                || StorageCommands.tier(fairy) < 2
                || fairy.getCooldowns().isOnCooldown(new ItemStack(this))) {
            return InteractionResult.FAIL;
        }
        // Slowness at amplifier 2 lasts 80 ticks. If the target refuses the effect, nothing is
        // consumed and no cooldown starts.
        if (!target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 2), fairy)) {
            return InteractionResult.FAIL;
        }
        if (!fairy.isCreative()) {
            fairy.getOffhandItem().shrink(1);
        }
        fairy.getCooldowns().addCooldown(new ItemStack(this), 180);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Without a dew flower in the off hand, the use goes to VocationTool, and the
        // FLORAL_HEALING trial is recorded only when that result consumes the action.
        if (hand != InteractionHand.MAIN_HAND
                || !player.getOffhandItem().is(Zenribex.DEW_FLOWER.get())) {
            InteractionResult result = super.use(level, player, hand);
            if (player instanceof ServerPlayer fairy && result.consumesAction()) {
                Progression.record(fairy, Progression.Trial.FLORAL_HEALING);
            }
            return result;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Healing an area needs tier 3.
        if (!(player instanceof ServerPlayer fairy)
                || !checkVocation(fairy, "fee")
                || StorageCommands.tier(fairy) < 3
                || fairy.getCooldowns().isOnCooldown(new ItemStack(this))) {
            return InteractionResult.FAIL;
        }
        ServerLevel world = fairy.level();
        for (ServerPlayer ally : world.players()) {
            // Reaches players within 6 blocks (36 squared), the fairy included, with Regeneration
            // at amplifier 0 for 100 ticks.
            if (ally.isAlive() && !ally.isSpectator() && ally.distanceToSqr(fairy) <= 36) {
                ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100), fairy);
            }
        }
        world.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                fairy.getX(), fairy.getY() + 1, fairy.getZ(), 30, 2, 0.7, 2, 0.02);
        if (!fairy.isCreative()) {
            fairy.getOffhandItem().shrink(1);
        }
        // This power's cooldown is 400 ticks.
        fairy.getCooldowns().addCooldown(new ItemStack(this), 400);
        return InteractionResult.CONSUME;
    }
}
