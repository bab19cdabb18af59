/*
 * Tends farmland around a planter depot for its online owner: each eight-tick cycle, tick picks
 * one cell of a square around the planter and passes it to tend. tend wets the soil and, from tier
 * 2, harvests a ripe crop and replants it. Produce is stored in the depot only if harvestInventory
 * finds room for all of it.
 */
package zenribex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

final class Greenhouse {
    static final String ROLE = "jardiniere";

    static void tick(ServerLevel level, BlockPos planter, Depot depot) {
        // A redstone signal on the planter pauses it. The owner must also be alive in this level,
        // within 64 blocks (compared squared), hold the "fee" vocation and not be suppressed.
        if (depot.owner == null || level.hasNeighborSignal(planter)) return;
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(depot.owner);
        if (owner == null || owner.level() != level || !owner.isAlive()
                || owner.distanceToSqr(Vec3.atCenterOf(planter)) > 64.0 * 64.0
                || !"fee".equals(StorageCommands.vocation(owner)) || CurseRites.suppressed(owner)) return;
        int tier = StorageCommands.tier(owner);
        // Tier 3 plus a glass roof gives radius 3 (a 7x7 square); otherwise the radius is 2 (5x5).
        int radius = tier >= 3 && hasRoof(level, planter) ? 3 : 2;
        int side = radius * 2 + 1;
        long cycle = level.getGameTime() / 8L;
        // The index moves once per 8 game ticks and is offset by the planter's packed position, so
        // planters sweep out of step. With radius 2, index 7 gives offset (7 % 5 - 2, 7 / 5 - 2) =
        // (0, -1), and index 12 is the planter itself, which is skipped.
        int index = Math.floorMod(cycle + planter.asLong(), side * side);
        BlockPos cropPos = planter.offset(index % side - radius, 0, index / side - radius);
        if (cropPos.equals(planter) || !level.hasChunkAt(cropPos) || !level.mayInteract(owner, cropPos)) return;
        tend(level, cropPos, depot, owner, tier);
    }

    static void tend(ServerLevel level, BlockPos cropPos, Depot depot, ServerPlayer owner, int tier) {
        BlockPos soil = cropPos.below();
        BlockState farmland = level.getBlockState(soil);
        if (!farmland.is(Blocks.FARMLAND)) return;
        // The soil is wetted to the maximum, and the change goes to clients without neighbour
        // updates.
        if (farmland.getValue(FarmlandBlock.MOISTURE) < FarmlandBlock.MAX_MOISTURE && level.mayInteract(owner, soil))
            level.setBlock(soil, farmland.setValue(FarmlandBlock.MOISTURE, FarmlandBlock.MAX_MOISTURE), Block.UPDATE_CLIENTS);
        BlockState state = level.getBlockState(cropPos);
        // Below tier 2, only watering happens.
        if (tier < 2 || !(state.getBlock() instanceof CropBlock crop) || !crop.isMaxAge(state)) return;
        Item seed = seed(state);
        if (seed == null) return;
        List<ItemStack> drops = Block.getDrops(state, level, cropPos, null, owner, ItemStack.EMPTY);
        List<ItemStack> planned = harvestInventory(depot, seed, drops);
        if (planned == null) return;
        BreakBlockEvent event = new BreakBlockEvent(level, cropPos, state, owner);
        // The state is re-read because an event handler may have changed the block, and any
        // failure leaves the depot untouched.
        if (NeoForge.EVENT_BUS.post(event).isCanceled() || !level.getBlockState(cropPos).equals(state)
                || !level.setBlock(cropPos, crop.getStateForAge(0), Block.UPDATE_ALL)) return;
        // Commit the planned inventory only after the break event and block replacement have both succeeded.
        for (int slot = 0; slot < planned.size(); slot++) depot.setItem(slot, planned.get(slot));
    }

    /** Plans one replant plus all produce without accepting or moving any stack fraction. */
    private static List<ItemStack> harvestInventory(Depot depot, Item seed, List<ItemStack> drops) {
        List<ItemStack> planned = new ArrayList<>(depot.getContainerSize());
        for (int slot = 0; slot < depot.getContainerSize(); slot++) planned.add(depot.getItem(slot).copy());
        // The replant seed is taken from the drops first, else from a depot copy, so a crop that
        // drops two seeds stores only one. With no seed anywhere, nothing is harvested.
        ItemStack replant = drops.stream().filter(stack -> stack.is(seed)).findFirst().orElseGet(
                () -> planned.stream().filter(stack -> stack.is(seed)).findFirst().orElse(ItemStack.EMPTY));
        if (replant.isEmpty()) return null;
        replant.shrink(1);
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) continue;
            int remaining = drop.getCount();
            // Matching stacks are topped up first, then empty slots, including one the replant
            // emptied. Any leftover fails the whole plan.
            for (ItemStack existing : planned) {
                if (!ItemStack.isSameItemSameComponents(existing, drop)) continue;
                int added = Math.min(remaining, existing.getMaxStackSize() - existing.getCount());
                existing.grow(added);
                remaining -= added;
            }
            for (int slot = 0; remaining > 0 && slot < planned.size(); slot++) {
                if (!planned.get(slot).isEmpty()) continue;
                int added = Math.min(remaining, drop.getMaxStackSize());
                planned.set(slot, drop.copyWithCount(added));
                remaining -= added;
            }
            if (remaining > 0) return null;
        }
        return planned;
    }

    private static Item seed(BlockState state) {
        if (state.is(Blocks.WHEAT)) return Items.WHEAT_SEEDS;
        if (state.is(Blocks.CARROTS)) return Items.CARROT;
        if (state.is(Blocks.POTATOES)) return Items.POTATO;
        if (state.is(Blocks.BEETROOTS)) return Items.BEETROOT_SEEDS;
        // Other crops return null, so they are watered but never harvested.
        return null;
    }

    private static boolean hasRoof(ServerLevel level, BlockPos center) {
        // Only the four blocks three above the planter at x and z ±3 must be glass, and an
        // unloaded corner counts as no roof.
        for (int x : new int[] {-3, 3}) for (int z : new int[] {-3, 3}) {
            BlockPos corner = center.offset(x, 3, z);
            if (!level.hasChunkAt(corner) || !level.getBlockState(corner).is(Blocks.GLASS)) return false;
        }
        return true;
    }
}
