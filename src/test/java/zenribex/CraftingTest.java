/*
 * Checks that each crafted item comes from the ingredients its guide page lists: it builds a 3x3
 * CraftingInput from each PAGES entry and asks the recipe manager for a match, with no player
 * involved. It then checks the vocation permission in the player's 2x2 inventory grid, where
 * filling cells recomputes the result slot through the crafting menu hook, by reading that slot
 * and the slot packets sent to the player. Finally it runs two registered game tests with
 * GameTestRunner, which cover the crafter and the curse.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** J20: the recipes the guides describe, and the crafting permission in the grid and the crafter. Area z in [230, 290). */
class CraftingTest {
    private static final ServerLevel LEVEL = ModHost.SERVER.overworld();
    private static final BlockPos AT = new BlockPos(0, 64, 240);

    /** Each described item and its grid as its guide page tells it: rows split by " / ", "_" for an empty cell. */
    private static final String[][] PAGES = {
            {"mage_scriptorium", "lectern amethyst_shard"}, {"mage_lentille", "glass amethyst_shard copper_ingot"},
            {"mage_balise", "end_rod amethyst_block ender_pearl"}, {"page_egide", "paper ink_sac iron_ingot"},
            {"page_rayon", "paper ink_sac quartz"}, {"page_lumiere", "paper ink_sac glowstone_dust"},
            {"page_impulsion", "paper ink_sac amethyst_shard"}, {"page_ancrage", "paper ink_sac obsidian"},
            {"page_passage", "paper ink_sac popped_chorus_fruit"}, {"page_rappel", "paper ink_sac ender_pearl"},
            {"marque_de_craie", "calcite bone_meal"}, {"sorcier_garde_rituelle", "copper_block amethyst_shard redstone_torch"},
            {"talisman_de_cuivre", "copper_ingot string amethyst_shard"}, {"sorcier_alambic", "cauldron copper_ingot blaze_rod"},
            {"baton_rituel", "glowstone_dust / stick / stick"}, {"baguette_florale", "dandelion amethyst_shard / stick _"},
            {"fee_jardiniere", "water_bucket _ honeycomb / oak_planks _ oak_planks / oak_planks oak_planks oak_planks"},
            {"dague_de_pacte", "amethyst_shard / flint / stick"}, {"autel_de_pacte", "_ amethyst_block _ / stone_bricks stone_bricks stone_bricks"},
            {"demoniste_gravure", "crafting_table blackstone quartz"}, {"demoniste_stele", "polished_blackstone redstone"},
            {"demoniste_pacte", "barrel blackstone zenribex:demoniste_sigil"}, {"ecusson_de_garde", "iron_ingot leather"},
            {"guerrier_forge", "iron_ingot / blast_furnace"}, {"plaque_de_renfort", "iron_ingot iron_chain"},
            {"guerrier_treuil", "iron_chain iron_chain iron_chain / iron_ingot barrel iron_ingot"},
            {"carquois_du_rivage", "leather feather string"}, {"archer_empennage", "fletching_table copper_ingot"},
            {"archer_borne", "barrel lantern copper_ingot"}, {"fleche_de_marque", "arrow glowstone_dust"},
            {"fleche_grappin", "arrow string tripwire_hook"}, {"fibule_de_voleur", "copper_ingot ink_sac string"},
            {"voleur_alarme", "tripwire_hook redstone copper_ingot"}, {"boussole_de_guet", "compass amethyst_shard redstone"}};

    /**
     * An id with no namespace is read in the minecraft namespace.
     */
    private static Item item(String id) { return BuiltInRegistries.ITEM.getValue(Identifier.parse(id)); }

