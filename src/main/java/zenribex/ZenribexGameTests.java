/*
 * Declares the mod's game tests. Each add() call registers a test body in the TEST_FUNCTION
 * registry and records the structure and tick limit it runs with. register() is called from the
 * mod constructor: it attaches those functions to the mod bus and listens for
 * RegisterGameTestsEvent. When that event fires, registerTests turns each recorded entry into a
 * test instance that shares one environment. Apart from creativeInventory, the test bodies come
 * from the other referenced test classes.
 */
package zenribex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Enregistrement des GameTests du mod. */
final class ZenribexGameTests {
    /**
     * Holds the test bodies. registerTests later links the key each body gets here to a test
     * instance.
     */
    private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, Zenribex.ID);
    /**
     * Only add() fills this list, in the order of the static block, and registerTests reads it
     * once.
     */
    private static final List<Test> TESTS = new ArrayList<>();

    static {
        // This runs during class initialization, before the body of register(), so every function
        // is already in FUNCTIONS when the register is attached to the bus. Each name serves as
        // both the registry path and the test id, so it must be unique and use only lowercase
        // registry characters.
        add("inventaire_creatif", "logistique", 100, ZenribexGameTests::creativeInventory);
        add("depot_distribue_entre_les_piles", "logistique", 100,
                StorageGameTests::depotDistribueEntreLesPiles);
        add("borne_respecte_les_acces_et_chunks", "logistique", 100,
                LogisticsGameTests::borneRespecteLesAccesEtChunks);
        add("fabricateur_respecte_les_vocations", "logistique", 100,
                LogisticsGameTests::fabricateurRespecteLesVocations);
        add("volnesurvitpasauremplacementdujoueur", "logistique", 100,
                CurseGameTests::volNeSurvitPasAuRemplacementDuJoueur);
        // This is the only test given 280 ticks instead of 100 before it times out.
        add("chauvesourisepuiseedescendsanschuter", "logistique", 280,
                CurseGameTests::chauveSourisEpuiseeDescendSansChuter);
        add("maledictionmasqueleresultatdesrecettesreservees", "logistique", 100,
                CurseGameTests::maledictionMasqueLeResultatDesRecettesReservees);
        add("leloupredevienthumainalaube", "logistique", 100,
                CurseGameTests::leLoupRedevientHumainALaube);
        add("purificationensolo", "logistique", 100,
                CurseGameTests::purificationEnSolo);
        add("maledictionsparvocation", "logistique", 100,
                CurseGameTests::maledictionsParVocation);
        add("arriveesurunsolsurfaceauportail", "royaume_test", 100,
                LandmarkGameTests::arriveeSurUnSolSurFaceAuPortail);
        add("royaumeettresors", "royaume_test", 100,
                LandmarkGameTests::royaumeEtTresors);
        add("patronslogistiquesequivalentspourlesseptvocations", "logistique", 100,
                LogisticsGameTests::patronsLogistiquesEquivalentsPourLesSeptVocations);
        add("comparateursuitlestockreel", "logistique", 100,
                LogisticsGameTests::comparateurSuitLeStockReel);
        add("relaisnechargepasladestination", "logistique", 100,
                LogisticsGameTests::relaisNeChargePasLaDestination);
        add("entonnoirsvanillarespectentlesfiltres", "logistique", 100,
                LogisticsGameTests::entonnoirsVanillaRespectentLesFiltres);
        add("terminalsurvitalasauvegarde", "logistique", 100,
                LogisticsGameTests::terminalSurvitALaSauvegarde);
        add("demandesrespectentlesreservesquiserecoupent", "logistique", 100,
                LogisticsGameTests::demandesRespectentLesReservesQuiSeRecoupent);
        add("neuviemelienexigeuneplacelibre", "logistique", 100,
                LogisticsGameTests::neuviemeLienExigeUnePlaceLibre);
        add("liaisonsrespectentlespaliersdesseptvocations", "logistique", 100,
                LogisticsGameTests::liaisonsRespectentLesPaliersDesSeptVocations);
        add("levoleurprogresseparlafurtiviteensolo", "logistique", 100,
                StorageGameTests::leVoleurProgresseParLaFurtiviteEnSolo);
        add("riposteduguerrierensolo", "logistique", 100,
                StorageGameTests::riposteDuGuerrierEnSolo);
        add("boussolereperelamenacelaplusproche", "logistique", 100,
                StorageGameTests::boussoleRepereLaMenaceLaPlusProche);
        add("epreuveexigeexplorationetaction", "logistique", 100,
                StorageGameTests::epreuveExigeExplorationEtAction);
        add("pacteprotegelareserve", "logistique", 100,
                StorageGameTests::pacteProtegeLaReserve);
        add("cerclerechargeetenchante", "logistique", 100,
                StorageGameTests::cercleRechargeEtEnchante);
        add("alambicettalisman", "logistique", 100,
                StorageGameTests::alambicEtTalisman);
        add("livrearcanedepenseseulementunsortvalide", "logistique", 100,
                StorageGameTests::livreArcaneDepenseSeulementUnSortValide);
        add("planqueemetuneimpulsion", "logistique", 100,
                StorageGameTests::planqueEmetUneImpulsion);
        add("pasdelombrenetraversepasunmur", "logistique", 100,
                StorageGameTests::pasDeLOmbreNeTraversePasUnMur);
        add("flechespecialisee", "logistique", 100,
                StorageGameTests::flecheSpecialisee);
        add("empennageparlots", "logistique", 100,
                StorageGameTests::empennageParLots);
        add("forgeconsommelebonmateriau", "logistique", 100,
                StorageGameTests::forgeConsommeLeBonMateriau);
        add("treuilrespectesacolonne", "logistique", 100,
                StorageGameTests::treuilRespecteSaColonne);
        add("croisementfloral", "logistique", 100,
                StorageGameTests::croisementFloral);
        add("jardinieresansperte", "logistique", 100,
                StorageGameTests::jardiniereSansPerte);
        add("volvampirique", "logistique", 100,
                StorageGameTests::volVampirique);
        add("parite", "logistique", 100,
                StorageGameTests::parite);
        add("saturationetacces", "logistique", 100,
                StorageGameTests::saturationEtAcces);
    }

    /**
     * Call this once, with the mod bus. The listener runs later, when game tests are collected.
     */
    static void register(IEventBus bus) {
        FUNCTIONS.register(bus);
        bus.addListener(ZenribexGameTests::registerTests);
    }

    /**
     * Builds the tab contents the way the game does, with default feature flags and operator
     * permissions, because getDisplayItems is filled only by buildContents.
     */
    private static void creativeInventory(GameTestHelper helper) {
        var tab = Zenribex.CREATIVE_TAB.get();
        var level = helper.getLevel();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(
                FeatureFlags.DEFAULT_FLAGS, true, level.registryAccess()));
        Collection<ItemStack> contents = tab.getDisplayItems();

        // assertTrue throws when a check fails, so succeed() at the end is reached only if every
        // check passes.
        helper.assertTrue(contents.stream()
                        .anyMatch(stack -> stack.is(Zenribex.BLOOD_DAGGER.get())),
                "La dague de pacte doit apparaître dans l’onglet créatif.");
        // Checks all 21 generated depot blocks, 7 vocations times 3 roles, through storage(). The
        // failure message names the missing pair, for example "archer depot".
        for (var vocation : Zenribex.VOCATIONS) {
            for (var role : List.of("coffre", "depot", "terminal")) {
                var item = Zenribex.storage(vocation, role).asItem();
                helper.assertTrue(contents.stream().anyMatch(stack -> stack.is(item)),
                        "Bloc manquant dans l’onglet créatif : " + vocation + " " + role);
            }
        }
        helper.succeed();
    }

    /**
     * Registers the body under the given name and records its key, with the structure id built in
     * the mod namespace. For example, ("parite", "logistique", 100) gives the key zenribex:parite,
     * run in structure zenribex:logistique with a limit of 100 ticks.
     */
    private static void add(String name, String structure, int ticks,
                            Consumer<GameTestHelper> run) {
        var id = Identifier.fromNamespaceAndPath(Zenribex.ID, name);
        // The supplier only returns the method reference it was given.
        FUNCTIONS.register(name, () -> run);
        TESTS.add(new Test(ResourceKey.create(Registries.TEST_FUNCTION, id),
                Identifier.fromNamespaceAndPath(Zenribex.ID, structure), ticks));
    }

    /**
     * A single environment, zenribex:default, is registered with an empty definition array, and every
     * test shares it.
     */
    private static void registerTests(RegisterGameTestsEvent event) {
        Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(
                Identifier.fromNamespaceAndPath(Zenribex.ID, "default"),
                new TestEnvironmentDefinition[0]);
        for (var test : TESTS) {
            // TestData receives the structure, the tick limit, zero setup ticks and required set
            // to true, so each of these tests must pass for the run to pass.
            var data = new TestData<>(environment, test.structure(), test.ticks(), 0, true);
            // The test id is the same identifier as the function key, for example zenribex:parite.
            event.registerTest(test.function().identifier(),
                    new FunctionGameTestInstance(test.function(), data));
        }
    }

    /**
     * One recorded test: the key of its function, the structure it runs in and its tick limit.
     */
    private record Test(ResourceKey<Consumer<GameTestHelper>> function,
                        Identifier structure, int ticks) {
    }
}
