/*
 * Exercises the scriptorium, the arcane book and its mana through the same entry points the host
 * calls: block use for inscribing, item use for casting and item use on a block for binding. Each
 * test joins players with ModHost.player, changes their tier and vocation mid-test by writing the
 * ZenribexTier and ZenribexVocation keys of their persistent data, and logs them out at its end.
 * Outcomes are read from consumesAction, from chat drained through ModHost.chat, from effects and
 * from mana. ModHost.chat returns what arrived since its previous call, so a test calls it once
 * just to discard earlier lines.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J14: the scriptorium inscribes pages, the arcane book binds a beacon and casts with mana. Area z in [-160, -80). */
class ArcaneBookTest {
    /**
     * All tests share this one overworld, and each builds at its own x or z so that blocks it
     * places stay out of the others' way.
     */
    private static final ServerLevel LEVEL = ModHost.SERVER.overworld();
    /** A first aegis on self is the tier 1 trial, a beam cast the tier 2 one. */
    private static final String TRIAL = "Épreuve de vocation validée. Consulte /zenribex epreuve.";

    /** A sneaking mage holding a fresh arcane book with these pages inscribed. */
    private static ServerPlayer mage(String name, int tier, BlockPos pos, ArcanePage.Inscription... pages) {
        // Joins as a mage of the given tier; the book stays empty unless pages are passed.
        var mage = ModHost.player(name, "mage", tier, pos);
        var book = new ItemStack(Zenribex.SPELLBOOK.get());
        // Pages are written in the order given; a book holding only a shape page, as in the aegis
        // test, keeps the aegis as its effect.
        for (var page : pages) ArcaneBook.inscribe(book, page);
        mage.setItemInHand(InteractionHand.MAIN_HAND, book);
        // Sneaking matters: a plain use opens the guide, and only a sneaking use casts.
        mage.setShiftKeyDown(true);
        return mage;
    }

    private static InteractionResult cast(ServerPlayer mage) {
        // The result tells whether the cast went through; a refusal of any kind, whether from
        // cooldown, target, mana or tier, returns an action that does not consume.
        return mage.getMainHandItem().getItem().use(LEVEL, mage, InteractionHand.MAIN_HAND);
    }

    private static ItemStack page(String id) {
        // Page items are registered as zenribex:page_ followed by the id, so "lumiere" gives
        // zenribex:page_lumiere.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", "page_" + id)));
    }

    /** The host's block use: the public entry point with the hit on the block's top. */
    private static List<String> write(ServerPlayer mage, BlockPos desk, String page) {
        // The page goes in the off hand while the book stays in the main hand, which is what
        // useItemOn is given.
        mage.setItemInHand(InteractionHand.OFF_HAND, page(page));
        InteractionResult result = Zenribex.SCRIPTORIUM.get().useItemOn(mage.getMainHandItem(), LEVEL.getBlockState(desk), LEVEL, desk,
                mage, InteractionHand.MAIN_HAND, (HitResult) new BlockHitResult(Vec3.atCenterOf(desk), Direction.UP, desk, false));
        // Writing never uses up the page: every call, refused or not, must leave the single page
        // in the off hand.
        assertEquals(1, mage.getOffhandItem().getCount(), "page kept");
        // Both the outcome and the chat are packed into one list, so each step is checked by a
        // single assertEquals.
        return List.of(String.valueOf(result.consumesAction()), String.join("|", ModHost.chat(mage)));
    }

