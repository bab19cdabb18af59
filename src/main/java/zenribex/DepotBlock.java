/*
 * Defines the block used by every depot kind, parameterised by a vocation and a role string that
 * Depot reads to choose its behaviour. Placement checks the placer's vocation and tier before
 * recording them as owner. Using the block opens a 27-slot chest menu over the depot that respects
 * its placement rules. Comparators read either the threshold flag or the fill level, and only
 * players who can configure the depot can break it.
 */
package zenribex;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

final class DepotBlock extends BaseEntityBlock {
    /**
     * vocation controls who may place the block, and role selects Depot's tick, slot and
     * comparator behaviour.
     */
    final String vocation, role;
    DepotBlock(BlockBehaviour.Properties properties, String vocation, String role) { super(properties); this.vocation = vocation; this.role = role; }
    /** The codec builds the same kind of depot, keeping its vocation and role. */
    @Override protected MapCodec<DepotBlock> codec() { return simpleCodec(properties -> new DepotBlock(properties, vocation, role)); }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Depot(pos, state); }
    /**
     * There is no ticker on the client or for "coffre" depots, which only receive and hold items
     * sent by others.
     */
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) { return level.isClientSide() || role.equals("coffre") ? null : createTickerHelper(type, Zenribex.DEPOT.get(), (tickLevel, pos, blockState, depot) -> Depot.tick(tickLevel, pos, blockState, depot)); }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (placer instanceof ServerPlayer player && level.getBlockEntity(pos) instanceof Depot depot) {
            // Gives the tier needed to place each role; unlisted roles, including "coffre", need
            // tier 1.
            int required = switch (role) {
                case "terminal", "treuil", "borne", "garde_rituelle", "pacte" -> 3;
                case "empennage", "alarme", "alambic", "gravure" -> 2;
                default -> 1;
            };
            // A survival player without the vocation or tier, or for whom CurseRites.suppressed is
            // true when placing one of the listed roles, gets the block destroyed with drops and a
            // message naming the requirement.
            if (!player.isCreative() && (!vocation.equals(StorageCommands.vocation(player)) || StorageCommands.tier(player) < required || ((role.equals("jardiniere") || role.equals("alambic") || role.equals("garde_rituelle") || role.equals("gravure") || role.equals("pacte")) && CurseRites.suppressed(player)))) { level.destroyBlock(pos, true); player.sendOverlayMessage(Component.literal("Ce bloc exige la vocation " + vocation + " et le palier " + required + ".")); return; }
            // Ownership is set only by a qualifying player placement, and the owner later decides
            // which "coffre" targets destination accepts.
            depot.owner = player.getUUID(); depot.setChanged();
        }
    }

    @Override protected InteractionResult useItemOn(ItemStack item, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Holding a compass on an alarm shows only configurers the first route position, which is
        // reported as the watched opening.
        if (role.equals("alarme") && item.is(Items.COMPASS)) {
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            if (!(level.getBlockEntity(pos) instanceof Depot alarm) || !alarm.canConfigure(player)) return InteractionResult.FAIL;
            player.sendOverlayMessage(Component.literal(alarm.routes.isEmpty() ? "Aucune ouverture surveillée." : "Ouverture surveillée en " + alarm.routes.keySet().iterator().next().toShortString()));
            return InteractionResult.CONSUME;
        }
        return super.useItemOn(item, state, level, pos, player, hand, hit);
    }
    /**
     * The menu opens only on the server, where a ServerPlayer is present, and the client simply
     * returns SUCCESS. The three rows match the depot's 27 slots, and player inventory slots pass
     * through unwrapped.
     */
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof Depot depot) { if (!depot.canUse(serverPlayer)) return InteractionResult.FAIL;
            // Depot slots in the chest menu honour the depot's placement rules
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, ignored) -> new ChestMenu(MenuType.GENERIC_9x3, id, inventory, depot, 3) { @Override protected Slot addSlot(Slot slot) { return slot.container instanceof Depot storage ? super.addSlot(new Slot(storage, slot.getContainerSlot(), slot.x, slot.y) { @Override public boolean mayPlace(ItemStack stack) { return storage.canPlaceItem(getContainerSlot(), stack); } }) : super.addSlot(slot); } }, state.getBlock().getName())); } return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME; }
    @Override protected boolean hasAnalogOutputSignal(BlockState state) { return true; }
    /**
     * For terminal, borne, alarme and garde_rituelle the output is 15 or 0 from thresholdMet;
     * other roles report their fill level the way a normal container does.
     */
    @Override protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) { return level.getBlockEntity(pos) instanceof Depot depot ? role.equals("terminal") || role.equals("borne") || role.equals("alarme") || role.equals("garde_rituelle") ? depot.thresholdMet ? 15 : 0 : AbstractContainerMenu.getRedstoneSignalFromContainer(depot) : 0; }
    /**
     * Zero progress makes the block unbreakable for players who cannot configure it, which also
     * keeps them from spilling its contents.
     */
    @Override protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) { return level.getBlockEntity(pos) instanceof Depot depot && !depot.canConfigure(player) ? 0.0F : super.getDestroyProgress(state, player, level, pos); }
}
