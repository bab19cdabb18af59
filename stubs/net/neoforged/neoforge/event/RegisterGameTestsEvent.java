// Stand-in of the host (NeoForge), written from the mod's calls.
package net.neoforged.neoforge.event;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

/** Fired on the mod bus when game tests are collected; mods register environments and tests here. */
public class RegisterGameTestsEvent extends Event {
    /** Registers an environment made of the given definitions; none makes the plain environment. */
    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier id, TestEnvironmentDefinition<?>... definitions) {
        TestEnvironmentDefinition<?> environment = new TestEnvironmentDefinition<>(List.of(definitions));
        Registry.register(BuiltInRegistries.TEST_ENVIRONMENT, id, environment);
        return BuiltInRegistries.TEST_ENVIRONMENT.wrapAsHolder(environment);
    }

    public Holder<GameTestInstance> registerTest(Identifier id, GameTestInstance test) {
        Registry.register(BuiltInRegistries.TEST_INSTANCE, id, test);
        return BuiltInRegistries.TEST_INSTANCE.wrapAsHolder(test);
    }
}