    private static InteractionResult bind(ServerPlayer mage, BlockPos pos) {
        // The hit is on the top face of the block's centre; binding succeeds only on an arcane
        // beacon.
        return mage.getMainHandItem().getItem().useOn(new UseOnContext(mage, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    private static void set(BlockPos pos, Block block) { LEVEL.setBlockAndUpdate(pos, block.defaultBlockState()); }

    @Test
    void scriptoriumInscribesAndBookBindsBeacon() {
        BlockPos desk = new BlockPos(0, 64, -152), beacon = new BlockPos(3, 64, -150);
        set(desk, Zenribex.SCRIPTORIUM.get());
        // A tier 2 mage holding an empty book stands two blocks south of the desk.
        var mage = mage("h7scribe", 2, new BlockPos(0, 64, -150));
        String missing = "Le scriptorium exige un pupitre, une bibliothèque et une lentille pour l’expertise.";
        // With no neighbours the desk refuses, and the message lists all three required blocks.
        assertEquals(List.of("false", missing), write(mage, desk, "lumiere"));
        set(desk.east(), Blocks.LECTERN);
        set(desk.west(), Blocks.BOOKSHELF);
        // Only the effect page is written, so the shape falls back to the anchor page.
        assertEquals(List.of("true", "Page de lumière · Page d’ancrage · combinaison incompatible"), write(mage, desk, "lumiere"));
        // A shape page replaces the anchor page, and light cast along a beam costs 12 mana.
        assertEquals(List.of("true", "Page de lumière · Page de rayon · 12 mana"), write(mage, desk, "rayon"));
        // A tier 3 page at tier 2 is refused with no chat at all.
        assertEquals(List.of("false", ""), write(mage, desk, "passage"), "tier 3 page at tier 2");
        mage.getPersistentData().putInt("ZenribexTier", 3);
        // At tier 3 a lectern and a bookshelf are no longer enough; the desk asks again until a
        // lens is placed.
        assertEquals(List.of("false", missing), write(mage, desk, "rappel"));
        set(desk.south(), Zenribex.ARCANE_LENS.get());
        // Recall is a shape page and replaces the beam; light with recall does not combine.
        assertEquals(List.of("true", "Page de lumière · Page de rappel · combinaison incompatible"), write(mage, desk, "rappel"));
        // Passage is an effect page and replaces light, so the book reads passage with recall,
        // costing 40 mana.
        assertEquals(List.of("true", "Page de passage · Page de rappel · 40 mana"), write(mage, desk, "passage"));
        mage.getPersistentData().putString("ZenribexVocation", "guerrier");
        // Once the vocation is changed, the tool itself is refused before any page check.
        assertEquals(List.of("false", "Cet outil exige la vocation mage."), write(mage, desk, "egide"));

        set(beacon, Zenribex.ARCANE_BEACON.get());
        mage.getPersistentData().putString("ZenribexVocation", "mage");
        // The desk is not a beacon, so the book passes the use on.
        assertEquals(InteractionResult.PASS, bind(mage, desk));
        mage.getPersistentData().putInt("ZenribexTier", 2);
        assertFalse(bind(mage, beacon).consumesAction());
        // A refused bind writes no beacon key into the book's custom data.
        assertFalse(mage.getMainHandItem().get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag().contains("ZenribexArcaneBeacon"));
        mage.getPersistentData().putInt("ZenribexTier", 3);
        assertTrue(bind(mage, beacon).consumesAction());
        // The message appears only once the bind succeeds at tier 3.
        assertEquals(List.of("Balise liée au livre."), ModHost.chat(mage));
        ModHost.logout(mage);
    }

    @Test
    void plainUseOpensTheGuideAndSneakingCastsAegisOnSelf() {
        var mage = ModHost.player("h7reader", "mage", 1, new BlockPos(-20, 64, -150));
        // The command puts the guide book in hand; cast then uses it.
        ModHost.command(mage, "zenribex livre");
        assertFalse(cast(mage).consumesAction());
        assertTrue(mage.connection.sent().contains(new ClientboundOpenBookPacket(InteractionHand.MAIN_HAND)));
        // A mage starts with a full pool of 100.
        assertEquals(100, ArcaneMana.available(mage));
        // The guide has no pages inscribed: both fall back, to the aegis on self.
        mage.setShiftKeyDown(true);
        assertTrue(cast(mage).consumesAction());
        assertTrue(mage.hasEffect(MobEffects.ABSORPTION));
        // The first aegis on self completes the tier 1 trial and costs 25, leaving 100 - 25 = 75.
        assertEquals(List.of(TRIAL, "Mana 75/100"), ModHost.chat(mage));
        assertFalse(cast(mage).consumesAction(), "cooldown");
        // A cast still on cooldown is refused silently.
        assertEquals(List.of(), ModHost.chat(mage));
        // 160 ticks is enough for the cooldown to be over.
        ModHost.ticks(160);
        // Still shielded once the cooldown is over: shields do not stack, nothing is spent.
        mage.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.ABSORPTION, 100));
        assertFalse(cast(mage).consumesAction());
        assertEquals(List.of("Le sort ne trouve aucune cible valable."), ModHost.chat(mage));
        // Regeneration is one point per 12 ticks in integer steps: 160 / 12 = 13, so 75 + 13 = 88.
        assertEquals(75 + 160 / 12, ArcaneMana.available(mage), "one point per 12 ticks");
        // Another 240 ticks would add 20, giving 88 + 20 = 108, but the pool stops at 100.
        ModHost.ticks(12 * 20);
        assertEquals(100, ArcaneMana.available(mage), "capped");
        ModHost.logout(mage);
    }

    @Test
    void aegisReachesOnlyAnAllyAlongTheBeam() {
        var mage = mage("h7aegis", 2, new BlockPos(20, 64, -150), ArcanePage.Inscription.BEAM);
        // The ally has no vocation and stands 4 blocks away from the mage.
        var ally = ModHost.player("h7ally", "", 0, new BlockPos(20, 64, -146));
        var scoreboard = LEVEL.getScoreboard();
        scoreboard.addPlayerToTeam(mage.getScoreboardName(), scoreboard.addPlayerTeam("h7blue"));
        scoreboard.addPlayerToTeam(ally.getScoreboardName(), scoreboard.addPlayerTeam("h7red"));
        // While in another team the ally is no valid target, and nothing is spent.
        assertFalse(cast(mage).consumesAction());
        assertEquals(List.of("Le sort ne trouve aucune cible valable."), ModHost.chat(mage));
        // Once both players share the h7blue team, the beam carries the aegis to the ally.
        scoreboard.addPlayerToTeam(ally.getScoreboardName(), scoreboard.addPlayerTeam("h7blue"));
        assertTrue(cast(mage).consumesAction());
        assertTrue(ally.hasEffect(MobEffects.ABSORPTION) && !mage.hasEffect(MobEffects.ABSORPTION));
        // Aegis along a beam is the tier 2 trial and costs 32: 100 - 32 = 68.
        assertEquals(List.of(TRIAL, "Mana 68/100"), ModHost.chat(mage));
        ModHost.logout(mage);
        ModHost.logout(ally);
    }

    @Test
    void lightSealTakesTheFreeBlockOfTheStruckFace() {
        var mage = mage("h7light", 1, new BlockPos(-40, 64, -130), ArcanePage.Inscription.LIGHT, ArcanePage.Inscription.BEAM);
        // Aimed down at the north face of a stone block on the floor, 1.5 blocks ahead.
        mage.setXRot(30.0F);
        set(new BlockPos(-40, 64, -128), Blocks.STONE);
        String refused = "Ce sort demande une autre combinaison de pages ou un palier supérieur.";
        assertFalse(cast(mage).consumesAction());
        // At tier 1, light along a beam is a combination the caster may not use yet.
        assertEquals(List.of(refused), ModHost.chat(mage), "tier 1");
        mage.getPersistentData().putInt("ZenribexTier", 2);
        assertTrue(cast(mage).consumesAction());
        assertTrue(LEVEL.getBlockState(new BlockPos(-40, 64, -129)).is(Zenribex.ARCANE_LIGHT.get()));
        // The wait lets the second cast get past the cooldown, so it fails on its target instead.
        ModHost.ticks(22);
        // The ray passes through the seal, whose block is then not free.
        assertFalse(cast(mage).consumesAction());
        // The chat holds both casts: the first costs 12 (100 to 88), the second finds the seal's
        // block taken.
        assertEquals(List.of(TRIAL, "Mana 88/100", "Le sort ne trouve aucune cible valable."), ModHost.chat(mage));
        ModHost.logout(mage);
    }

    @Test
    void pulseHurtsOnlyAnEnemyInReach() {
        var mage = mage("h7pulse", 2, new BlockPos(40, 64, -130), ArcanePage.Inscription.PULSE);
        mage.setXRot(30.0F);
        // Pulse with no shape page falls back to the anchor and would strike the caster, which is
        // refused.
        assertFalse(cast(mage).consumesAction(), "pulse on self");
        // A beam shape is added to the same book in hand.
        ArcaneBook.inscribe(mage.getMainHandItem(), ArcanePage.Inscription.BEAM);
        LivingEntity wolf = EntityTypes.WOLF.create(LEVEL, EntitySpawnReason.COMMAND);
        wolf.setPos(40.5, 64, -127.5);
        LEVEL.addFreshEntity(wolf);
        // A wolf in the beam is not an enemy, so the cast is refused.
        assertFalse(cast(mage).consumesAction(), "not an enemy");
        wolf.discard();
        LivingEntity zombie = EntityTypes.ZOMBIE.create(LEVEL, EntitySpawnReason.COMMAND);
        zombie.setPos(40.5, 64, -127.5);
        LEVEL.addFreshEntity(zombie);
        set(new BlockPos(40, 64, -129), Blocks.STONE);
        // A stone block between mage and zombie stops the beam.
        assertFalse(cast(mage).consumesAction(), "behind a wall");
        set(new BlockPos(40, 64, -129), Blocks.AIR);
        // Neither refused cast spent any mana.
        assertEquals(100, ArcaneMana.available(mage));
        assertTrue(cast(mage).consumesAction());
        // A zombie starts at 20 health, so the pulse deals 5 damage; it costs 20 mana, leaving 100
        // - 20 = 80.
        assertEquals(15.0F, zombie.getHealth());
        assertEquals("Mana 80/100", ModHost.chat(mage).getLast());
        zombie.discard();
        ModHost.logout(mage);
    }

    @Test
    void passageReturnsToTheBoundBeaconWithinSixteenBlocks() {
        BlockPos beacon = new BlockPos(0, 63, -100);
        set(beacon, Zenribex.ARCANE_BEACON.get());
        // The beacon is at z -100 and the mage at z -117, 17 blocks away, one past the sixteen the
        // test name allows.
        var mage = mage("h7passage", 3, new BlockPos(0, 64, -117), ArcanePage.Inscription.PASSAGE, ArcanePage.Inscription.BEACON);
        assertFalse(cast(mage).consumesAction(), "nothing bound");
        assertTrue(bind(mage, beacon).consumesAction());
        assertFalse(cast(mage).consumesAction(), "17 blocks away");
        mage.setPos(0.5, 64, -110.5);
        // Spending 61 leaves 39, one short of the cast's 40.
        ArcaneMana.spend(mage, 61);
        ModHost.chat(mage);
        assertFalse(cast(mage).consumesAction());
        assertEquals(List.of("Mana insuffisant pour ce sort."), ModHost.chat(mage));
        // Twelve ticks bring back exactly one point, reaching 40.
        ModHost.ticks(12);
        assertTrue(cast(mage).consumesAction());
        // The mage lands on the bottom centre of the block above the beacon, with the pool now
        // empty.
        assertEquals(Vec3.atBottomCenterOf(beacon.above()), mage.position());
        assertEquals(List.of("Mana 0/100"), ModHost.chat(mage));
        ModHost.logout(mage);
    }
}
