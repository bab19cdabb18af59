/*
 * Each test places a depot of one vocation and role at its own coordinates and sets its owner.
 * Where the role needs a target, it links the depot by typing the zenribex command while looking
 * at it. It then advances level ticks and reads item counts over the 27 slots, comparator signals,
 * chat lines and particle packets. A null owner gives the depot a random UUID that matches no test
 * player. Cases that need a full structure are handed to named game tests.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zenribex.ModHost.*;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;

/**
 * J10 and J11, one test a role: its link command (J10) typed on the depot looked at, then its
 * workshop (J11) run by level ticks with its owner logged in.
 */
class WorkshopTest {
    static final ServerLevel L = SERVER.overworld();
    /**
     * Reply to a refused link, whether the role, the tier or the destination is at fault; a player
     * who may not configure the depot gets another message.
     */
    static final String NO = "Réglage invalide pour ce bloc, ce palier ou cette destination.";
    static final BlockState AIR = Blocks.AIR.defaultBlockState(), CHAIN = Blocks.IRON_CHAIN.defaultBlockState(), POWER = Blocks.REDSTONE_BLOCK.defaultBlockState(), SHUT = Blocks.OAK_TRAPDOOR.defaultBlockState();
    /**
     * Cast to CropBlock so states can be built by age.
     */
    static final CropBlock WHEAT = (CropBlock) Blocks.WHEAT, BEET = (CropBlock) Blocks.BEETROOTS;

    /** A depot of the role owned by the player, or by someone absent. */
    static Depot place(BlockPos pos, String vocation, String role, ServerPlayer owner) {
        // Flag 3 updates neighbours and sends the change to clients; the block entity of the
        // storage block is read back as a Depot.
        L.setBlock(pos, Zenribex.storage(vocation, role).defaultBlockState(), 3);
        var depot = (Depot) L.getBlockEntity(pos);
        depot.owner = owner == null ? UUID.randomUUID() : owner.getUUID();
        return depot;
    }

