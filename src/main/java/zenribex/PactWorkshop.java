/*
 * Ticks depots that have either the sigil engraving role or the pact relay role. Both roles first
 * require the owner to be online in the same level, alive, within 64 blocks, a demonist and not
 * curse-suppressed, with the block unpowered; otherwise any courier is removed. An engraving depot
 * crafts every 80 game ticks through WorkshopBatch. A relay spawns a courier Allay, moves it in
 * five steps toward the depot on its first route, then delivers up to four items for one dagger
 * charge. The courier and its step count live on the Depot, and stop resets both.
 */
package zenribex;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Demonist workshop roles. An engraving station crafts pact sigils, and a relay sends a
 * courier servant to its first route, paying dagger charges to move items. Work stops when
 * the owner is away, cursed or no longer a demonist, or when the station is powered.
 */
final class PactWorkshop {
    static final String ENGRAVING = "gravure";
    static final String RELAY = "pacte";

    static void tick(ServerLevel level, BlockPos position, Depot depot) {
        ServerPlayer owner = depot.owner == null ? null : level.getServer().getPlayerList().getPlayer(depot.owner);
        // 4096 is 64 squared, so the owner must be within 64 blocks of the block center.
        if (owner == null
                || owner.level() != level
                || !owner.isAlive()
                || owner.distanceToSqr(Vec3.atCenterOf(position)) > 4096.0
                || !"demoniste".equals(StorageCommands.vocation(owner))
                || CurseRites.suppressed(owner)
                || level.hasNeighborSignal(position)) {
            stop(depot);
            return;
        }

        if (depot.role().equals(ENGRAVING)) {
            // The check uses world game time, so every engraving depot fires on the same tick, at
            // most once per 80 ticks.
            if (level.getGameTime() % 80L == 0L) {
                engrave(depot);
            }
            return;
        }
        // Any role other than engraving is handled as a relay from here on. No route or an empty
        // inventory ends the trip.
        if (depot.routes.isEmpty() || depot.isEmpty()) {
            stop(depot);
            return;
        }
        // Only the first key of routes is used, so which destination that is depends on the map's
        // iteration order.
        BlockPos destinationPosition = depot.routes.keySet().iterator().next();
        Depot destination = depot.destination(destinationPosition);
        ItemStack dagger = activeDagger(owner);
        // 16.01 admits a destination exactly 16 blocks away. The dagger is checked now so that a
        // trip never starts without a charge.
        if (destination == null
                || !position.closerThan(destinationPosition, 16.01)
                || PactDagger.charges(owner, dagger) < 1) {
            stop(depot);
            return;
        }

        // The spawning tick only places the courier. If spawn fails, pactCourier stays null and
        // the next tick tries again.
        if (depot.pactCourier == null || depot.pactCourier.isRemoved()) {
            depot.pactCourier = PactServant.spawn(
                    owner,
                    Vec3.atCenterOf(position).add(0.0, 0.7, 0.0),
                    70,
                    false
            );
            depot.pactProgress = 0;
            return;
        }
        Allay courier = depot.pactCourier;
        // Each tick moves the courier one fifth of the way: progress 1 gives 0.2, and progress 5
        // reaches the destination center, 0.7 above it.
        Vec3 point = Vec3.atCenterOf(position)
                .lerp(Vec3.atCenterOf(destinationPosition), ++depot.pactProgress / 5.0)
                .add(0.0, 0.7, 0.0);
        if (!level.hasChunkAt(BlockPos.containing(point))) {
            stop(depot);
            return;
        }
        courier.setPos(point);
        // Delivery and reset happen on the fifth step, so a trip takes six ticks counting the
        // spawn tick, and each trip needs a new courier.
        if (depot.pactProgress >= 5) {
            deliver(owner, dagger, depot, destination);
            stop(depot);
        }
    }

    /** Moves up to four items to the destination for a single dagger charge. */
    static boolean deliver(ServerPlayer owner, ItemStack dagger, Depot source, Depot destination) {
        // Nothing is paid unless the first transfer succeeds. The loop then tries up to three more
        // and stops at the first failure, so moving 1 to 4 items costs exactly one charge.
        if (PactDagger.charges(owner, dagger) < 1 || !source.transferOneTo(destination)) {
            return false;
        }
        for (int transfer = 1; transfer < 4 && source.transferOneTo(destination); transfer++) {
        }
        PactDagger.spend(owner, dagger, 1);
        return true;
    }

    private static ItemStack activeDagger(ServerPlayer owner) {
        ItemStack main = owner.getMainHandItem();
        // Prefers the main hand when it holds usable charges. Otherwise it returns the off-hand
        // stack even if that stack reads 0.
        return PactDagger.charges(owner, main) > 0 ? main : owner.getOffhandItem();
    }

    private static void stop(Depot depot) {
        if (depot.pactCourier != null) {
            depot.pactCourier.discard();
        }
        depot.pactCourier = null;
        depot.pactProgress = 0;
    }

    /**
     * Hands paper, redstone and quartz, the two counts of 2 and a sigil stack to
     * WorkshopBatch.craft, which decides what is consumed and produced.
     */
    static boolean engrave(Depot engraver) {
        return WorkshopBatch.craft(
                engraver,
                List.of(Items.PAPER, Items.REDSTONE, Items.QUARTZ),
                2,
                new ItemStack(Zenribex.PACT_SIGIL.get()),
                2
        );
    }
}
