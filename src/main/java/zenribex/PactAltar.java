/*
 * Checks whether a pact altar is assembled: pact steles on two opposite sides, and lit soul
 * campfires on the other two sides, along either the north–south or the east–west axis.
 */
package zenribex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;

/** Validation géométrique de l’autel de pacte du Démoniste. */
final class PactAltar {

    static boolean assembled(Level level, BlockPos altar) {
        return paired(level, altar, Direction.NORTH) || paired(level, altar, Direction.EAST);
    }

    /**
     * For NORTH, the steles go north and south and the campfires east and west. Chunks are checked
     * first, so an unloaded neighbor is never read and counts as not assembled.
     */
    private static boolean paired(Level level, BlockPos altar, Direction axis) {
        var left = altar.relative(axis);
        var right = altar.relative(axis.getOpposite());
        var near = altar.relative(axis.getClockWise());
        var far = altar.relative(axis.getCounterClockWise());
        return level.hasChunkAt(left) && level.hasChunkAt(right)
                && level.hasChunkAt(near) && level.hasChunkAt(far)
                && level.getBlockState(left).is(Zenribex.PACT_STELE.get())
                && level.getBlockState(right).is(Zenribex.PACT_STELE.get())
                && lit(level, near) && lit(level, far);
    }

    /**
     * Only a lit soul campfire counts; an ordinary campfire does not.
     */
    private static boolean lit(Level level, BlockPos position) {
        var state = level.getBlockState(position);
        return state.is(Blocks.SOUL_CAMPFIRE) && state.getValue(CampfireBlock.LIT);
    }
}
