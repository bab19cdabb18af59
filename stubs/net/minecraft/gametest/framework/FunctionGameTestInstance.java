// Stand-in of the host (Minecraft's game test framework), written from the mod's calls.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** A test whose body is a function of the test function registry, looked up when it runs. */
public class FunctionGameTestInstance extends GameTestInstance {
    private final ResourceKey<Consumer<GameTestHelper>> function;

    public FunctionGameTestInstance(ResourceKey<Consumer<GameTestHelper>> function,
                                    TestData<Holder<TestEnvironmentDefinition<?>>> info) {
        super(info);
        this.function = function;
    }

    public ResourceKey<Consumer<GameTestHelper>> function() { return function; }

    @Override public void run(GameTestHelper helper) {
        // Looked up at run time because the functions are registered after the instance is built.
        Consumer<GameTestHelper> body = BuiltInRegistries.TEST_FUNCTION.getValue(function);
        if (body == null) throw new IllegalStateException("Unknown test function " + function.identifier());
        body.accept(helper);
    }
}
