/*
 * Game tests that drive the storage blocks returned by Zenribex.storage through crafting, hopper
 * input, comparator output, route links, save and reload, access checks and chat commands, and
 * assert the effects on inventories and block states. Each test places blocks with the
 * GameTestHelper at positions relative to the test structure and fetches their block entities
 * through the small casting helpers at the end. It then either sets fields such as routes,
 * monitor, threshold, owner and members directly, or issues "zenribex" commands as a FakePlayer.
 * Timed checks use runAfterDelay callbacks, so each later callback sees the state left by the
 * earlier ones.
 */
package zenribex;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CrafterBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * The class has no fields; all state lives in the blocks each test places and in local variables
 * captured by the delayed callbacks.
 */
public final class LogisticsGameTests {
    /**
     * Two crafters get redstone power on their west side. The restricted one holds planks in the
     * four edge slots (1, 3, 5, 7) around a chest in the centre slot 4. The vanilla one holds
     * planks in slots 0 and 3, a vertical pair in the left column that matches the vanilla stick
     * recipe. After 12 ticks the restricted grid must be untouched and the vanilla grid consumed.
     */
    static void fabricateurRespecteLesVocations(GameTestHelper helper) {
        BlockPos restrictedPos = new BlockPos(1, 1, 1);
        BlockPos vanillaPos = new BlockPos(1, 1, 4);
        helper.setBlock(restrictedPos, Blocks.CRAFTER);
        helper.setBlock(vanillaPos, Blocks.CRAFTER);
        ServerLevel level = helper.getLevel();
        // Block entities are read back at absolute positions because setBlock takes coordinates
        // relative to the test structure.
        var restricted = (CrafterBlockEntity) level.getBlockEntity(helper.absolutePos(restrictedPos));
        var vanilla = (CrafterBlockEntity) level.getBlockEntity(helper.absolutePos(vanillaPos));
        for (int slot : new int[]{1, 3, 5, 7}) {
            restricted.setItem(slot, new ItemStack(Items.OAK_PLANKS));
        }
        restricted.setItem(4, new ItemStack(Items.CHEST));
        vanilla.setItem(0, new ItemStack(Items.OAK_PLANKS));
        vanilla.setItem(3, new ItemStack(Items.OAK_PLANKS));
        // The redstone blocks are placed after the grids are filled, so the crafters receive power
        // only once their ingredients are present.
        helper.setBlock(restrictedPos.west(), Blocks.REDSTONE_BLOCK);
        helper.setBlock(vanillaPos.west(), Blocks.REDSTONE_BLOCK);
        helper.runAfterDelay(12, () -> {
            helper.assertTrue(restricted.getItem(4).is(Items.CHEST) && restricted.getItem(1).is(Items.OAK_PLANKS),
                    "Le Fabricateur doit laisser les ingrédients de la recette réservée.");
            helper.assertTrue(vanilla.isEmpty(), "Le Fabricateur doit continuer à fabriquer des bâtons vanilla.");
            helper.succeed();
        });
    }

    // Le guide promet quatre matériaux et un composant identiques pour chaque vocation.
    public static void patronsLogistiquesEquivalentsPourLesSeptVocations(GameTestHelper helper) {
        // For each of the three roles, the same per-vocation guide pattern is rebuilt with that
        // role's materials: quartz around a comparator for the terminal, and oak planks around a
        // chest or a hopper otherwise. PATTERNS and VOCATIONS are read at the same index, so both
        // lists must keep the same order and length.
        ServerLevel level = helper.getLevel();
        for (String role : List.of("coffre", "depot", "terminal")) {
            Item outer = role.equals("terminal") ? Items.QUARTZ : Items.OAK_PLANKS;
            Item center = switch (role) {
                case "coffre" -> Items.CHEST;
                case "depot" -> Items.HOPPER;
                default -> Items.COMPARATOR;
            };
            for (int index = 0; index < Zenribex.VOCATIONS.size(); index++) {
                var vocation = Zenribex.VOCATIONS.get(index);
                // Whitespace is stripped so that a layout written with spaces or across lines
                // still yields nine cells of a 3x3 grid in row order.
                var pattern = StorageCommands.PATTERNS.get(index).replaceAll("\\s", "");
                helper.assertTrue(pattern.length() == 9 && pattern.chars().filter(symbol -> symbol == 'P').count() == 4
                        && pattern.chars().filter(symbol -> symbol == 'C').count() == 1,
                        "Le guide doit indiquer quatre matériaux et un composant pour " + vocation + ".");
                // Only 'P' and 'C' become items and every other symbol maps to an empty slot, so a
                // pattern passes only when its other four cells are blank.
                var slots = pattern.chars().mapToObj(symbol -> switch (symbol) {
                    case 'P' -> new ItemStack(outer);
                    case 'C' -> new ItemStack(center);
                    default -> ItemStack.EMPTY;
                }).toList();
                var input = CraftingInput.of(3, 3, slots);
                // The result comes from whichever crafting recipe the server's recipe manager
                // matches for the grid. No match yields EMPTY, which fails the item check, and the
                // count check rejects a match that assembles more than one block.
                var result = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                        .map(recipe -> recipe.value().assemble(input)).orElse(ItemStack.EMPTY);
                helper.assertTrue(result.is(Zenribex.storage(vocation, role).asItem()) && result.getCount() == 1,
                        "Le patron du guide doit produire exactement le bloc " + vocation + " " + role + ".");
            }
        }
        helper.succeed();
    }

