// Stand-in of the host (Minecraft's game test framework), written from the mod's calls.
package net.minecraft.gametest.framework;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

/** Steps run in order on the level ticks after the sequence is started. */
public class GameTestSequence {
    private final GameTestHelper helper;
    /** Each step answers whether it is done; the head is retried on the next tick while it is not. */
    private final Deque<BooleanSupplier> steps = new ArrayDeque<>();

    GameTestSequence(GameTestHelper helper) { this.helper = helper; }

    /** Retries the check each tick until it passes without an assertion failure. */
    public GameTestSequence thenWaitUntil(Runnable check) {
        steps.add(() -> {
            try {
                check.run();
                return true;
            } catch (GameTestAssertException e) {
                helper.lastWaitFailure = e.getMessage();
                return false;
            }
        });
        return this;
    }

    public GameTestSequence thenExecute(Runnable task) {
        steps.add(() -> { task.run(); return true; });
        return this;
    }

    /** Runs the task the given number of ticks after the previous step is done. */
    public GameTestSequence thenExecuteAfter(int ticks, Runnable task) {
        int[] left = {ticks};
        steps.add(() -> {
            if (left[0]-- > 0) return false;
            task.run();
            return true;
        });
        return this;
    }

    public void thenSucceed() {
        thenExecute(helper::succeed);
    }

    /** Runs the steps that are ready this tick; a step's exception propagates and ends the test. */
    void tick() {
        while (!steps.isEmpty() && steps.peek().getAsBoolean()) steps.poll();
    }
}
