/*
 * Tests the mod's storage blocks, whose block entities are Depot instances, by mixing registered
 * game tests with direct calls on blocks, block entities and "zenribex" commands in the overworld.
 * The helpers place a storage block with a chosen owner, simulate a player placing one from its
 * item, and run a subcommand while checking its single reply by prefix. Because the server and
 * world outlive each test, every test clears its blocks and nearby dropped items and logs its
 * players out. DIRT and PLANKS serve as templates and are copied before they go into any
 * container.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J7 storage blocks, J8 the depot network, J9 the storage commands; all in z [-400, -320). */
class StorageNetworkTest {
    static final ServerLevel LEVEL = ModHost.SERVER.overworld();
    static final ItemStack DIRT = new ItemStack(Items.DIRT), PLANKS = new ItemStack(Items.OAK_PLANKS);

    /** Runs first-commit game tests side by side in a row of the area. */
    static void gameTests(int z, String... names) {
        // Each game test is placed 12 blocks east of the previous one, starting at x −55, all at y
        // 64 in the given z row; a failure message names the test.
        for (int i = 0; i < names.length; i++) {
            var result = GameTestRunner.run(ModHost.SERVER, Identifier.fromNamespaceAndPath("zenribex", names[i]), new BlockPos(-55 + 12 * i, 64, z));
            assertTrue(result.passed(), names[i] + ": " + result.failure());
        }
    }

    static Depot depot(String vocation, String role, BlockPos pos, ServerPlayer owner) {
        // Flag 3 updates neighbours and clients; every storage block is expected to carry a Depot
        // block entity, so the cast holds.
        LEVEL.setBlock(pos, Zenribex.storage(vocation, role).defaultBlockState(), 3);
        var depot = (Depot) LEVEL.getBlockEntity(pos);
        // A null owner leaves the depot with no owner.
        depot.owner = owner == null ? null : owner.getUUID();
        return depot;
    }