    /**
     * A comparator east of the terminal reads the terminal and powers the lamp further east, with
     * stone below to support it. The terminal watches iron ingots in the linked chest with a
     * threshold of 4. Each callback, in order of delay, changes the stock or the threshold and
     * leaves the lamp for the next callback to check.
     */
    public static void comparateurSuitLeStockReel(GameTestHelper helper) {
        BlockPos terminalPosition = new BlockPos(1, 1, 2);
        BlockPos chestPosition = terminalPosition.south();
        BlockPos comparator = terminalPosition.east();
        BlockPos lamp = comparator.east();
        helper.setBlock(terminalPosition, Zenribex.storage("demoniste", "terminal"));
        helper.setBlock(chestPosition, Zenribex.storage("fee", "coffre"));
        helper.setBlock(comparator.below(), Blocks.STONE);
        // For vanilla diode blocks, FACING points to the input side, so WEST makes the terminal
        // the comparator's input.
        helper.setBlock(comparator, Blocks.COMPARATOR.defaultBlockState().setValue(ComparatorBlock.FACING, Direction.WEST));
        helper.setBlock(lamp, Blocks.REDSTONE_LAMP);
        var terminal = depot(helper, terminalPosition);
        var chest = depot(helper, chestPosition);
        terminal.routes.put(chest.getBlockPos(), "*");
        terminal.monitor = "minecraft:iron_ingot";
        terminal.threshold = 4;
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 4));

        // Worked sequence: 4 ingots at threshold 4 light the lamp by tick 16. Removing one leaves
        // 3, so the lamp must be off by tick 36. Restoring 4 relights it by tick 52, and a
        // threshold of 0 turns it off by tick 72.
        helper.runAfterDelay(16, () -> {
            helper.assertBlockProperty(lamp, RedstoneLampBlock.LIT, true);
            chest.removeItem(0, 1);
        });
        helper.runAfterDelay(36, () -> {
            helper.assertBlockProperty(lamp, RedstoneLampBlock.LIT, false);
            chest.setItem(0, new ItemStack(Items.IRON_INGOT, 4));
        });
        helper.runAfterDelay(52, () -> {
            helper.assertBlockProperty(lamp, RedstoneLampBlock.LIT, true);
            terminal.threshold = 0;
        });
        helper.runAfterDelay(72, () -> {
            helper.assertBlockProperty(lamp, RedstoneLampBlock.LIT, false);
            // With the threshold at 0 nothing is held back, so a request for 4 ingots with a null
            // player must return all 4 from the chest.
            helper.assertTrue(terminal.request("minecraft:iron_ingot", 4, null) == 4,
                    "Un seuil désactivé doit rendre les objets disponibles à la demande.");
            helper.succeed();
        });
    }

    // Le tick de transfert ne doit pas charger une destination déchargée,
    // et les objets restent alors dans le dépôt.
    public static void relaisNeChargePasLaDestination(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // Block 160000 lies in chunk 10000 on both axes (160000 / 16), far from the test area; the
        // assertion below requires that chunk to be unloaded before anything runs.
        BlockPos target = new BlockPos(160000, 70, 160000);
        var chunks = level.getChunkSource();
        helper.assertTrue(chunks.getChunkNow(10000, 10000) == null, "Le chunk de destination doit être déchargé.");

        var state = Zenribex.storage("mage", "depot").defaultBlockState();
        // The depot is constructed directly rather than placed, so it knows the level only through
        // setLevel and the world never ticks it; the callback calls Depot.tick by hand.
        var depot = new Depot(target.west(), state);
        depot.setLevel(level);
        depot.routes.put(target, "*");
        depot.setItem(0, new ItemStack(Items.COBBLESTONE, 4));

        // Attend le prochain tick de transfert (multiple de huit).
        helper.runAfterDelay(8 - Math.floorMod(level.getGameTime(), 8), () -> {
            helper.assertTrue(level.getGameTime() % 8 == 0, "Le test doit atteindre un tick de transfert.");
            // destination must return null rather than load the chunk, and the manual tick must
            // leave the four cobblestone in slot 0 with the chunk still absent.
            helper.assertTrue(depot.destination(target) == null, "Une liaison proche ne doit pas charger sa destination.");
            Depot.tick(level, depot.getBlockPos(), state, depot);
            helper.assertTrue(chunks.getChunkNow(10000, 10000) == null && depot.getItem(0).getCount() == 4,
                    "Le transfert doit conserver les objets et laisser le chunk déchargé.");
            helper.succeed();
        });
    }

    // La borne respecte les accès et résout une destination sans charger les chunks.
    static void borneRespecteLesAccesEtChunks(GameTestHelper helper) {
        // Both bornes belong to the archer vocation. The target gets a random owner so the visitor
        // starts without access, and the visitor is then added to its members to gain it.
        ServerLevel level = helper.getLevel();
        BlockPos origin = new BlockPos(1, 1, 1);
        BlockPos next = origin.east();
        helper.setBlock(origin, Zenribex.storage("archer", "borne"));
        helper.setBlock(next, Zenribex.storage("archer", "borne"));
        var beacon = depot(helper, origin);
        var target = depot(helper, next);
        target.owner = UUID.randomUUID();
        var visitor = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-piste"));
        try {
            helper.assertTrue(RouteBeacon.destination(level, beacon, target.getBlockPos(), visitor) == null,
                    "Les particules ne doivent pas pointer vers une borne privée.");
            target.members.add(visitor.getUUID());
            helper.assertTrue(RouteBeacon.destination(level, beacon, target.getBlockPos(), visitor) == target,
                    "Un visiteur autorisé doit pouvoir suivre la borne liée.");
            var unloaded = new BlockPos(160000, 70, 160000);
            // This second beacon is built one block west of an unloaded position and never given a
            // level. The chunk is checked both before and after the lookup, so a lookup that
            // loaded it would fail the assertion.
            var remoteBeacon = new Depot(unloaded.west(), beacon.getBlockState());
            helper.assertTrue(
                    level.getChunkSource().getChunkNow(10000, 10000) == null
                            && RouteBeacon.destination(level, remoteBeacon, unloaded, visitor) == null
                            && level.getChunkSource().getChunkNow(10000, 10000) == null,
                    "La recherche d’une borne ne doit pas charger son chunk.");
        } finally {
            // Discarding in finally removes the fake player even when an assertion throws.
            visitor.discard();
        }
        helper.succeed();
    }

    /**
     * Each vocation gets a depot in its own row, with a hopper above holding 2 dirt in slot 0 and
     * 2 oak planks in slot 1. The depot's intake filter accepts only the planks tag.
     */
    public static void entonnoirsVanillaRespectentLesFiltres(GameTestHelper helper) {
        for (int index = 0; index < Zenribex.VOCATIONS.size(); index++) {
            BlockPos position = new BlockPos(1, 1, index + 1);
            helper.setBlock(position, Zenribex.storage(Zenribex.VOCATIONS.get(index), "depot"));
            helper.setBlock(position.above(), Blocks.HOPPER);
            var depot = depot(helper, position);
            depot.intake = "#minecraft:planks";
            hopper(helper, position.above()).setItem(0, new ItemStack(Items.DIRT, 2));
            hopper(helper, position.above()).setItem(1, new ItemStack(Items.OAK_PLANKS, 2));
        }
        // At tick 16 every depot must still be empty because hopper input is off by default. The
        // test then turns the hoppers flag on and marks each depot changed.
        helper.runAfterDelay(16, () -> {
            for (int index = 0; index < Zenribex.VOCATIONS.size(); index++) {
                var depot = depot(helper, new BlockPos(1, 1, index + 1));
                helper.assertTrue(depot.isEmpty(), "Un dépôt privé doit refuser l’automatisation par défaut.");
                depot.hoppers = true;
                depot.setChanged();
            }
        });
        // By tick 48 the 2 planks must sit in the depot's slot 0, while the dirt rejected by the
        // intake filter stays, still 2, in the hopper's slot 0.
        helper.runAfterDelay(48, () -> {
            for (int index = 0; index < Zenribex.VOCATIONS.size(); index++) {
                var position = new BlockPos(1, 1, index + 1);
                var depot = depot(helper, position);
                var hopper = hopper(helper, position.above());
                helper.assertTrue(depot.getItem(0).is(Items.OAK_PLANKS) && depot.getItem(0).getCount() == 2
                                && hopper.getItem(0).is(Items.DIRT) && hopper.getItem(0).getCount() == 2,
                        "L’entonnoir doit transmettre les planches et garder la terre.");
            }
            helper.succeed();
        });
    }

    /**
     * The terminal and the chest get separate random owners. The chest admits the terminal's owner
     * but not the terminal's one extra member, so that member can use the terminal but must not
     * see into the chest through it until the chest admits them too.
     */
    public static void terminalSurvitALaSauvegarde(GameTestHelper helper) {
        BlockPos origin = new BlockPos(1, 1, 1);
        BlockPos chestPosition = origin.east();
        var world = helper.getLevel();
        helper.setBlock(origin, Zenribex.storage("sorcier", "terminal"));
        helper.setBlock(chestPosition, Zenribex.storage("guerrier", "coffre"));
        var terminal = depot(helper, origin);
        var chest = depot(helper, chestPosition);
        terminal.owner = UUID.randomUUID();
        chest.owner = UUID.randomUUID();
        chest.members.add(terminal.owner);
        terminal.members.add(UUID.randomUUID());
        terminal.hoppers = true;
        terminal.routes.put(chest.getBlockPos(), "*");
        terminal.monitor = "minecraft:iron_ingot";
        terminal.threshold = 5;
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 9));
        terminal.setItem(0, new ItemStack(Items.DIAMOND, 2));

        // The terminal is saved with full metadata and loaded into a new Depot instance, while the
        // original stays in the world. The restored copy resolves the chest link only after
        // setLevel gives it the level.
        var tag = terminal.saveWithFullMetadata(world.registryAccess());
        var restored = (Depot) BlockEntity.loadStatic(terminal.getBlockPos(), terminal.getBlockState(), tag,
                world.registryAccess());
        helper.assertTrue(restored != null && terminal.owner.equals(restored.owner)
                        && restored.members.equals(terminal.members) && restored.hoppers
                        && restored.threshold == 5
                        && restored.monitor.equals(terminal.monitor)
                        && restored.routes.equals(terminal.routes)
                        && restored.getItem(0).getCount() == 2,
                "La sauvegarde doit conserver les liens, les comptes autorisés, le seuil et l’inventaire.");
        restored.setLevel(world);
        // terminal.members holds exactly one UUID, the random one added earlier, so the iterator's
        // first element is that member, who becomes the visitor.
        var visitor = new FakePlayer(world, new GameProfile(restored.members.iterator().next(), "zenribex-visiteur"));
        try {
            helper.assertTrue(restored.canUse(visitor)
                            && restored.stock("minecraft:iron_ingot", visitor) == 0
                            && restored.inventorySummary(visitor).isEmpty()
                            && restored.request("minecraft:iron_ingot", 9, visitor) == 0,
                    "Partager le terminal ne doit pas donner accès à un coffre privé.");
            chest.members.add(visitor.getUUID());
            // Worked reserve: the chest holds 9 ingots and the threshold is 5, so a request for 9
            // yields 9 - 5 = 4 and leaves 5 in the chest.
            helper.assertTrue(restored.stock("minecraft:iron_ingot", visitor) == 9
                            && restored.inventorySummary(visitor).get(Identifier.withDefaultNamespace("iron_ingot")) == 9
                            && restored.request("minecraft:iron_ingot", 9, visitor) == 4
                            && chest.getItem(0).getCount() == 5,
                    "Le terminal rechargé doit retrouver son stock et respecter la réserve.");
            // Replacing the chest with air removes its block entity while the route entry remains,
            // so the summary and any request must come back empty.
            helper.setBlock(chestPosition, Blocks.AIR);
            helper.assertTrue(restored.inventorySummary(visitor).isEmpty()
                            && restored.request("minecraft:iron_ingot", 1, visitor) == 0,
                    "Une destination retirée ne doit plus répondre aux commandes.");
        } finally {
            visitor.discard();
        }
        helper.succeed();
    }

    public static void demandesRespectentLesReservesQuiSeRecoupent(GameTestHelper helper) {
        // Reserves set on an item or on the planks tag must hold across requests by item or by
        // tag. They are checked first through direct calls, then through the "zenribex seuil" and
        // "zenribex demander" commands.
        BlockPos origin = new BlockPos(1, 1, 1);
        BlockPos chestPosition = origin.east();
        helper.setBlock(origin, Zenribex.storage("fee", "terminal"));
        helper.setBlock(chestPosition, Zenribex.storage("archer", "coffre"));
        var terminal = depot(helper, origin);
        var chest = depot(helper, chestPosition);
        terminal.routes.put(chest.getBlockPos(), "*");
        chest.setItem(0, new ItemStack(Items.OAK_PLANKS, 6));
        chest.setItem(1, new ItemStack(Items.BIRCH_PLANKS, 4));
        terminal.monitor = "minecraft:oak_planks";
        terminal.threshold = 4;

        // Worked numbers: 6 oak with 4 reserved leaves 2 free, and all 4 birch are free, so a tag
        // request for 10 delivers 2 + 4 = 6, leaves oak at 4 and empties birch.
        helper.assertTrue(terminal.request("#minecraft:planks", 10, null) == 6
                        && chest.getItem(0).getCount() == 4
                        && chest.getItem(1).isEmpty(),
                "Une demande par catégorie doit conserver la réserve et livrer le bois libre.");
        // Birch is refilled, so the command checks start from 4 oak and 4 birch.
        chest.setItem(1, new ItemStack(Items.BIRCH_PLANKS, 4));

        var level = helper.getLevel();
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-terminal"));
        var center = Vec3.atCenterOf(terminal.getBlockPos());
        // The feet are placed one eye height below the terminal's centre, one block north of it,
        // with yaw 0 and pitch 0, so the player looks level and south straight at the terminal.
        player.setPos(center.x, center.y - player.getEyeHeight(), center.z - 1);
        player.setYRot(0);
        player.setXRot(0);
        try {
            var commands = level.getServer().getCommands();
            commands.performPrefixedCommand(player.createCommandSourceStack(),
                    "zenribex seuil \"#minecraft:planks\" 7");
            commands.performPrefixedCommand(player.createCommandSourceStack(),
                    "zenribex demander \"minecraft:oak_planks\" 4");
            // Worked numbers: 8 planks with a reserve of 7 on the tag leave 1 free, so the oak
            // request moves 1, oak drops to 3 and the tag stock stays at 7.
            helper.assertTrue(terminal.monitor.equals("#minecraft:planks") && terminal.threshold == 7
                            && chest.getItem(0).getCount() == 3
                            && terminal.stock("#minecraft:planks") == 7,
                    "Les commandes doivent conserver une réserve par catégorie pendant une demande par objet.");
            commands.performPrefixedCommand(player.createCommandSourceStack(),
                    "zenribex seuil \"minecraft:oak_planks\" 3");
            commands.performPrefixedCommand(player.createCommandSourceStack(),
                    "zenribex demander \"#minecraft:planks\" 4");
            // Now only oak is reserved, and all 3 oak are held back while the 4 birch are free, so
            // the tag request for 4 empties birch and leaves oak at 3.
            helper.assertTrue(chest.getItem(0).getCount() == 3 && chest.getItem(1).isEmpty(),
                    "La commande doit livrer les planches libres tout en conservant le chêne réservé.");

            // The tag name is deliberately misspelled; the assertion requires the earlier oak
            // filter and threshold of 3 to survive the rejected command.
            commands.performPrefixedCommand(player.createCommandSourceStack(),
                    "zenribex seuil \"#minecraft:plancks\" 1");
            helper.assertTrue(terminal.monitor.equals("minecraft:oak_planks") && terminal.threshold == 3,
                    "Une faute dans une catégorie ne doit pas remplacer le filtre ou le seuil existants.");
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex seuil");
            commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex seuil desactiver");
            commands.performPrefixedCommand(player.createCommandSourceStack(),
                    "zenribex demander \"minecraft:oak_planks\" 3");
            // Once disabled, a threshold of 0 and an empty monitor leave all 3 oak free, so the
            // request for 3 empties the chest slot.
            helper.assertTrue(terminal.threshold == 0 && terminal.monitor.isEmpty() && chest.getItem(0).isEmpty(),
                    "Le raccourci de désactivation doit effacer le seuil et libérer la réserve.");

            // Every terminal slot is filled with full cobblestone stacks and slot 0 then gets 63
            // oak, leaving room for exactly one plank. A request for 8 moves 1 and leaves 7 in the
            // chest, and the next request for 7 finds no room and moves none.
            for (int slot = 0; slot < terminal.getContainerSize(); slot++) {
                terminal.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
            }
            terminal.setItem(0, new ItemStack(Items.OAK_PLANKS, 63));
            chest.setItem(0, new ItemStack(Items.OAK_PLANKS, 8));
            commands.performPrefixedCommand(player.createCommandSourceStack(),
                    "zenribex demander \"minecraft:oak_planks\" 8");
            helper.assertTrue(terminal.getItem(0).getCount() == 64 && chest.getItem(0).getCount() == 7,
                    "Le terminal presque plein doit livrer un objet et conserver le reste dans le coffre.");
            commands.performPrefixedCommand(player.createCommandSourceStack(),
                    "zenribex demander \"minecraft:oak_planks\" 7");
            helper.assertTrue(chest.getItem(0).getCount() == 7,
                    "Un terminal plein doit laisser tout le stock dans le coffre.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Casts the block entity at a structure-relative position; it returns null when there is none
     * and throws ClassCastException for another block entity type.
     */
    private static Depot depot(GameTestHelper helper, BlockPos pos) {
        return (Depot) helper.getLevel().getBlockEntity(helper.absolutePos(pos));
    }

    // Une neuvième liaison doit être refusée, la modification d’un filtre existant reste permise,
    // et la suppression d’une liaison libère sa place.
    public static void neuviemeLienExigeUnePlaceLibre(GameTestHelper helper) {
        // The player's eyes are 0.8 above the depot's centre, 0.3 above its top face, and the
        // player looks straight down with pitch 90. The depot is owned by the player, and advance
        // lifts the guerrier to the Nether tier before any link is made.
        var level = helper.getLevel();
        var station = new BlockPos(1, 1, 1);
        helper.setBlock(station, Zenribex.storage("guerrier", "depot"));
        var depot = depot(helper, station);
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-liens"));
        player.setGameMode(GameType.SURVIVAL);
        var center = Vec3.atCenterOf(depot.getBlockPos());
        player.setPos(center.x, center.y + 0.8 - player.getEyeHeight(), center.z);
        player.setXRot(90);
        depot.owner = player.getUUID();
        try {
            run(player, "zenribex vocation guerrier");
            advance(player, Level.NETHER, Items.QUARTZ);

            var positions = new ArrayList<BlockPos>();
            // Nine coffres fill a 3x3 grid at x 2 to 4 and z 2 to 4, with index 8 at (4, 1, 4).
            // Each is owned by the player and linked with the wildcard filter, so eight links
            // reach the limit and the ninth command must be refused.
            for (int index = 0; index < 9; index++) {
                var pos = new BlockPos(2 + index % 3, 1, 2 + index / 3);
                helper.setBlock(pos, Zenribex.storage("mage", "coffre"));
                var chest = depot(helper, pos);
                chest.owner = player.getUUID();
                positions.add(chest.getBlockPos());
                run(player, "zenribex lier " + coordinates(chest.getBlockPos()) + " \"*\"");
            }

            var first = positions.getFirst();
            var ninth = positions.getLast();
            helper.assertTrue(depot.routes.size() == 8 && !depot.routes.containsKey(ninth),
                    "Le neuvième lien doit être refusé.");

            // Relinking an already linked chest with a new filter replaces its value without
            // needing a free place, so the route count stays at 8.
            run(player, "zenribex lier " + coordinates(first) + " \"#minecraft:planks\"");
            helper.assertTrue(depot.routes.size() == 8 && "#minecraft:planks".equals(depot.routes.get(first)),
                    "Une limite atteinte doit encore permettre de modifier un filtre existant.");

            // Unlinking the first chest frees one place and the ninth chest takes it, keeping the
            // count at 8.
            run(player, "zenribex delier " + coordinates(first));
            run(player, "zenribex lier " + coordinates(ninth) + " \"*\"");
            helper.assertTrue(depot.routes.size() == 8 && !depot.routes.containsKey(first)
                            && depot.routes.containsKey(ninth),
                    "La suppression d’un lien doit libérer une place sans toucher aux autres coffres.");
        } finally {
            player.discard();
        }
        helper.succeed();
    }

    /**
     * Formats absolute block coordinates as three space-separated integers for command arguments;
     * callers pass getBlockPos results, not structure-relative positions.
     */
    private static String coordinates(BlockPos position) {
        return "%d %d %d".formatted(position.getX(), position.getY(), position.getZ());
    }

    /**
     * Runs the command through the server dispatcher with the player's own source stack, so it
     * executes with that player's position, rotation and permissions.
     */
    private static void run(ServerPlayer player, String command) {
        player.level().getServer().getCommands()
                .performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    // Pour chaque vocation, chaque palier débloque les recettes et les liaisons suivantes.
    public static void liaisonsRespectentLesPaliersDesSeptVocations(GameTestHelper helper) {
        // Each vocation gets a row with a depot at x 1 and, east of it, a coffre of the next
        // vocation in the list. The modulo wraps the last vocation back to the first, so every
        // link crosses vocations.
        var level = helper.getLevel();
        var commands = level.getServer().getCommands();
        for (int index = 0; index < Zenribex.VOCATIONS.size(); index++) {
            var vocation = Zenribex.VOCATIONS.get(index);
            int row = index + 1;
            var station = new BlockPos(1, 1, row);
            var target = station.east();
            helper.setBlock(station, Zenribex.storage(vocation, "depot"));
            helper.setBlock(target, Zenribex.storage(Zenribex.VOCATIONS.get((index + 1) % Zenribex.VOCATIONS.size()), "coffre"));

            var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "zenribex-" + vocation));
            player.setGameMode(GameType.SURVIVAL);
            var center = Vec3.atCenterOf(helper.absolutePos(station));
            player.setPos(center.x, center.y + 0.8 - player.getEyeHeight(), center.z);
            player.setXRot(90);

            var chest = depot(helper, target);
            // The chest gets a random owner and the player as a member, so access rests on
            // membership and only the tier decides whether the link command succeeds.
            chest.owner = UUID.randomUUID();
            chest.members.add(player.getUUID());
            var destination = chest.getBlockPos();
            String coordinates = "%d %d %d".formatted(destination.getX(), destination.getY(), destination.getZ());
            String link = "zenribex lier " + coordinates + " \"*\"";

            try {
                commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex vocation " + vocation);
                var recipes = player.getRecipeBook();
                var terminalRecipe = StorageCommands.storageRecipe(vocation, "terminal");
                var ownDepot = new ItemStack(Zenribex.storage(vocation, "depot"));
                var ownTerminal = new ItemStack(Zenribex.storage(vocation, "terminal"));
                var foreignChest = new ItemStack(chest.getBlockState().getBlock());
                // The curse key is set only for the permission checks below and removed before the
                // recipe book checks. While cursed, each workshop item must be permitted exactly
                // when its id starts with the vocation and an underscore, for example
                // guerrier_forge for guerrier.
                player.getPersistentData().putString("ZenribexCurse", "vampire");
                for (var path : List.of("guerrier_forge", "archer_empennage", "voleur_alarme")) {
                    var workshop = BuiltInRegistries.ITEM.getValue(
                            Identifier.fromNamespaceAndPath("zenribex", path));
                    helper.assertTrue(VocationRecipes.permits(player, new ItemStack(workshop))
                                    == path.startsWith(vocation + "_"),
                            "Une vocation mécanique maudite doit pouvoir fabriquer son atelier spécialisé.");
                }
                helper.assertTrue(VocationRecipes.permits(player, ownDepot)
                                && !VocationRecipes.permits(player, ownTerminal)
                                && !VocationRecipes.permits(player, foreignChest),
                        vocation + " : la malédiction laisse fabriquer son dépôt, sous réserve des paliers et de la vocation.");
                player.getPersistentData().remove("ZenribexCurse");
                // At initiation the recipe book must hold this vocation's coffre and depot recipes
                // but not the terminal one.
                helper.assertTrue(recipes.contains(StorageCommands.storageRecipe(vocation, "coffre"))
                                && recipes.contains(StorageCommands.storageRecipe(vocation, "depot"))
                                && !recipes.contains(terminalRecipe),
                        vocation + " : recettes d’initiation uniquement.");

                var dropoff = depot(helper, station);
                dropoff.owner = player.getUUID();
                // The pick with distance 6 and partial tick 1 confirms that the player's view
                // lands on this depot before the link commands are issued from this stance.
                var hit = (BlockHitResult) player.pick(6, 1, false);
                helper.assertTrue(hit.getType() == HitResult.Type.BLOCK
                                && hit.getBlockPos().equals(dropoff.getBlockPos()),
                        vocation + " : vise le dépôt, résultat " + hit.getBlockPos());
                // destination must resolve the loaded chest, which the player may access, even
                // though the link command below is refused at this tier.
                helper.assertTrue(dropoff.destination(destination) == chest,
                        vocation + " : destination autorisée et chargée.");
                commands.performPrefixedCommand(player.createCommandSourceStack(), link);
                helper.assertTrue(dropoff.routes.isEmpty(), vocation + " : aucun lien au palier d’initiation.");

                // advance with the Nether and quartz must raise StorageCommands.tier to 2, after
                // which the same link command succeeds.
                advance(player, Level.NETHER, Items.QUARTZ);
                helper.assertTrue(StorageCommands.tier(player) == 2, vocation + " : la maîtrise doit être débloquée.");
                commands.performPrefixedCommand(player.createCommandSourceStack(), link);
                helper.assertTrue(dropoff.routes.containsKey(chest.getBlockPos()),
                        vocation + " : le dépôt doit se lier à la maîtrise.");

                // Replacing the block creates a new terminal block entity with no routes and no
                // owner, so the owner is set again; at tier 2 its link must still be refused.
                helper.setBlock(station, Zenribex.storage(vocation, "terminal"));
                var terminal = depot(helper, station);
                terminal.owner = player.getUUID();
                commands.performPrefixedCommand(player.createCommandSourceStack(), link);
                helper.assertTrue(terminal.routes.isEmpty(), vocation + " : le terminal doit attendre l’expertise.");

                // The End visit paid with popped chorus fruit lifts the tier to 3 and unlocks the
                // terminal recipe and permission. The final link omits the filter argument and
                // must still record the route.
                advance(player, Level.END, Items.POPPED_CHORUS_FRUIT);
                helper.assertTrue(StorageCommands.tier(player) == 3,
                        vocation + " : l’expertise doit être débloquée.");
                helper.assertTrue(recipes.contains(terminalRecipe),
                        vocation + " : recette du terminal débloquée.");
                helper.assertTrue(VocationRecipes.permits(player, ownTerminal),
                        vocation + " : le terminal doit devenir fabricable à l’expertise.");
                commands.performPrefixedCommand(player.createCommandSourceStack(), "zenribex lier " + coordinates);
                helper.assertTrue(terminal.routes.containsKey(chest.getBlockPos()),
                        vocation + " : le terminal doit se lier à l’expertise.");
            } finally {
                player.discard();
            }
        }
        helper.succeed();
    }

    /**
     * Records the player's current progression, marks the dimension as visited, puts one payment
     * item in the main hand, then runs "zenribex palier". The item must be in hand before the command
     * runs, and the tests expect each call to raise StorageCommands.tier by one.
     */
    private static void advance(ServerPlayer player, ResourceKey<Level> dimension, Item payment) {
        Progression.record(player, Progression.current(player));
        Progression.visit(player, dimension);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(payment));
        player.level().getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), "zenribex palier");
    }

    /**
     * Same cast as depot, but for the vanilla hopper placed above each depot; it returns null when
     * no block entity is present.
     */
    private static HopperBlockEntity hopper(GameTestHelper helper, BlockPos pos) {
        return (HopperBlockEntity) helper.getLevel().getBlockEntity(helper.absolutePos(pos));
    }
}
