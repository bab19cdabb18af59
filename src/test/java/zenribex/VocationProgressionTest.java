/*
 * Drives vocation choice, guide books, trials and tier advancement through "/zenribex" commands,
 * with players logged in along a row at z −470, four blocks apart per test. Progress is kept in
 * the player's persistent data, which ModHost.player and the tests write directly to set a tier or
 * curse, and which is read back through StorageCommands, Progression, ArcaneMana and CurseRites.
 * Dimension visits come from teleporting between the overworld, the Nether and the End. Players
 * are logged out at the end so that later tests meet a clean shared server. The last test checks
 * VocationRecipes.permits against vocation, tier, curse and game mode.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** J3 vocation and guide, J4 trials and tiers, J5 player clone, J20 crafting permission. Area z in [-480, -400). */
class VocationProgressionTest {
    private static final BlockPos AT = new BlockPos(0, 64, -470);
    private static final ServerLevel OVERWORLD = ModHost.SERVER.overworld(), NETHER = ModHost.SERVER.getLevel(Level.NETHER);

    private static boolean knows(ServerPlayer player, String vocation, String role) {
        // A recipe is known when the player's recipe book holds the vocation's storage recipe for
        // that role.
        return player.getRecipeBook().contains(StorageCommands.storageRecipe(vocation, role));
    }

    @Test
    void choosingEachVocationSetsTierOneAwardsRecipesAndGivesItsGuide() {
        var ownPages = new HashSet<String>();
        for (String vocation : Zenribex.VOCATIONS) {
            // A fresh player with no vocation is made for each vocation and logged out at the end
            // of the pass.
            var player = ModHost.player("Choix", "", 0, AT);
            assertTrue(ModHost.command(player, "/zenribex vocation").getFirst().startsWith("Les sept vocations"));
            assertEquals(List.of("Guide de vocation remis."), ModHost.command(player, "/zenribex vocation " + vocation));
            assertTrue(vocation.equals(StorageCommands.vocation(player)) && StorageCommands.tier(player) == 1);
            // Choosing a vocation unlocks the chest and depot recipes, but not the terminal.
            assertTrue(knows(player, vocation, "coffre") && knows(player, vocation, "depot") && !knows(player, vocation, "terminal"));
            ItemStack book = player.getMainHandItem();
            // A mage gets the mod's spellbook; every other vocation gets a written book.
            assertTrue(book.is(vocation.equals("mage") ? Zenribex.SPELLBOOK.get() : Items.WRITTEN_BOOK));
            var content = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
            assertEquals("Guide " + vocation + " Shores of Zenribex", content.title().raw() + " " + content.author());
            var pages = content.getPages(false).stream().map(page -> page.getString()).toList();
            // PATTERNS is indexed in step with VOCATIONS, so each guide's first page carries its
            // own pattern.
            assertTrue(pages.getFirst().contains(StorageCommands.PATTERNS.get(Zenribex.VOCATIONS.indexOf(vocation))));
            // Pages 9 and 10 carry the descriptions of the vocation's tier-1 and tier-2 trials.
            assertTrue(pages.get(9).contains(Progression.trial(vocation, 1).description) && pages.get(10).contains(Progression.trial(vocation, 2).description));
            // Page 12 opens a section that every guide shares, and page 13 follows it.
            assertTrue(pages.get(12).startsWith("Les chemins de Zenribex") && pages.size() > 13);
            ownPages.add(pages.get(13));
            // Once chosen, neither the list nor another vocation is offered.
            assertEquals(List.of("Tu as déjà choisi ta vocation."), ModHost.command(player, "/zenribex vocation"));
            assertEquals(List.of("Tu as déjà choisi ta vocation."), ModHost.command(player, "/zenribex vocation mage"));
            assertEquals(vocation, StorageCommands.vocation(player));
            ModHost.logout(player);
        }
        // Seven distinct page-13 texts mean every vocation's guide differs on that page.
        assertEquals(7, ownPages.size());
    }

    @Test
    void guideNeedsAVocationGivesANewCopyAndFallsAtTheFeetOfAFullInventory() {
        var player = ModHost.player("Lecteur", "", 0, AT.east(4));
        assertEquals(List.of("Choisis d’abord une vocation avec /zenribex vocation."), ModHost.command(player, "/zenribex livre"));
        // The refusal gives no item.
        assertTrue(player.getInventory().isEmpty());
        ModHost.command(player, "/zenribex vocation voleur");
        assertEquals(List.of("Guide de vocation remis."), ModHost.command(player, "/zenribex livre"));
        // One book came from choosing the vocation and one from "livre".
        assertEquals(2, player.getInventory().countItem(Items.WRITTEN_BOOK));
        player.getInventory().clearContent();
        // Fills all 36 main inventory slots so that the new book cannot fit.
        for (int slot = 0; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
        ModHost.command(player, "/zenribex livre");
        // The book must be lying within half a block of the player's bounding box.
        var dropped = player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(0.5), item -> item.getItem().is(Items.WRITTEN_BOOK));
        assertEquals(1, dropped.size());
        dropped.forEach(ItemEntity::discard);
        ModHost.logout(player);
    }

