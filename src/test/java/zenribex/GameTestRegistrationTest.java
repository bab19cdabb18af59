package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.Test;

/** J22: the host's game test registration event registers the mod's 39 tests, and each runs. */
class GameTestRegistrationTest {
    /** Booting fires the registration event before the registries are read. */
    private static final Launcher.Host HOST = ModHost.HOST;

    /** The tests that need machines the stand-in does not rebuild, as the README lists them. */
    private static final Set<String> UNABLE = Set.of("royaumeettresors", "comparateursuitlestockreel", "entonnoirsvanillarespectentlesfiltres", "flechespecialisee");

    @Test
    void registersEachTestWithItsEnvironmentStructureTicksAndFunctionAndRunsIt() {
        var failed = new java.util.HashSet<String>();
        var environment = BuiltInRegistries.TEST_ENVIRONMENT.get(Identifier.fromNamespaceAndPath(Zenribex.ID, "default")).orElseThrow().value();
        var tests = BuiltInRegistries.TEST_INSTANCE.keySet().stream().filter(id -> id.getNamespace().equals(Zenribex.ID)).toList();
        assertEquals(39, tests.size());
        for (var id : tests) {
            var test = (FunctionGameTestInstance) BuiltInRegistries.TEST_INSTANCE.getValue(id);
            assertEquals(id, test.function().identifier());
            assertTrue(BuiltInRegistries.TEST_FUNCTION.containsKey(id));
            assertEquals(environment, test.info().environment().value());
            assertTrue(Set.of("logistique", "royaume_test").contains(test.info().structure().getPath()));
            assertEquals(id.getPath().equals("chauvesourisepuiseedescendsanschuter") ? 280 : 100, test.info().maxTicks());
            assertEquals(0, test.info().setupTicks());
            assertTrue(test.info().required());
            // Two rows of loaded ground, 40 blocks apart so no test reaches another's blocks.
            int index = tests.indexOf(id);
            if (!GameTestRunner.run(HOST.server(), id, new BlockPos(-400 + 40 * (index % 20), 63, 300 + 80 * (index / 20))).passed()) failed.add(id.getPath());
        }
        assertEquals(UNABLE, failed);
        assertEquals("royaume_test", BuiltInRegistries.TEST_INSTANCE.getValue(Identifier.fromNamespaceAndPath(Zenribex.ID, "royaumeettresors")).info().structure().getPath());
    }
}