    @Test
    void eachDescribedItemIsCraftedFromItsPagesIngredients() {
        for (String[] page : PAGES) {
            List<ItemStack> grid = new ArrayList<>();
            // For example, "dandelion amethyst_shard / stick _" gives the rows [dandelion,
            // amethyst_shard] and [stick, _]; the third row is left empty.
            var rows = page[1].split(" / ");
            for (int row = 0; row < 3; row++)
                for (int column = 0; column < 3; column++) {
                    // A row the page does not give yields no cells, so all three of its columns
                    // stay empty.
                    var cells = row < rows.length ? rows[row].split(" ") : new String[0];
                    grid.add(column < cells.length && !cells[column].equals("_") ? new ItemStack(item(cells[column])) : ItemStack.EMPTY);
                }
            var input = CraftingInput.of(3, 3, grid);
            // The lookup is made without a player, so the vocation permission plays no part here.
            var result = ModHost.SERVER.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, LEVEL).map(recipe -> recipe.value().assemble(input)).orElse(ItemStack.EMPTY);
            // When no recipe matches, the result is empty and the message names the page that
            // failed.
            assertEquals(item("zenribex:" + page[0]), result.getItem(), page[0]);
            // Calcite and bone meal give eight marks, as the shared page says.
            assertEquals(page[0].equals("marque_de_craie") ? 8 : 1, result.getCount(), page[0]);
        }
    }

    /** Lays the wand's ingredients in the player's 2x2 grid as its page says and returns what the result slot shows. */
    private static ItemStack wandInGrid(ServerPlayer player) {
        // The cells are numbered row by row, so cells 0 and 1 form the top row and cell 2 starts
        // the bottom row, matching the wand's page.
        var grid = player.inventoryMenu.getCraftSlots();
        grid.setItem(0, new ItemStack(Items.DANDELION));
        grid.setItem(1, new ItemStack(Items.AMETHYST_SHARD));
        grid.setItem(2, new ItemStack(Items.STICK));
        // Slot 0 of the inventory menu is the result slot that the grid fills.
        return player.inventoryMenu.getSlot(0).getItem();
    }

    private static boolean shown(ServerPlayer player, Item item) {
        // A slot packet carrying the item means the client was shown it.
        return player.connection.sent().stream().anyMatch(packet -> packet instanceof ClientboundContainerSetSlotPacket slot && slot.itemStack().is(item));
    }

    @Test
    void theGridAndTheCrafterHideWhatTheVocationDoesNotPermit() {
        var fee = ModHost.player("Cueilleuse", "fee", 1, AT);
        var mage = ModHost.player("Curieux", "mage", 1, AT.east(4));
        var wand = item("zenribex:baguette_florale");
        assertTrue(wandInGrid(fee).is(wand));
        assertTrue(shown(fee, wand));
        // The mage's result slot stays empty, no packet shows the wand, and the ingredients stay
        // in the grid.
        assertTrue(wandInGrid(mage).isEmpty());
        assertTrue(!shown(mage, wand) && mage.inventoryMenu.getCraftSlots().getItem(0).is(Items.DANDELION));
        // A curse suspends the workshop items: the next change of the grid hides the wand again.
        fee.getPersistentData().putString(CurseRites.CURSE, "vampire");
        // Cell 3 is already empty; setting it only triggers a new result computation.
        fee.inventoryMenu.getCraftSlots().setItem(3, ItemStack.EMPTY);
        assertTrue(fee.inventoryMenu.getSlot(0).getItem().isEmpty());
        List.of(fee, mage).forEach(ModHost::logout);
        // The first commit's game tests: a crafter keeps a reserved grid and crafts sticks, and a
        // curse hides a mage's lens but not the talisman.
        var origin = AT.south(20);
        for (String test : List.of("fabricateur_respecte_les_vocations", "maledictionmasqueleresultatdesrecettesreservees"))
            assertTrue(GameTestRunner.run(ModHost.SERVER, Identifier.fromNamespaceAndPath(Zenribex.ID, test), origin).passed(), test);
        // The vanilla crafter faces north and drops its four sticks there.
        var sticks = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(origin.offset(1, 1, 3)), entity -> entity.getItem().is(Items.STICK));
        // The sticks come out as a single stack of four.
        assertEquals(4, sticks.getFirst().getItem().getCount());
    }
}
