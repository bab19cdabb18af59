/*
 * Watches one chest, barrel, door or trapdoor for an alarm depot and powers the depot's output for
 * 30 ticks whenever the target goes from closed to open, also messaging the owner. canWatch checks
 * a target for linking, and tick reads the first linked route, keeping the last open state to
 * detect the edge.
 */
package zenribex;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

final class HideoutAlarm {
    static final String ROLE = "alarme";

    static boolean canWatch(ServerLevel level, Depot alarm, BlockPos target, ServerPlayer owner) {
        // closerThan is strict, so 8.01 admits targets exactly eight blocks away.
        return alarm.getBlockPos().closerThan(target, 8.01D)
                && level.hasChunkAt(target) && level.mayInteract(owner, target)
                && canWatch(level, target);
    }

    private static boolean canWatch(ServerLevel level, BlockPos target) {
        BlockState state = level.getBlockState(target);
        return state.getBlock() instanceof ChestBlock || state.is(Blocks.BARREL)
                || state.getBlock() instanceof DoorBlock || state.getBlock() instanceof TrapDoorBlock;
    }

    static void tick(ServerLevel level, BlockPos position, Depot alarm) {
        boolean open = false;
        if (!alarm.routes.isEmpty()) {
            BlockPos target = alarm.routes.keySet().iterator().next();
            if (level.hasChunkAt(target) && canWatch(level, target)) {
                BlockState state = level.getBlockState(target);
                // Chests report opening through their viewer count, while the other watched blocks
                // carry the OPEN property.
                open = state.getBlock() instanceof ChestBlock
                        ? ChestBlockEntity.getOpenCount(level, target) > 0
                        : state.getValue(BlockStateProperties.OPEN);
                // Only the closed-to-open edge fires, so a target that stays open does not extend
                // the alarm. An unloaded or replaced target counts as closed, which rearms it.
                if (open && !alarm.watchedOpen) {
                    alarm.alarmUntil = level.getGameTime() + 30L;
                    if (alarm.owner != null) {
                        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(alarm.owner);
                        if (owner != null) owner.sendSystemMessage(Component
                                .literal("Détecteur de planque activé près de " + target.toShortString() + "."));
                    }
                }
            }
        }
        alarm.watchedOpen = open;
        boolean powered = level.getGameTime() < alarm.alarmUntil;
        // Neighbours are notified only when the powered state flips, so comparators reread the
        // output once at the start and once at the end of the 30 ticks.
        if (powered != alarm.thresholdMet) {
            alarm.thresholdMet = powered;
            level.updateNeighbourForOutputSignal(position, alarm.getBlockState().getBlock());
        }
    }
}
