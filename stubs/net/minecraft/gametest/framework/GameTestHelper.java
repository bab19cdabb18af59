// Stand-in of the host (Minecraft's game test framework), written from the mod's calls.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A test's view of a level at an origin: positions given to it are relative to that origin. Its
 * delayed tasks and sequences run on the level's ticks, through tick(), until the test ends.
 */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Delayed> delayed = new ArrayList<>();
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private long ticks;
    private boolean succeeded;
    private String failure;
    /** The last check a sequence was still waiting on, so a timeout can say what never held. */
    String lastWaitFailure;

    private record Delayed(long dueTick, Runnable task) {}

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }

    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative); }

    public void setBlock(BlockPos relative, Block block) { setBlock(relative, block.defaultBlockState()); }

    public void setBlock(BlockPos relative, BlockState state) { level.setBlock(absolutePos(relative), state, 3); }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public <T> void assertBlockProperty(BlockPos relative, Property<T> property, T expected) {
        BlockPos pos = absolutePos(relative);
        BlockState state = level.getBlockState(pos);
        Object actual = state.hasProperty(property) ? state.getValue(property) : null;
        assertTrue(Objects.equals(actual, expected), "Expected property " + property.getName() + " to be "
                + expected + ", was " + actual + " at " + pos + " (" + state.getBlock() + ")");
    }

    public void succeed() {
        if (failure == null) succeeded = true;
    }

    /** Runs the task once, the given number of ticks from now. */
    public void runAfterDelay(long delay, Runnable task) { delayed.add(new Delayed(ticks + delay, task)); }

    public GameTestSequence startSequence() {
        GameTestSequence sequence = new GameTestSequence(this);
        sequences.add(sequence);
        return sequence;
    }

    /** Whether the test has ended, by success or by failure. */
    boolean isDone() { return succeeded || failure != null; }

    boolean succeeded() { return succeeded; }

    /** The failure message, or null while the test has not failed. */
    String failure() { return failure; }

    /** Fails the test with a message unless it has already ended. */
    void fail(String message) {
        if (!isDone()) failure = message;
    }

    /** Runs part of the test; any exception it throws ends the test as a failure. */
    void runGuarded(Runnable part) {
        if (isDone()) return;
        try {
            part.run();
        } catch (GameTestAssertException e) {
            fail(e.getMessage());
        } catch (RuntimeException e) {
            // Not an assertion: a fault in the code under test, so name the exception too.
            fail(e.toString());
        }
    }

    /** One level tick of the test: the tasks that are due, in scheduling order, then the sequences. */
    void tick() {
        ticks++;
        for (Delayed entry : List.copyOf(delayed)) {
            if (entry.dueTick() > ticks) continue;
            delayed.remove(entry);
            runGuarded(entry.task());
        }
        for (GameTestSequence sequence : List.copyOf(sequences)) runGuarded(sequence::tick);
    }
}