    /** Removes the blocks, then the item entities around them. */
    static void clear(BlockPos... blocks) {
        for (var pos : blocks) LEVEL.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        // The item sweep is a box of 12 blocks around the first position only, so callers pass
        // positions close to it.
        LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(blocks[0]).inflate(12), entity -> true).forEach(ItemEntity::discard);
    }

    static BlockHitResult hit(BlockPos pos) { return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false); }

    /** The player puts the block on the floor at pos with its item; returns what the player is told. */
    static String place(ServerPlayer player, String vocation, String role, BlockPos pos) {
        var stack = new ItemStack(Zenribex.storage(vocation, role));
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Aims at the top face of the block below pos so the placed block lands on pos; the chat
        // lines are joined with "|", so an empty result means the player was told nothing.
        stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos.below())));
        return String.join("|", ModHost.chat(player));
    }

    /** Runs the storage command as the player and checks its one reply starts with the text. */
    static void say(ServerPlayer player, String line, String reply) {
        var lines = ModHost.command(player, "zenribex " + line);
        // Fails unless exactly one line arrived, and the assertion message shows the line and
        // everything received.
        assertTrue(lines.size() == 1 && lines.getFirst().startsWith(reply), line + " -> " + lines);
    }

    @Test
    void storageBlocks() {
        var owner = ModHost.player("h4owner", "guerrier", 1, new BlockPos(0, 64, -362));
        var other = ModHost.player("h4other", "fee", 1, new BlockPos(3, 64, -362));
        var pos = new BlockPos(0, 64, -360);
        // The owner is tier 1, so the tier-3 terminal is refused even within the owner's own
        // vocation.
        assertEquals("Ce bloc exige la vocation guerrier et le palier 3.", place(owner, "guerrier", "terminal", pos));
        // Another vocation's block is refused whatever the tier.
        assertEquals("Ce bloc exige la vocation mage et le palier 1.", place(owner, "mage", "depot", pos));
        other.getPersistentData().putString("ZenribexCurse", "vampire");
        // The fée is tier 1 and the message asks for tier 1, so this refusal comes from the curse.
        assertEquals("Ce bloc exige la vocation fee et le palier 1.", place(other, "fee", "jardiniere", pos));
        // The cursed fée can still place her chest; the empty string means no message.
        assertEquals("", place(other, "fee", "coffre", pos.east(2)));
        assertEquals("", place(owner, "guerrier", "depot", pos));
        var depot = (Depot) LEVEL.getBlockEntity(pos);
        // A successful placement records the placing player as owner.
        assertEquals(owner.getUUID(), depot.owner);

        var state = LEVEL.getBlockState(pos);
        var block = state.getBlock();
        // A non-owner's use fails and opens no menu, so the player's open container is still the
        // inventory.
        assertEquals(InteractionResult.FAIL, block.useWithoutItemOnBlock(state, LEVEL, pos, other, hit(pos)));
        assertSame(other.inventoryMenu, other.containerMenu);
        depot.intake = "#minecraft:planks";
        block.useWithoutItemOnBlock(state, LEVEL, pos, owner, hit(pos));
        var menu = owner.containerMenu;
        // 63 slots are the depot's 27 followed by the player's 36, so slot 26 is the depot's last
        // slot.
        assertTrue(menu.slots.size() == 63 && menu.getSlot(26).container == depot);
        // The intake filter limits depot slots to planks, while slot 27, the first player slot,
        // still takes dirt.
        assertTrue(menu.getSlot(0).mayPlace(PLANKS) && !menu.getSlot(0).mayPlace(DIRT) && menu.getSlot(27).mayPlace(DIRT));
        owner.closeContainer();

        assertEquals(0, block.analogOutputSignal(state, LEVEL, pos, Direction.NORTH));
        for (int slot = 0; slot < 27; slot++) depot.setItem(slot, PLANKS.copyWithCount(64));
        // An empty depot gives signal 0, and all 27 slots filled with 64 planks give the full 15.
        assertEquals(15, block.analogOutputSignal(state, LEVEL, pos, Direction.NORTH));
        // A non-owner makes no mining progress at all, so only the owner can break the block.
        assertEquals(0.0F, block.destroyProgress(state, other, LEVEL, pos));
        assertTrue(block.destroyProgress(state, owner, LEVEL, pos) > 0);

        var alarmPos = pos.north(4);
        var alarm = depot("voleur", "alarme", alarmPos, owner);
        var alarmState = LEVEL.getBlockState(alarmPos);
        var alarmBlock = alarmState.getBlock();
        alarm.setItem(0, DIRT.copyWithCount(64));
        // Unlike the depot, the alarm gives no comparator signal even with items inside.
        assertEquals(0, alarmBlock.analogOutputSignal(alarmState, LEVEL, alarmPos, Direction.NORTH));
        var compass = new ItemStack(Items.COMPASS);
        assertEquals(InteractionResult.FAIL, alarmBlock.useItemOn(compass, alarmState, LEVEL, alarmPos, other, InteractionHand.MAIN_HAND, hit(alarmPos)));
        alarmBlock.useItemOn(compass, alarmState, LEVEL, alarmPos, owner, InteractionHand.MAIN_HAND, hit(alarmPos));
        alarm.routes.put(new BlockPos(5, 64, -366), "*");
        // The first owner use, with no routes, reports nothing watched; after one route is added,
        // the second use reports that position.
        alarmBlock.useItemOn(compass, alarmState, LEVEL, alarmPos, owner, InteractionHand.MAIN_HAND, hit(alarmPos));
        assertEquals(List.of("Aucune ouverture surveillée.", "Ouverture surveillée en 5, 64, -366"), ModHost.chat(owner));
        alarm.clearContent();

        // Destroys the depot with drops, spilling its 27 × 64 = 1728 planks.
        LEVEL.destroyBlock(pos, true);
        var drops = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(8), entity -> true).stream().map(ItemEntity::getItem).toList();
        assertEquals(27 * 64, drops.stream().filter(stack -> stack.is(Items.OAK_PLANKS)).mapToInt(ItemStack::getCount).sum());
        for (var dropped : List.of("guerrier_terminal", "mage_depot", "fee_jardiniere", "guerrier_depot"))
            assertEquals(1, drops.stream().filter(stack -> stack.getItem().toString().equals("zenribex:" + dropped)).mapToInt(ItemStack::getCount).sum(), dropped);
        clear(pos, pos.east(2), alarmPos);
        ModHost.logout(owner);
        ModHost.logout(other);
    }

    @Test
    void depotNetwork() {
        gameTests(-395, "parite", "saturationetacces", "depot_distribue_entre_les_piles", "relaisnechargepasladestination", "terminalsurvitalasauvegarde");
        // These depots have no owner.
        var source = depot("guerrier", "depot", new BlockPos(0, 65, -375), null);
        var notChest = depot("guerrier", "depot", new BlockPos(2, 65, -375), null);
        var chest = depot("mage", "coffre", new BlockPos(4, 65, -375), null);
        var terminal = depot("guerrier", "terminal", new BlockPos(6, 65, -375), null);
        // The source routes to a plain depot and to a chest, each with the "*" filter.
        source.routes.put(notChest.getBlockPos(), "*");
        source.routes.put(chest.getBlockPos(), "*");
        source.setItem(0, DIRT.copy());
        terminal.routes.put(chest.getBlockPos(), "*");
        terminal.monitor = "minecraft:dirt";
        terminal.threshold = 1;
        // After 24 ticks the dirt has left the source and ends only in the chest, not in the
        // depot-role destination.
        ModHost.ticks(24);
        assertTrue(source.isEmpty() && notChest.isEmpty() && chest.getItem(0).is(Items.DIRT) && terminal.thresholdMet);
        // Exactly one comparator update is recorded for the terminal's position when its threshold
        // is met.
        assertEquals(1, LEVEL.outputSignalUpdates.stream().filter(terminal.getBlockPos()::equals).count());

        // With hoppers off, no slots are exposed on any face.
        assertEquals(0, source.getSlotsForFace(Direction.UP).length);
        source.hoppers = terminal.hoppers = true;
        source.intake = "minecraft:dirt";
        // With hoppers on, all 27 slots face upward, but the intake filter admits dirt and refuses
        // planks.
        assertTrue(source.getSlotsForFace(Direction.UP).length == 27 && source.canPlaceItemThroughFace(0, DIRT, Direction.UP)
                && !source.canPlaceItemThroughFace(0, PLANKS, Direction.UP));
        // The depot never releases items downward, while the terminal does.
        assertTrue(!source.canTakeItemThroughFace(0, DIRT, Direction.DOWN) && terminal.canTakeItemThroughFace(0, DIRT, Direction.DOWN));

        // Nine more routes make eleven in all; the reload keeps only the first 8, in the map's
        // iteration order.
        for (int i = 0; i < 9; i++) source.routes.put(new BlockPos(i, 70, -375), "*");
        var loaded = (Depot) BlockEntity.loadStatic(source.getBlockPos(), source.getBlockState(), source.saveWithFullMetadata(LEVEL.registryAccess()), LEVEL.registryAccess());
        assertEquals(List.copyOf(source.routes.keySet()).subList(0, 8), List.copyOf(loaded.routes.keySet()));
        clear(source.getBlockPos(), notChest.getBlockPos(), chest.getBlockPos(), terminal.getBlockPos());
    }

    @Test
    void storageCommands() {
        gameTests(-355, "neuviemelienexigeuneplacelibre", "liaisonsrespectentlespaliersdesseptvocations", "demandesrespectentlesreservesquiserecoupent");
        // Both players face pos: the player from the north, looking +z at the default yaw, and the
        // other from the south, turned to yaw 180 to look −z; the commands act on the block each
        // one aims at.
        var player = ModHost.player("h4cmd", "guerrier", 3, new BlockPos(0, 64, -342));
        var other = ModHost.player("h4cmdo", "guerrier", 1, new BlockPos(0, 64, -338));
        other.setYRot(180);
        var pos = new BlockPos(0, 65, -340);
        // Nothing is placed at pos yet, so there is no block to configure.
        say(player, "partage", "Vise un bloc de stockage que tu peux configurer.");
        var depot = depot("guerrier", "depot", pos, player);
        var chest = depot("mage", "coffre", pos.east(3), player);
        // The misspelt tag is refused and echoed back as typed.
        say(player, "entree \"#minecraft:plancks\"", "Filtre inconnu ou non autorisé : #minecraft:plancks");
        say(player, "entree \"#minecraft:planks\"", "Filtre du dépôt : #minecraft:planks");
        // z −307 is 33 blocks from the depot at z −340, beyond the 32-block reach.
        say(player, "lier 0 65 -307 \"*\"", "Le coffre est à plus de 32 blocs du réseau.");
        // No storage block stands at x 5, so the link has no chest.
        say(player, "lier 5 65 -340 \"*\"", "Coffre indisponible.");
        // For a depot, a link needs a filter.
        say(player, "lier 3 65 -340", "Indique un filtre pour ce dépôt.");
        say(player, "lier 3 65 -340 dirt", "Destination liée : 3, 65, -340");
        say(other, "liens", "Vise un dépôt ou un terminal accessible.");
        say(player, "acces h4cmdo", "Accès accordé.");
        // Once access is granted, the other player can list the depot's links.
        say(other, "liens", "Destinations accessibles : 0\nEntrée · #minecraft:planks");
        say(player, "acces h4cmdo", "Accès retiré.");
        say(player, "partage", "Partage public activé.");
        say(player, "entonnoirs", "Entonnoirs activés.");
        // The second "acces" revoked the grant, so no members remain while sharing and hoppers are
        // on.
        assertTrue(depot.shared && depot.hoppers && depot.members.isEmpty());
        say(player, "liens", "Destinations 1/8\nEntrée · #minecraft:planks\n3, 65, -340 · minecraft:dirt · 27 emplacement(s) vide(s)");
        say(player, "delier 3 65 -340", "Lien supprimé.");
        // A second unlink finds no link left and is refused.
        say(player, "delier 3 65 -340", "Réglage invalide pour ce bloc, ce palier ou cette destination.");

        // A terminal replaces the depot at pos and is linked again below.
        var terminal = depot("guerrier", "terminal", pos, player);
        chest.setItem(0, PLANKS.copyWithCount(9));
        chest.setItem(1, DIRT.copyWithCount(9));
        say(player, "lier 3 65 -340", "Destination liée : 3, 65, -340");
        // Intake filters are refused on a terminal.
        say(player, "entree dirt", "Réglage invalide");
        // The tier-1 other player has no access to this terminal.
        say(other, "stock dirt", "Vise un terminal accessible et indique un article valide.");
        say(other, "demander nope 1", "Filtre inconnu ou non autorisé : nope");
        // The "#minecraft:planks" tag matches the 9 oak planks in the chest.
        say(player, "stock \"#minecraft:planks\"", "En stock : 9");
        say(player, "seuil", "Aucune réserve configurée sur ce terminal.");
        say(player, "seuil oak_planks 5", "Seuil configuré.");
        say(player, "seuil", "Réserve de ce terminal : 5 pour minecraft:oak_planks.");
        // With a reserve of 5, a request for 9 of the chest's 9 planks delivers 9 − 5 = 4.
        say(player, "demander \"#minecraft:planks\" 9", "Livré au terminal : 4 sur 9.");
        // Only the reserved 5 remain, so nothing more is delivered.
        say(player, "demander \"#minecraft:planks\" 9", "Aucun objet livré.");
        say(player, "seuil desactiver", "Réserve désactivée.");
        assertTrue(terminal.threshold == 0 && terminal.getItem(0).getCount() == 4 && chest.getItem(0).getCount() == 5);
        var stock = ModHost.command(player, "zenribex inventaire").getFirst();
        // A single page lists the 9 dirt and the 5 remaining planks, with the ×9 line before the
        // ×5 line.
        assertTrue(stock.startsWith("Stock 1/1\n") && stock.endsWith(" × 5") && stock.contains(" × 9\n"), stock);
        // Page 2 is refused because the stock fills only one page.
        say(player, "inventaire 2", "Cette page dépasse les 1 pages du stock.");
        clear(pos, pos.east(3));
        ModHost.logout(player);
        ModHost.logout(other);
    }
}