    @Test
    void trialsVisitsAndTributesRaiseTheTierToThree() {
        var player = ModHost.player("Pelerin", "voleur", 1, AT.east(8));
        assertEquals(List.of("Deviens invisible avec la fibule. Visite le Nether. Tiens ensuite un quartz du Nether et utilise /zenribex palier."),
                ModHost.command(player, "/zenribex epreuve"));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.QUARTZ, 2));
        // Holding quartz is not enough while the trial and visit are unmet.
        assertEquals(List.of("Il reste une condition à remplir. Consulte /zenribex epreuve."), ModHost.command(player, "/zenribex palier"));
        // Marks the current trial as completed directly and without the fibula; a confirmation
        // goes to chat.
        Progression.record(player, Progression.current(player));
        assertEquals(List.of("Épreuve de vocation validée. Consulte /zenribex epreuve."), ModHost.chat(player));
        // The visit is recorded by the host's dimension change, once.
        player.teleportTo(NETHER, 8.5, 64, -469.5);
        player.teleportTo(OVERWORLD, 8.5, 64, -469.5);
        player.teleportTo(NETHER, 8.5, 64, -469.5);
        // Nether, overworld and Nether again yield a single message, so repeated visits are
        // recorded once.
        assertEquals(List.of("Exploration enregistrée dans ton carnet de vocation."), ModHost.chat(player));
        player.teleportTo(OVERWORLD, 8.5, 64, -469.5);
        assertEquals(List.of("Épreuve validée. Exploration validée. Tiens ensuite un quartz du Nether et utilise /zenribex palier."),
                ModHost.command(player, "/zenribex epreuve"));
        // Reaching tier 2 takes one of the two quartz held.
        assertTrue(ModHost.command(player, "/zenribex palier").getFirst().startsWith("Maîtrise débloquée."));
        assertTrue(StorageCommands.tier(player) == 2 && player.getMainHandItem().getCount() == 1);
        // Tier 2: the End and popped chorus fruit, the quartz left in hand no longer counts.
        Progression.record(player, Progression.current(player));
        player.teleportTo(ModHost.SERVER.getLevel(Level.END), 8.5, 64, -469.5);
        player.teleportTo(OVERWORLD, 8.5, 64, -469.5);
        ModHost.chat(player);
        // The leftover quartz no longer qualifies, and the reply names the item needed instead.
        assertTrue(ModHost.command(player, "/zenribex palier").getFirst().startsWith("Tiens en main principale : "));
        assertEquals(2, StorageCommands.tier(player));
        player.setGameMode(GameType.CREATIVE);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.POPPED_CHORUS_FRUIT));
        assertFalse(knows(player, "voleur", "terminal"));
        assertTrue(ModHost.command(player, "/zenribex palier").getFirst().startsWith("Expertise débloquée."));
        // Reaching tier 3 awards the terminal recipe.
        assertTrue(StorageCommands.tier(player) == 3 && player.getMainHandItem().getCount() == 1 && knows(player, "voleur", "terminal"));
        assertEquals(List.of("Tu as atteint l’expertise."), ModHost.command(player, "/zenribex epreuve"));
        assertEquals(List.of("Aucun palier disponible."), ModHost.command(player, "/zenribex palier"));
        ModHost.logout(player);
    }

    @Test
    void withoutVocationOrWhileSuppressedNothingProgresses() {
        var none = ModHost.player("Sans", "", 0, AT.east(12));
        assertEquals(List.of("Choisis d’abord une vocation."), ModHost.command(none, "/zenribex epreuve"));
        assertEquals(List.of("Aucun palier disponible."), ModHost.command(none, "/zenribex palier"));
        none.teleportTo(NETHER, 12.5, 64, -469.5);
        // A player with no vocation gets no exploration message from the visit.
        assertTrue(ModHost.chat(none).isEmpty());
        // A curse suspends the four magic vocations, not the others.
        var cursed = ModHost.player("Maudite", "fee", 1, AT.east(12));
        var warrior = ModHost.player("Maudit", "guerrier", 1, AT.east(12));
        for (var player : List.of(cursed, warrior)) player.getPersistentData().putString("ZenribexCurse", "vampire");
        assertEquals(List.of("Ta vocation est suspendue jusqu’à purification."), ModHost.command(cursed, "/zenribex epreuve"));
        assertEquals(List.of("Ta vocation est suspendue jusqu’à purification."), ModHost.command(cursed, "/zenribex palier"));
        cursed.teleportTo(NETHER, 12.5, 64, -469.5);
        assertTrue(ModHost.chat(cursed).isEmpty());
        // The cursed warrior still gets his trial text.
        assertTrue(ModHost.command(warrior, "/zenribex epreuve").getFirst().startsWith("Répare un équipement"));
        for (var player : List.of(none, cursed, warrior)) {
            player.teleportTo(OVERWORLD, 12.5, 64, -469.5);
            ModHost.logout(player);
        }
    }

    @Test
    void respawnCarriesVocationTierCurseManaTrialsAndVisits() {
        var player = ModHost.player("Revenant", "mage", 2, AT.east(16));
        // The tier is set to 1 only so that Progression.current resolves the tier-1 trial for
        // record; it goes back to 2 afterwards.
        player.getPersistentData().putInt("ZenribexTier", 1);
        Progression.record(player, Progression.current(player));
        player.getPersistentData().putInt("ZenribexTier", 2);
        Progression.visit(player, Level.END);
        ArcaneMana.spend(player, 30);
        player.getPersistentData().putString("ZenribexCurse", "loup");
        // Respawn builds a new player object from the old one, and every check below reads that
        // clone.
        var clone = ModHost.SERVER.getPlayerList().respawn(player, false);
        assertEquals("mage", StorageCommands.vocation(clone));
        assertEquals(2, StorageCommands.tier(clone));
        assertEquals("loup", CurseRites.curse(clone));
        // The 30 mana spent before respawning is still missing on the clone.
        assertEquals(70, ArcaneMana.available(clone));
        // Only the End visit recorded above counts: explored reports true for 2 and false for 1.
        assertTrue(Progression.completed(clone, Progression.Trial.FIRST_AEGIS) && Progression.explored(clone, 2) && !Progression.explored(clone, 1));
        ModHost.logout(clone);
        // A player who never chose keeps no vocation and full mana.
        var fresh = ModHost.SERVER.getPlayerList().respawn(ModHost.player("Neuf", "", 0, AT.east(16)), false);
        assertEquals("", StorageCommands.vocation(fresh));
        // A player who never chose a vocation respawns with ArcaneMana.MAX.
        assertEquals(ArcaneMana.MAX, ArcaneMana.available(fresh));
        ModHost.logout(fresh);
        // The bat cooldown carries over and granted flight does not: the first commit's game test.
        var result = GameTestRunner.run(ModHost.SERVER, Identifier.fromNamespaceAndPath("zenribex", "volnesurvitpasauremplacementdujoueur"), new BlockPos(30, 63, -450));
        assertTrue(result.passed(), result.failure());
    }

    /**
     * Looks up a mod item by path in the item registry.
     */
    private static ItemStack item(String path) { return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", path))); }

    @Test
    void permitsFollowsVocationTierCreativeAndSuppression() {
        var fee = ModHost.player("Fabricante", "fee", 1, AT.east(20));
        var coffre = new ItemStack(Zenribex.storage("fee", "coffre"));
        var terminal = new ItemStack(Zenribex.storage("fee", "terminal"));
        var wand = item("baguette_florale");
        var planter = new ItemStack(Zenribex.storage("fee", "jardiniere"));
        assertTrue(VocationRecipes.permits(null, new ItemStack(Items.STICK)));
        // With no player, a vanilla stick is permitted but a vocation chest is not.
        assertFalse(VocationRecipes.permits(null, coffre));
        assertTrue(VocationRecipes.permits(fee, coffre) && VocationRecipes.permits(fee, new ItemStack(Zenribex.storage("fee", "depot"))));
        assertFalse(VocationRecipes.permits(fee, new ItemStack(Zenribex.storage("mage", "coffre"))));
        assertFalse(VocationRecipes.permits(fee, terminal));
        assertTrue(VocationRecipes.permits(fee, wand) && VocationRecipes.permits(fee, planter));
        // Another vocation's workshop block is refused even at the same tier.
        assertFalse(VocationRecipes.permits(fee, new ItemStack(Zenribex.storage("guerrier", "treuil"))));
        fee.getPersistentData().putInt("ZenribexTier", 3);
        // At tier 3 the fée may craft her terminal.
        assertTrue(VocationRecipes.permits(fee, terminal));
        // A curse suspends the fée's workshop items but not her storage blocks.
        fee.getPersistentData().putString("ZenribexCurse", "vampire");
        assertFalse(VocationRecipes.permits(fee, wand) || VocationRecipes.permits(fee, planter));
        // The curse blocks her wand and planter but not her chest.
        assertTrue(VocationRecipes.permits(fee, coffre));
        var warrior = ModHost.player("Forgeron", "guerrier", 1, AT.east(20));
        warrior.getPersistentData().putString("ZenribexCurse", "loup");
        // A cursed warrior may still craft his forge.
        assertTrue(VocationRecipes.permits(warrior, item("guerrier_forge")));
        fee.setGameMode(GameType.CREATIVE);
        // Creative mode lifts both the curse and the vocation limit, so even a mage terminal is
        // permitted.
        assertTrue(VocationRecipes.permits(fee, wand) && VocationRecipes.permits(fee, new ItemStack(Zenribex.storage("mage", "terminal"))));
        ModHost.logout(fee);
        ModHost.logout(warrior);
    }
}
