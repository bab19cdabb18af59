// Stand-in of the host (Minecraft's game test framework), written from the mod's calls.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Runs one registered test in the overworld at an origin, ticking the server until it ends. */
public final class GameTestRunner {
    /** The outcome: failure is null when the test passed. */
    public record Result(Identifier test, String failure) {
        public boolean passed() { return failure == null; }
    }

    private GameTestRunner() {}

    public static Result run(MinecraftServer server, Identifier test, BlockPos origin) {
        GameTestInstance instance = BuiltInRegistries.TEST_INSTANCE.getValue(test);
        if (instance == null) throw new IllegalArgumentException("Unknown game test " + test);
        TestData<?> data = instance.info();
        ServerLevel level = server.overworld();
        GameTestHelper helper = new GameTestHelper(level, origin);
        for (int i = 0; i < data.setupTicks(); i++) server.tickServer();
        Runnable tick = helper::tick;
        level.afterTick.add(tick);
        try {
            helper.runGuarded(() -> instance.run(helper));
            for (int i = 0; i < data.maxTicks() && !helper.isDone(); i++) server.tickServer();
        } finally {
            // The test has ended either way, so its pending tasks must not run on later ticks.
            level.afterTick.remove(tick);
        }
        helper.fail("Timed out after " + data.maxTicks() + " ticks"
                + (helper.lastWaitFailure == null ? "" : ": " + helper.lastWaitFailure));
        return new Result(test, helper.succeeded() ? null : helper.failure());
    }
}
