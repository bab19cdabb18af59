/*
 * Checks, on the server that ModHost boots once, that loading the mod registered its content under
 * the mod's namespace, and that the storage lookup resolves vocation and role pairs. The expected
 * totals come from scanning whole built-in registries and filtering by namespace, so any new
 * registration changes them. The second test walks the full vocation list against three roles and
 * expects an unknown pair to fail with a ClassCastException.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J1: the loader builds the mod and fires registration. */
class ModLoadingTest {
    private static final MinecraftServer SERVER = ModHost.SERVER;

    /**
     * Streams every registry entry, maps it to its key and keeps the keys in the mod's namespace,
     * in registry iteration order; the creative-tab check below compares against this order.
     */
    private static <T> List<Identifier> modIds(Registry<T> registry) {
        return registry.stream().map(registry::getKey).filter(id -> id.getNamespace().equals(Zenribex.ID)).toList();
    }

    @Test
    void registersBlocksItemsEffectsBlockEntityTypeAndTab() {
        // The mod's main class must be the first entry in the host's mod list.
        assertTrue(ModHost.HOST.mods().getFirst() instanceof Zenribex);
        var items = modIds(BuiltInRegistries.ITEM);
        assertEquals(39, modIds(BuiltInRegistries.BLOCK).size());
        assertEquals(58, items.size());
        // Depot blocks are found by class across the whole block registry, not by namespace.
        var depots = BuiltInRegistries.BLOCK.stream().filter(DepotBlock.class::isInstance).toList();
        assertEquals(30, depots.size());
        // Every depot block must be valid for the one shared block entity type, so a single type
        // serves all 30 variants.
        assertTrue(depots.stream().allMatch(block -> Zenribex.DEPOT.get().isValid(block.defaultBlockState())));
        assertEquals(Zenribex.DEPOT.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath(Zenribex.ID, "stockage")));
        assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(Identifier.fromNamespaceAndPath(Zenribex.ID, "forme_chauve_souris")));
        assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(Identifier.fromNamespaceAndPath(Zenribex.ID, "forme_loup")));

        var tab = Zenribex.CREATIVE_TAB.get();
        // Tab contents are built here with the default feature flags, operator entries shown and
        // the overworld's registry access, before they are read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, true, SERVER.overworld().registryAccess()));
        // The tab must list exactly the mod's items, in the same order that modIds yields them.
        assertEquals(items, tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList());
        assertTrue(tab.getIconItem().is(Zenribex.SPELLBOOK.get()));
        assertEquals("Rivages de Zenribex", tab.getDisplayName().getString());
        // getChild returns null when the root has no literal "zenribex" node.
        assertTrue(SERVER.getCommands().getDispatcher().getRoot().getChild("zenribex") != null);
    }

    @Test
    void storageFindsEachPairAndFailsForNone() {
        for (var vocation : Zenribex.VOCATIONS) {
            for (var role : List.of("coffre", "depot", "terminal")) {
                var block = Zenribex.storage(vocation, role);
                assertEquals(vocation, block.vocation);
                assertEquals(role, block.role);
                assertTrue(new ItemStack(block).is(block.asItem()));
            }
        }
        // Mage has no "alambic" role, and the lookup is expected to fail with ClassCastException
        // rather than return a block.
        assertThrows(ClassCastException.class, () -> Zenribex.storage("mage", "alambic"));
    }
}
