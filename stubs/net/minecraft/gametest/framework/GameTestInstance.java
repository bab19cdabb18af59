// Stand-in of the host (Minecraft's game test framework), written from the mod's calls.
package net.minecraft.gametest.framework;

import net.minecraft.core.Holder;

/** A registered test: its data, and the body that runs against a helper. */
public abstract class GameTestInstance {
    private final TestData<Holder<TestEnvironmentDefinition<?>>> info;

    protected GameTestInstance(TestData<Holder<TestEnvironmentDefinition<?>>> info) { this.info = info; }

    public TestData<Holder<TestEnvironmentDefinition<?>>> info() { return info; }

    public abstract void run(GameTestHelper helper);
}
