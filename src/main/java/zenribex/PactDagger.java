/*
 * Stores a bound owner UUID and a charge count in the stack's custom data component, and drives
 * both from player interactions. Using the item on a pact altar block binds it to the demonist and
 * adds one charge in exchange for two health points. Using it in the air spends charges on a short
 * resistance ward or, while sneaking with a sigil in the off hand, on a guard servant from
 * PactServant. Every write copies the custom data tag, edits the copy and sets it back as a new
 * component. The static charges and spend helpers let other classes read and pay charges with the
 * same owner check.
 */
package zenribex;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The demonist's dagger. It is bound and charged with the player's blood on a pact altar,
 * then its charges pay for a protective ward or, while sneaking, for summoning a guardian servant.
 */
final class PactDagger extends Item {
    /**
     * Custom data keys: the owner is written as a UUID through UUIDUtil.CODEC and the charge as an
     * int.
     */
    private static final String OWNER = "PactOwner";
    private static final String CHARGE = "PactCharge";
    /**
     * Charge caps: BASIC_LIMIT applies at an altar in general, and EXPANDED_LIMIT only at tier 3
     * or more on an altar that reports itself assembled. Every read clamps to EXPANDED_LIMIT.
     */
    private static final int BASIC_LIMIT = 12;
    private static final int EXPANDED_LIMIT = 18;
    /**
     * A ward costs this many charges and a summon costs one more, so 3 and 4.
     */
    private static final int WARD_COST = 3;

    PactDagger(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> tooltip,
            TooltipFlag flags
    ) {
        // A stack with no custom data reads as an empty tag and therefore shows as unbound.
        CompoundTag data = stack.getOrDefault(
                DataComponents.CUSTOM_DATA,
                CustomData.EMPTY
        ).copyTag();
        // Bound stacks show the clamped count, so a stored 25 displays as 18 and a negative value
        // as 0. The owner is not compared with the viewer here.
        MutableComponent state = data.read(OWNER, UUIDUtil.CODEC).isPresent()
                ? Component.translatable(
                        "tooltip.zenribex.pact_dagger.bound",
                        Math.clamp(data.getIntOr(CHARGE, 0), 0, EXPANDED_LIMIT)
                )
                : Component.translatable("tooltip.zenribex.pact_dagger.unbound");
        tooltip.accept(state.withStyle(ChatFormatting.DARK_RED));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // Only the altar block is handled; any other block passes, so other use handling still
        // runs.
        if (!level.getBlockState(context.getClickedPos()).is(Zenribex.PACT_ALTAR.get())) {
            return InteractionResult.PASS;
        }
        // The client only reports success; every state change below happens on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.getPlayer() instanceof ServerPlayer player)
                || !canUse(player)
                || !level.mayInteract(player, context.getClickedPos())) {
            return InteractionResult.FAIL;
        }

        ItemStack dagger = context.getItemInHand();
        CompoundTag data = dagger.getOrDefault(
                DataComponents.CUSTOM_DATA,
                CustomData.EMPTY
        ).copyTag();
        // A dagger bound to someone else is refused; an unbound dagger, or one the player already
        // owns, goes on.
        if (data.read(OWNER, UUIDUtil.CODEC).isPresent()
                && !data.read(OWNER, UUIDUtil.CODEC)
                        .orElseThrow()
                        .equals(player.getUUID())) {
            tell(player, "Cette dague est déjà liée à un autre démoniste.");
            return InteractionResult.FAIL;
        }
        int current = data.getIntOr(CHARGE, 0);
        // Example: a tier 3 player at an assembled altar can charge up to 18, while the same
        // player at a lone altar block stops at 12.
        int limit = StorageCommands.tier(player) >= 3 && PactAltar.assembled(level, context.getClickedPos())
                ? EXPANDED_LIMIT
                : BASIC_LIMIT;
        // Refuses when the dagger is full or health is under 6.0, so the 2.0 payment below never
        // takes the player under 4.0.
        if (current >= limit || player.getHealth() < 6.0f) {
            tell(player, "L’autel exige au moins trois cœurs et une dague qui peut encore être chargée.");
            return InteractionResult.FAIL;
        }

