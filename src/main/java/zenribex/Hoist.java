/*
 * Moves items up a vertical iron chain from one hoist depot to another. destination checks the
 * pairing and the chain, and tick makes one transfer per call toward the first linked route.
 */
package zenribex;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

final class Hoist {
    static final String ROLE = "treuil";

    static Depot destination(Level level, Depot source, BlockPos targetPos) {
        BlockPos base = source.getBlockPos();
        int rise = targetPos.getY() - base.getY();
        if (rise < 4 || rise > 32) return null;
        if (targetPos.getX() != base.getX() || targetPos.getZ() != base.getZ() || !level.hasChunkAt(targetPos)) return null;
        // Access holds if the target is shared, has the same owner (two null owners also match) or
        // lists the source owner as a member.
        if (!(level.getBlockEntity(targetPos) instanceof Depot target) || !target.role().equals(ROLE)
                || !(target.shared || Objects.equals(source.owner, target.owner)
                || target.members.contains(source.owner))) return null;
        // Every block strictly between the two is checked. For a rise of 5, that is the four
        // blocks at heights 1 to 4, and each must be a chain on the Y axis.
        for (int step = 1; step < rise; step++) {
            BlockState chain = level.getBlockState(base.above(step));
            if (!chain.is(Blocks.IRON_CHAIN) || chain.getValue(RotatedPillarBlock.AXIS) != Direction.Axis.Y) return null;
        }
        return target;
    }

    static void tick(Level level, BlockPos pos, Depot source) {
        if (source.routes.isEmpty() || level.hasNeighborSignal(pos)) return;
        Depot destination = destination(level, source, source.routes.keySet().iterator().next());
        if (destination != null) source.transferOneTo(destination);
    }
}
