/*
 * Lets a warrior repair or reinforce a damaged item by using it on this block, with the material
 * held in the off hand. Every check is made on the server: the player must have the "guerrier"
 * vocation, must be allowed to interact here, and the block needs an anvil and a water cauldron
 * beside it. A reinforcement item in the off hand raises the item's maximum durability once and
 * marks it in its custom data, and showReinforcement reads that mark for the tooltip. Any other
 * off-hand item is tried as repair material, and the amount restored depends on the player's tier.
 */
package zenribex;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

final class FieldForge extends Block {
    /**
     * Custom-data flag that marks a reinforced item; reinforce refuses any item that already
     * carries it, so an item can be reinforced only once.
     */
    private static final String REINFORCED = "ZenribexReinforced";

    FieldForge(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(
            ItemStack tool,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit) {
        // Off-hand clicks and items without durability return TRY_WITH_EMPTY_HAND, so the click
        // goes on to the block's empty-hand handling.
        if (hand != InteractionHand.MAIN_HAND || !tool.isDamageableItem()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client reports success right away, and the server's checks below decide the real
        // outcome.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer warrior)
                || !VocationTool.checkVocation(warrior, "guerrier")
                || !level.mayInteract(warrior, pos)) {
            return InteractionResult.FAIL;
        }
        if (!assembled(level, pos)) {
            warrior.sendOverlayMessage(Component.literal("Place une enclume et un chaudron d’eau à côté de la forge."));
            return InteractionResult.FAIL;
        }
        ItemStack material = warrior.getOffhandItem();
        int tier = StorageCommands.tier(warrior);
        if (material.is(Zenribex.REINFORCEMENT.get())) {
            // In creative mode consume is false, so the off-hand material is not used up.
            if (!reinforce(tool, material, tier, !warrior.isCreative())) {
                warrior.sendOverlayMessage(Component.literal("Le renfort exige la maîtrise et un équipement sans renfort."));
                return InteractionResult.FAIL;
            }
            warrior.sendOverlayMessage(Component.literal("Équipement renforcé."));
        } else if (!repair(tool, material, tier, !warrior.isCreative())) {
            warrior.sendOverlayMessage(Component.literal("Tiens un équipement abîmé et un matériau de réparation adapté."));
            return InteractionResult.FAIL;
        } else {
            Progression.record(warrior, Progression.Trial.FIELD_REPAIR);
        }
        level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.6f, 0.95f);
        return InteractionResult.CONSUME;
    }

    static boolean reinforce(ItemStack tool, ItemStack material, int tier, boolean consume) {
        // Requires tier 2 or higher; any failed check returns false before the stack is changed.
        if (tier < 2 || !tool.isDamageableItem() || !material.is(Zenribex.REINFORCEMENT.get())) {
            return false;
        }
        CompoundTag data = tool.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (data.getBooleanOr(REINFORCED, false)) {
            return false;
        }
        int original = tool.getMaxDamage();
        // The bonus is one fifth of the current maximum, at least 1: a maximum of 250 gains 50 and
        // becomes 300, and a maximum of 3 gains 1 (3 / 5 = 0, raised to 1) and becomes 4.
        int bonus = Math.max(1, original / 5);
        // Rejects the reinforcement when adding the bonus would overflow int.
        if (original > Integer.MAX_VALUE - bonus) {
            return false;
        }
        tool.set(DataComponents.MAX_DAMAGE, original + bonus);
        data.putBoolean(REINFORCED, true);
        // The edited tag is written back as a new CUSTOM_DATA component, so the flag is stored
        // together with the raised maximum.
        tool.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        if (consume) {
            material.shrink(1);
        }
        return true;
    }

    static void showReinforcement(ItemTooltipEvent event) {
        ItemStack tool = event.getItemStack();
        CustomData data = tool.get(DataComponents.CUSTOM_DATA);
        if (data != null && data.copyTag().getBooleanOr(REINFORCED, false)) {
            // The line shows the current maximum durability, which already includes the bonus.
            event.getToolTip().add(Component.translatable("tooltip.zenribex.reinforced", tool.getMaxDamage())
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    static boolean repair(ItemStack tool, ItemStack material, int tier, boolean consume) {
        // Tier 1 accepts only iron ingots or leather, and at every tier the material must also be
        // a valid repair item for this tool. A tier below 1 always fails.
        if (tier < 1 || !tool.isDamaged() || material.isEmpty()
                || (tier == 1 && !(material.is(Items.IRON_INGOT) || material.is(Items.LEATHER)))
                || !tool.isValidRepairItem(material)) {
            return false;
        }
        int divisor = switch (tier) {
            case 1 -> 6;
            case 2 -> 4;
            default -> 3;
        };
        // The tool's maximum durability is divided by 6 at tier 1, 4 at tier 2 and 3 at any higher
        // tier. For example, at tier 2 with a maximum of 250, 62 is restored, so damage 100 drops
        // to 38 and damage 40 is clamped to 0.
        int restored = Math.max(1, tool.getMaxDamage() / divisor);
        tool.setDamageValue(Math.max(0, tool.getDamageValue() - restored));
        if (consume) {
            material.shrink(1);
        }
        return true;
    }

    private static boolean assembled(Level level, BlockPos pos) {
        boolean anvil = false;
        boolean water = false;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos neighbor = pos.relative(direction);
            // A neighbour in an unloaded chunk is skipped, so it counts as missing.
            if (!level.hasChunkAt(neighbor)) {
                continue;
            }
            BlockState around = level.getBlockState(neighbor);
            anvil |= around.is(BlockTags.ANVIL);
            water |= around.is(Blocks.WATER_CAULDRON);
        }
        // The anvil and the cauldron may be on any two of the four horizontal sides, but both are
        // required.
        return anvil && water;
    }
}