        // Pays two health points, then binds and increments. For an owned dagger the same UUID is
        // stored again. The edited copy must be set back on the stack to take effect.
        player.setHealth(player.getHealth() - 2.0f);
        data.store(OWNER, UUIDUtil.CODEC, player.getUUID());
        data.putInt(CHARGE, current + 1);
        dagger.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        tell(player, "Pacte chargé · " + (current + 1) + "/" + limit);
        Progression.record(player, Progression.Trial.PACT_CHARGE);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack dagger = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer)
                || !canUse(serverPlayer)
                || player.getCooldowns().isOnCooldown(dagger)) {
            return InteractionResult.FAIL;
        }

        // charges returns 0 for an unbound dagger or one bound to another player, so such a dagger
        // always fails the cost check below.
        int charges = charges(serverPlayer, dagger);
        boolean summon = player.isShiftKeyDown();
        int cost = summon ? WARD_COST + 1 : WARD_COST;
        if (charges < cost) {
            tell(serverPlayer, "Il faut une dague liée et " + cost + " charges. Utilise-la sur un autel de pacte.");
            return InteractionResult.FAIL;
        }

        if (summon) {
            // A summon requires the main hand, because the sigil has to sit in the off hand. It
            // also requires tier 2 or more.
            if (hand != InteractionHand.MAIN_HAND
                    || StorageCommands.tier(serverPlayer) < 2
                    || !player.getOffhandItem().is(Zenribex.PACT_SIGIL.get())) {
                tell(serverPlayer, "L’invocation demande la maîtrise et un sigil en seconde main.");
                return InteractionResult.FAIL;
            }
            // The servant appears 1.5 blocks above the player's feet, lives 200 ticks and acts as
            // a guard. A failed spawn returns before the sigil or any charges are taken.
            Allay servant = PactServant.spawn(
                    serverPlayer,
                    player.position().add(0.0, 1.5, 0.0),
                    200,
                    true
            );
            if (servant == null) {
                return InteractionResult.FAIL;
            }
            // The sigil is kept in creative mode, but charges are spent in every mode.
            if (!player.isCreative()) {
                player.getOffhandItem().shrink(1);
            }
            spend(serverPlayer, dagger, cost);
            // The cooldown is 360 ticks after a summon and 160 after a ward.
            player.getCooldowns().addCooldown(dagger, 360);
            // The count is read again after spend, so the message shows what is left.
            tell(serverPlayer, "Serviteur invoqué · " + charges(serverPlayer, dagger) + " charges");
            Progression.record(serverPlayer, Progression.Trial.PACT_SUMMON);
            return InteractionResult.CONSUME;
        }

        // Any active resistance effect, whatever its source, blocks a new ward, and nothing is
        // spent in that case.
        if (player.hasEffect(MobEffects.RESISTANCE)) {
            return InteractionResult.FAIL;
        }
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 120));
        player.getCooldowns().addCooldown(dagger, 160);
        spend(serverPlayer, dagger, cost);
        tell(serverPlayer, "Garde du pacte · " + (charges - cost) + " charges");
        return InteractionResult.CONSUME;
    }

    /**
     * Returns 0 if the stack is not the blood dagger item, is unbound or is bound to another UUID.
     * Otherwise it returns the stored count clamped to 0..18.
     */
    static int charges(ServerPlayer owner, ItemStack stack) {
        if (!stack.is(Zenribex.BLOOD_DAGGER.get())) {
            return 0;
        }
        CompoundTag data = stack.getOrDefault(
                DataComponents.CUSTOM_DATA,
                CustomData.EMPTY
        ).copyTag();
        if (data.read(OWNER, UUIDUtil.CODEC).isEmpty()
                || !data.read(OWNER, UUIDUtil.CODEC)
                        .orElseThrow()
                        .equals(owner.getUUID())) {
            return 0;
        }
        return Math.clamp(data.getIntOr(CHARGE, 0), 0, EXPANDED_LIMIT);
    }

    /**
     * Subtracts cost from the owner-checked count and floors the result at 0. Because the count
     * comes from charges, a stack that reads as 0 for this owner is written back as 0.
     */
    static void spend(ServerPlayer owner, ItemStack dagger, int cost) {
        CompoundTag data = dagger.getOrDefault(
                DataComponents.CUSTOM_DATA,
                CustomData.EMPTY
        ).copyTag();
        data.putInt(CHARGE, Math.max(0, charges(owner, dagger) - cost));
        dagger.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }

    /**
     * Allows use only when VocationTool reports the player holds the demoniste vocation.
     */
    private boolean canUse(ServerPlayer player) {
        return VocationTool.checkVocation(player, "demoniste");
    }

    /**
     * Overlay messages appear above the hotbar rather than in chat.
     */
    private static void tell(ServerPlayer player, String message) {
        player.sendOverlayMessage(Component.literal(message));
    }
}