    /** The command's reply, typed looking at the block from 1.5 blocks north of it. */
    static String at(ServerPlayer player, BlockPos pos, String command, BlockPos target) {
        // Standing 1.5 blocks north with yaw 0 faces south, and pitch 30 tilts the view down onto
        // the depot, which the command acts on; the typed coordinates are the link's target.
        player.moveTo(new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5), 0, 30);
        // Reply lines are joined with newlines, so one assertEquals covers them all.
        return String.join("\n", command(player, "/zenribex " + command + " " + target.getX() + " " + target.getY() + " " + target.getZ()));
    }

    /**
     * Sums the counts of matching stacks over slots 0 to 26.
     */
    static int count(Depot depot, Predicate<ItemStack> kind) { int n = 0; for (int s = 0; s < 27; s++) if (kind.test(depot.getItem(s))) n += depot.getItem(s).getCount(); return n; }
    static Predicate<ItemStack> is(Item item) { return stack -> stack.is(item); }
    static Predicate<ItemStack> potion(Holder<Potion> kind) { return stack -> stack.is(Items.POTION) && stack.get(DataComponents.POTION_CONTENTS).is(kind); }
    /**
     * Comparator output read from the north side, from 0 to 15.
     */
    static int signal(BlockPos pos) { var state = L.getBlockState(pos); return state.getBlock().analogOutputSignal(state, L, pos, Direction.NORTH); }
    /**
     * Slot i gets 64 of the i-th item.
     */
    static void fill(Depot depot, Item... items) { for (int i = 0; i < items.length; i++) depot.setItem(i, new ItemStack(items[i], 64)); }
    /**
     * Runs a named game test structure at y 63, z -250, and reports only whether it passed.
     */
    static boolean gameTest(String name, int x) { return GameTestRunner.run(SERVER, Identifier.fromNamespaceAndPath("zenribex", name), new BlockPos(x, 63, -250)).passed(); }

    @Test
    void treuilLinksAnUnbrokenChainAndLiftsOneItemPerCycle() {
        // The receiver sits 4 above, and chain fills the three blocks between.
        BlockPos low = new BlockPos(-50, 64, -300), middle = low.above(2), high = low.above(4);
        var g = player("Grue", "guerrier", 2, low);
        var stranger = player("Passant", "guerrier", 3, low);
        Depot lower = place(low, "guerrier", "treuil", g), upper = place(high, "guerrier", "treuil", g);
        L.setBlock(low.above(1), CHAIN, 3);
        L.setBlock(low.above(3), CHAIN, 3);
        L.setBlock(middle, CHAIN, 3);
        // Refused at tier 2, although the chain is whole.
        assertEquals(NO, at(g, low, "treuil", high));
        g.getPersistentData().putInt("ZenribexTier", 3);
        L.setBlock(middle, AIR, 3);
        // At tier 3, a gap in the chain is refused.
        assertEquals(NO, at(g, low, "treuil", high));
        L.setBlock(middle, CHAIN, 3);
        // A treuil refuses the piste command.
        assertEquals(NO, at(g, low, "piste", high));
        // The stranger is also tier 3 but does not own the depot, so cannot configure it.
        assertEquals("Vise un bloc de stockage que tu peux configurer.", at(stranger, low, "treuil", high));
        assertEquals("Treuil lié au récepteur : " + high.toShortString(), at(g, low, "treuil", high));
        lower.setItem(0, new ItemStack(Items.IRON_ORE, 3));
        // One 8-tick cycle lifts one ore: 3 becomes 2 below and 1 above.
        ticks(8);
        assertEquals(List.of(2, 1), List.of(count(lower, is(Items.IRON_ORE)), count(upper, is(Items.IRON_ORE))));
        // A chain link laid along the X axis breaks the line, and the powered run after it also
        // lifts nothing, so 32 ticks pass with no lift.
        L.setBlock(middle, CHAIN.setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), 3);
        ticks(16);
        L.setBlock(middle, CHAIN, 3);
        L.setBlock(low.west(), POWER, 3);
        ticks(16);
        assertEquals(1, count(upper, is(Items.IRON_ORE)));
        L.setBlock(low.west(), AIR, 3);
        ticks(16);
        // Unpowered and whole again, the line lifts the last two ores in 16 ticks, one every 8
        // ticks.
        assertEquals(3, count(upper, is(Items.IRON_ORE)));
        logout(g);
        logout(stranger);
    }

    @Test
    void borneLinksAUsableBorneThenGreetsAndDrawsTheLine() {
        BlockPos pos = new BlockPos(-30, 64, -300), next = pos.east(10);
        var a = player("Borne", "archer", 1, pos);
        // The target depot belongs to an absent owner, so linking fails until the player is added
        // to its members.
        Depot beacon = place(pos, "archer", "borne", a), target = place(next, "archer", "borne", null);
        assertEquals(NO, at(a, pos, "piste", next));
        target.members.add(a.getUUID());
        assertEquals("Prochaine borne : " + next.toShortString(), at(a, pos, "piste", next));
        a.setPos(Vec3.atCenterOf(pos.south(2)));
        ticks(24);
        // 24 ticks two blocks south bring five WAX_ON particle packets and a single greeting line.
        assertEquals(5, a.connection.sent().stream().filter(p -> p instanceof ClientboundLevelParticlesPacket particles && particles.particle() == ParticleTypes.WAX_ON).count());
        assertEquals(List.of("Borne de ravitaillement du Rivage"), chat(a));
        // The signal is full while the player is close; at 5 blocks south, 8 ticks later, it falls
        // to 0.
        assertEquals(15, signal(pos));
        a.setPos(Vec3.atCenterOf(pos.south(5)));
        ticks(8);
        assertEquals(0, signal(pos));
        logout(a);
    }

    @Test
    void pacteLinksACoffreWithinSixteenAndItsCourierDeliversFourForOneCharge() {
        BlockPos pos = new BlockPos(-10, 64, -300), chest = pos.east(16), altar = pos.south(2);
        var d = player("Pacte", "demoniste", 3, pos);
        Depot relay = place(pos, "demoniste", "pacte", d), target = place(chest, "demoniste", "coffre", d);
        // A second coffre sits one block further east, 17 blocks from the relay.
        place(chest.east(), "demoniste", "coffre", d);
        // At 17 blocks the link is refused; at 16 it is accepted below.
        assertEquals(NO, at(d, pos, "pacte", chest.east()));
        // A curse on the owner refuses the link until the key is removed.
        d.getPersistentData().putString("ZenribexCurse", "vampire");
        assertEquals(NO, at(d, pos, "pacte", chest));
        d.getPersistentData().remove("ZenribexCurse");
        assertEquals("Le messager livrera les objets au coffre en " + chest.toShortString(), at(d, pos, "pacte", chest));
        relay.setItem(0, new ItemStack(Items.DIRT, 6));
        L.setBlock(altar, Zenribex.PACT_ALTAR.get().defaultBlockState(), 3);
        var dagger = new ItemStack(Zenribex.BLOOD_DAGGER.get());
        d.setItemInHand(InteractionHand.MAIN_HAND, dagger);
        // Using the dagger on the altar two blocks south is what starts the courier.
        dagger.getItem().useOn(new UseOnContext(d, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(altar), Direction.UP, altar, false)));
        var around = new AABB(pos).inflate(16);
        ticks(8);
        // After 8 ticks, one allay is within 16 blocks of the relay and nothing has arrived yet.
        assertEquals(1, L.getEntitiesOfClass(Allay.class, around, allay -> true).size());
        assertTrue(target.isEmpty());
        ticks(40);
        // After 40 more ticks, four dirt have arrived and the dagger has no charge left.
        assertEquals(List.of(4, 0), List.of(count(target, is(Items.DIRT)), PactDagger.charges(d, dagger)));
        ticks(16);
        // Two of the six dirt stay in the relay, and 16 ticks later the allay is gone.
        assertEquals(2, count(relay, is(Items.DIRT)));
        assertTrue(L.getEntitiesOfClass(Allay.class, around, allay -> true).isEmpty());
        logout(d);
    }

    @Test
    void alarmeWatchesAnOpeningWithinEightAndPulsesThirtyTicks() {
        BlockPos pos = new BlockPos(20, 64, -300), barrel = pos.east(8);
        var v = player("Guet", "voleur", 2, pos);
        Depot alarm = place(pos, "voleur", "alarme", v);
        L.setBlock(barrel, Blocks.BARREL.defaultBlockState(), 3);
        L.setBlock(barrel.east(), SHUT, 3);
        // Refused: the trapdoor is 9 blocks east, and the block west of the barrel is air.
        assertEquals(NO, at(v, pos, "alarme", barrel.east()));
        assertEquals(NO, at(v, pos, "alarme", barrel.west()));
        assertEquals("Ouverture surveillée en " + barrel.toShortString(), at(v, pos, "alarme", barrel));
        ticks(2);
        assertEquals(0, signal(pos));
        L.setBlock(barrel, Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.OPEN, true), 3);
        ticks(1);
        // One tick after the barrel opens, the owner is told in chat.
        assertEquals(List.of("Détecteur de planque activé près de " + barrel.toShortString() + "."), chat(v));
        ticks(29);
        // The signal is still on 30 ticks after the opening and is off at 31.
        assertEquals(15, signal(pos));
        ticks(1);
        assertEquals(0, signal(pos));
        logout(v);
    }

    @Test
    void empennageMakesSixteenArrowsEveryFortyTicksUnlessPowered() {
        BlockPos pos = new BlockPos(-50, 64, -270);
        // The owner is absent, so this workshop runs with no player near.
        Depot bench = place(pos, "archer", "empennage", null);
        fill(bench, Items.FLINT, Items.STICK, Items.FEATHER);
        ticks(40);
        // One 40-tick cycle makes 16 arrows and uses 4 feathers, taking them from 64 to 60.
        assertEquals(List.of(16, 60), List.of(count(bench, is(Items.ARROW)), count(bench, is(Items.FEATHER))));
        // A redstone block west of the bench stops the next cycle; once it is removed, the
        // following cycle adds 16 more.
        L.setBlock(pos.west(), POWER, 3);
        ticks(40);
        assertEquals(16, count(bench, is(Items.ARROW)));
        L.setBlock(pos.west(), AIR, 3);
        ticks(40);
        assertEquals(32, count(bench, is(Items.ARROW)));
        assertTrue(gameTest("empennageparlots", 40), "batch without room");
    }

    @Test
    void alambicBrewsSwiftnessThenNightVisionWhileItsSorcierIsNear() {
        BlockPos pos = new BlockPos(-40, 64, -270);
        // The sorcier starts far from the still, at x 40.
        var s = player("Alambic", "sorcier", 2, new BlockPos(40, 64, -250));
        Depot still = place(pos, "sorcier", "alambic", s);
        fill(still, Items.GLASS_BOTTLE, Items.NETHER_WART, Items.SUGAR, Items.GOLDEN_CARROT);
        // Sugar in slot 2 is cut to 3.
        still.setItem(2, new ItemStack(Items.SUGAR, 3));
        ticks(120);
        // With its sorcier away, nothing is brewed and all 64 bottles remain.
        assertEquals(64, count(still, is(Items.GLASS_BOTTLE)));
        s.setPos(Vec3.atCenterOf(pos.south(3)));
        ticks(120);
        // With the sorcier near, 120 ticks brew three swiftness and leave the carrots untouched.
        assertEquals(List.of(3, 64), List.of(count(still, potion(Potions.SWIFTNESS)), count(still, is(Items.GOLDEN_CARROT))));
        ticks(120);
        // With the sugar spent, the next 120 ticks brew three night vision from three golden
        // carrots.
        assertEquals(List.of(3, 61), List.of(count(still, potion(Potions.NIGHT_VISION)), count(still, is(Items.GOLDEN_CARROT))));
        logout(s);
    }

    @Test
    void gardeRituelleSignalsAnIntruderWithinFour() {
        BlockPos pos = new BlockPos(-30, 64, -270);
        var s = player("Garde", "sorcier", 3, pos.south(6));
        var intruder = player("Intrus", "", 0, pos.east(3));
        Depot ward = place(pos, "sorcier", "garde_rituelle", s);
        ticks(8);
        // The intruder, 3 blocks east, raises the signal to 15; once the intruder is a member, the
        // signal drops to 0.
        assertEquals(15, signal(pos));
        ward.members.add(intruder.getUUID());
        ticks(8);
        assertEquals(0, signal(pos));
        logout(s);
        logout(intruder);
    }

    @Test
    void gravureEngravesTwoSigilsEveryEightyTicks() {
        BlockPos pos = new BlockPos(-20, 64, -270);
        var d = player("Graveur", "demoniste", 2, pos.south(3));
        Depot engraver = place(pos, "demoniste", "gravure", d);
        fill(engraver, Items.PAPER, Items.REDSTONE, Items.QUARTZ);
        ticks(80);
        // 80 ticks make two sigils and use two quartz.
        assertEquals(List.of(2, 62), List.of(count(engraver, is(Zenribex.PACT_SIGIL.get())), count(engraver, is(Items.QUARTZ))));
        logout(d);
    }

    @Test
    void jardiniereWatersHarvestsAndReplantsAndReachesThreeUnderGlass() {
        BlockPos pos = new BlockPos(10, 64, -270), near = pos.east(1), far = pos.east(3);
        var f = player("Jardin", "fee", 3, pos.south(4));
        Depot planter = place(pos, "fee", "jardiniere", f);
        for (BlockPos crop : List.of(near, far)) {
            L.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
            // Wheat stands one block east and beetroot three east, both ripe at age 7; the
            // identity check works because the loop visits these same BlockPos objects.
            L.setBlock(crop, (crop == far ? BEET : WHEAT).getStateForAge(7), 3);
        }
        ticks(200);
        assertEquals(7, L.getBlockState(near.below()).getValue(FarmlandBlock.MOISTURE));
        // After 200 ticks, the near farmland is wet to 7, the wheat is harvested into one stored
        // wheat and replanted at age 0, and the beetroot three blocks off is still ripe.
        assertEquals(List.of(WHEAT.getStateForAge(0), BEET.getStateForAge(7)), List.of(L.getBlockState(near), L.getBlockState(far)));
        assertEquals(1, count(planter, is(Items.WHEAT)));
        // Glass goes at the four corners three blocks up, offset ±3 in x and z.
        for (int x : new int[] {-3, 3}) for (int z : new int[] {-3, 3}) L.setBlock(pos.offset(x, 3, z), Blocks.GLASS.defaultBlockState(), 3);
        ticks(392);
        // After the glass and 392 more ticks, the far beetroot is harvested and replanted too.
        assertEquals(BEET.getStateForAge(0), L.getBlockState(far));
        assertEquals(List.of(1, 1), List.of(count(planter, is(Items.WHEAT)), count(planter, is(Items.BEETROOT))));
        logout(f);
        assertTrue(gameTest("jardinieresansperte", 50), "harvest without room");
    }
}
