/*
 * Drives each vocation tool and the floral wand by calling its Item methods directly (use, useOn,
 * interactLivingEntity) on players made through ModHost's player helper. It then advances the
 * shared server with ticks and reads effects, cooldowns, health, and the chat and overlay lines
 * each player received. Zombies are built but left out of the level unless a test adds one, so
 * their state changes only when code under test touches them. All tests share one overworld, so
 * each works at its own coordinates, logs out its players and puts back blocks that later tests
 * could meet.
 */
package zenribex;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.*;
import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;
import static zenribex.ModHost.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import org.junit.jupiter.api.Test;

/** J12 and J13: vocation tools and floral wand, through their Item methods, damage events and ticks. */
class VocationToolsTest {
    /**
     * Item ids, used both to look the item up in the registry and to clear its cooldown by the
     * same identifier.
     */
    static final String WAND = "baguette_florale", BROOCH = "fibule_de_voleur", COMPASS = "boussole_de_guet";
    /**
     * Chat line a player receives when a use counts as the vocation's trial.
     */
    static final String TRIAL = "Épreuve de vocation validée. Consulte /zenribex epreuve.";

    /**
     * Every player name gets the h6 prefix, which is why the scoreboard call in the guard test
     * names h6Rival; all players stand at y 64.
     */
    static ServerPlayer P(String name, String vocation, int tier, int x, int z) { return player("h6" + name, vocation, tier, new BlockPos(x, 64, z)); }
    static Item item(String id) { return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("zenribex", id)); }
    /**
     * Clearing the cooldown lets a test reach the other refusals, such as an effect still running,
     * without waiting the cooldown out.
     */
    static void uncool(ServerPlayer player, String id) { player.getCooldowns().removeCooldown(Identifier.fromNamespaceAndPath("zenribex", id)); }
    static void set(int x, int y, int z, Block block) { SERVER.overworld().setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState()); }
    /**
     * The zombie is not added to the level, so it never ticks and its effects only change when
     * code under test touches it.
     */
    static Zombie zombie(double x, double z) { var zombie = new Zombie(EntityTypes.ZOMBIE, SERVER.overworld()); zombie.setPos(x, 64, z); return zombie; }
    /**
     * A player attack of 4, so a zombie at 20 health drops to 16 from a plain blow; any larger
     * loss comes from a tool's bonus.
     */
    static void hit(ServerPlayer player, Zombie zombie) { zombie.hurtServer(player.level(), player.damageSources().playerAttack(player), 4); }

    /**
     * A fresh stack goes into the main hand first, since the cooldown checks in these tests read
     * the main-hand item.
     */
    static InteractionResult use(ServerPlayer player, String id) {
        player.setItemInHand(MAIN_HAND, new ItemStack(item(id)));
        return item(id).use(player.level(), player, MAIN_HAND);
    }

    /** A sneaking fairy holding the wand, with two offerings in the off hand. */
    static ServerPlayer fairy(String name, int tier, int x, int z, Item offering) {
        // The off-hand count starts at 2, so a successful offering use leaves 1 and a refusal
        // leaves 2, which several tests check.
        var fairy = P(name, "fee", tier, x, z);
        fairy.setItemInHand(MAIN_HAND, new ItemStack(item(WAND)));
        fairy.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(offering, 2));
        fairy.setShiftKeyDown(true);
        return fairy;
    }

    /**
     * Aims at the centre of the block on the given face, as a click on that face would.
     */
    static InteractionResult useOn(ServerPlayer fairy, int x, int y, int z, Direction face) {
        var pos = new BlockPos(x, y, z);
        return item(WAND).useOn(new UseOnContext(fairy, MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false)));
    }

    /**
     * Applies the wand stack in the fairy's main hand to the entity, as a right click on it would.
     */
    static InteractionResult slow(ServerPlayer fairy, LivingEntity target) { return item(WAND).interactLivingEntity(fairy.getMainHandItem(), fairy, target, MAIN_HAND); }

    @Test
    void staffQuiverAndWandGiveTheirEffectOnceThenCoolDown() {
        // Effect duration and cooldown are both in ticks.
        record Tool(String id, String vocation, int duration, int cooldown) {}
        for (var tool : List.of(new Tool("baton_rituel", "sorcier", 300, 600), new Tool("carquois_du_rivage", "archer", 120, 240), new Tool(WAND, "fee", 100, 180))) {
            // Each duration is distinct, so it picks the effect: 300 gives night vision, 120
            // speed, and the wand's 100 regeneration.
            var effect = switch (tool.duration) { case 300 -> NIGHT_VISION; case 120 -> SPEED; default -> REGENERATION; };
            var player = P("Outil", tool.vocation, 1, 0, -230);
            assertEquals(CONSUME, use(player, tool.id));
            assertEquals(tool.duration, player.getEffect(effect).getDuration());
            ticks(tool.duration);
            assertFalse(player.hasEffect(effect));
            // This leaves the clock one tick short of the cooldown: for the staff, 300 plus 299 is
            // 599 ticks after the first use, so use fails; one more tick reaches 600 and use works
            // again.
            ticks(tool.cooldown - tool.duration - 1);
            assertEquals(FAIL, use(player, tool.id));
            ticks(1);
            assertEquals(CONSUME, use(player, tool.id));
            // With the cooldown cleared while the second effect still runs, the refusal that
            // follows can only come from that running effect.
            uncool(player, tool.id);
            assertEquals(FAIL, use(player, tool.id), "effect already active");
            // Only the wand's plain use is its vocation's trial; these refusals say nothing.
            assertEquals(tool.vocation.equals("fee") ? List.of(TRIAL) : List.of(), chat(player));
            logout(player);
        }
    }

    @Test
    void toolsRefuseOtherAndSuspendedVocations() {
        var fairy = P("Autre", "fee", 3, 0, -230);
        var witch = P("Maudit", "sorcier", 3, 0, -230);
        // The curse key suspends the witch's vocation, although the vocation matches the staff.
        witch.getPersistentData().putString(CurseRites.CURSE, "vampire");
        // One use fails for the wrong vocation and the other for the suspension; each player gets
        // its own overlay line, and neither gains the effect.
        assertEquals(List.of(FAIL, FAIL), List.of(use(fairy, "baton_rituel"), use(witch, "baton_rituel")));
        assertEquals(List.of("Cet outil exige la vocation sorcier."), overlay(fairy));
        assertEquals(List.of("Ta vocation est suspendue jusqu’à purification."), overlay(witch));
        assertFalse(fairy.hasEffect(NIGHT_VISION) || witch.hasEffect(NIGHT_VISION));
        List.of(fairy, witch).forEach(ModHost::logout);
    }

    @Test
    void guardShieldsItsAlliesAndRipostesWithinFiftyTicks() {
        var guard = P("Garde", "guerrier", 3, 0, -220);
        // Distances from the guard: the ally is 3 blocks east and the far player 7 east; the rival
        // is 3 north but on another team, so only the ally is covered besides the guard.
        var ally = P("Allie", "", 0, 3, -220);
        var far = P("Loin", "", 0, 7, -220);
        var rival = P("Rival", "", 0, 0, -223);
        // Team membership is by the player's prefixed name.
        SERVER.getScoreboard().addPlayerToTeam("h6Rival", SERVER.getScoreboard().addPlayerTeam("h6rivaux"));
        assertEquals(CONSUME, use(guard, "ecusson_de_garde"));
        // The guard's own resistance lasts 100 ticks and an ally's 60.
        assertEquals(List.of(100, 60), List.of(guard.getEffect(RESISTANCE).getDuration(), ally.getEffect(RESISTANCE).getDuration()));
        assertFalse(far.hasEffect(RESISTANCE) || rival.hasEffect(RESISTANCE));
        var zombie = zombie(0, -218);
        // Health is reset each round; round one waits exactly 50 ticks after the block, round two
        // 51.
        for (int wait : new int[] {50, 51}) {
            zombie.setHealth(20);
            // The shield block event is posted by hand with the zombie as attacker and the block
            // marked as made, which arms the riposte and shows its overlay line.
            NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(guard, new DamageContainer(zombie.damageSources().mobAttack(zombie), 3), 3, true));
            assertEquals(List.of("Riposte prête contre Zombie"), overlay(guard));
            ticks(wait);
            hit(guard, zombie);
            hit(guard, zombie);
            // Two plain blows take 8 and leave 12. At 50 ticks the health is 10, so one blow took
            // 2 more; at 51 ticks the riposte has lapsed.
            assertEquals(wait == 50 ? 10 : 12, zombie.getHealth(), "one riposte within 50 ticks");
        }
        List.of(guard, ally, far, rival).forEach(ModHost::logout);
    }

    @Test
    void broochHidesTheThiefAndAddsThreeToOneBlowFromBehind() {
        var thief = P("Ombre", "voleur", 2, 20, -230);
        assertEquals(CONSUME, use(thief, BROOCH));
        assertEquals(100, thief.getEffect(INVISIBILITY).getDuration());
        // A new zombie has yaw 0 and faces south. A thief at z -219.5, south of it, stands in
        // front; at z -221.5 the thief stands behind.
        var zombie = zombie(20.5, -220.5);
        thief.setPos(20.5, 64, -219.5);
        hit(thief, zombie);
        assertEquals(16, zombie.getHealth(), "from the front");
        thief.setPos(20.5, 64, -221.5);
        hit(thief, zombie);
        hit(thief, zombie);
        // From behind, the first blow deals 4 plus 3, taking 16 to 9, and the next plain 4 leaves
        // 5. The bonus applies to one blow only, and that blow ends the invisibility.
        assertEquals(5, zombie.getHealth(), "one blow from behind");
        assertFalse(thief.hasEffect(INVISIBILITY));
        assertTrue(chat(thief).contains(TRIAL));
        logout(thief);
    }

    @Test
    void shadowStepLandsOnTheFarthestGroundBeforeWallsAndWater() {
        var thief = P("Pas", "voleur", 3, -40, -201);
        // A wall at x -37; westward a hole in the floor from -43 to -41 and water over -43.
        set(-37, 64, -201, Blocks.STONE);
        set(-37, 65, -201, Blocks.STONE);
        set(-43, 64, -201, Blocks.WATER);
        for (int x = -43; x <= -41; x++) set(x, 63, -201, Blocks.AIR);
        thief.setShiftKeyDown(true);
        ticks(1);
        // Yaw -90 faces east, toward the wall.
        thief.setYRot(-90);
        assertEquals(CONSUME, use(thief, BROOCH));
        // The step stops at x -37.5, the centre of the last block before the wall, and puts the
        // brooch on cooldown.
        assertTrue(thief.getX() == -37.5 && thief.getCooldowns().isOnCooldown(thief.getMainHandItem()));
        uncool(thief, BROOCH);
        // Reading the overlay here drains the earlier lines, so the next check sees only the
        // refusal.
        overlay(thief);
        // Facing the wall right away leaves no room, so the use fails and, as checked below,
        // starts no cooldown.
        assertEquals(FAIL, use(thief, BROOCH));
        assertEquals(List.of("Le passage d’ombre est obstrué."), overlay(thief));
        assertFalse(thief.getCooldowns().isOnCooldown(thief.getMainHandItem()));
        // Yaw 90 faces west, toward the hole and the water.
        thief.setYRot(90);
        assertEquals(CONSUME, use(thief, BROOCH));
        // The step ends at x -40.0, short of the floorless blocks from -43 to -41.
        assertEquals(-40.0, thief.getX());
        // Restores stone under the whole row and air above it, removing the wall and the water.
        for (int x = -43; x <= -37; x++) { set(x, 63, -201, Blocks.STONE); set(x, 64, -201, Blocks.AIR); set(x, 65, -201, Blocks.AIR); }
        logout(thief);
    }

    @Test
    void compassNamesTheNearestHostileWithinItsRange() {
        var scout = P("Guet", "voleur", 1, 40, -201);
        // The zombie stands 13.5 blocks east of the scout, beyond the 12 blocks named in the
        // reply.
        var zombie = zombie(53.5, -200.5);
        // Unlike the other tests, this zombie joins the level, where the compass can find it.
        SERVER.overworld().addFreshEntity(zombie);
        // A use that finds nothing still starts the 160-tick cooldown.
        assertEquals(CONSUME, use(scout, COMPASS));
        assertEquals(List.of("Aucune créature hostile à moins de 12 blocs."), overlay(scout));
        // The zombie is now 5.5 blocks east and 3 above the scout's y 64, about 6.3 in a straight
        // line, which the reply gives as about 6.
        zombie.setPos(45.5, 67, -200.5);
        // After 159 ticks, one tick of the 160-tick cooldown remains, so the next use fails.
        ticks(159);
        assertEquals(FAIL, use(scout, COMPASS));
        ticks(1);
        assertEquals(CONSUME, use(scout, COMPASS));
        assertEquals(List.of("Une présence hostile à l’est, plus haut · environ 6 blocs."), overlay(scout));
        zombie.discard();
        logout(scout);
    }

    @Test
    void dewFlowerHealsPlayersWithinSixBlocksAtTierThree() {
        // The tier 2 fairy is refused and keeps both offerings; only the tier 3 fairy heals.
        var apprentice = fairy("Apprentie", 2, 0, -175, Zenribex.DEW_FLOWER.get());
        var fairy = fairy("Fee", 3, 0, -190, Zenribex.DEW_FLOWER.get());
        // The ally stands 5 blocks from the fairy, inside the 6-block reach; the far player at 7
        // is outside.
        var ally = P("Proche", "", 0, 5, -190);
        var far = P("Lointain", "", 0, 7, -190);
        assertEquals(List.of(FAIL, CONSUME), List.of(use(apprentice, WAND), use(fairy, WAND)));
        assertTrue(fairy.hasEffect(REGENERATION) && ally.getEffect(REGENERATION).getDuration() == 100);
        assertFalse(far.hasEffect(REGENERATION) || apprentice.hasEffect(REGENERATION));
        assertEquals(List.of(2, 1), List.of(apprentice.getOffhandItem().getCount(), fairy.getOffhandItem().getCount()));
        // The cooldown is 400 ticks: at 399 the wand still refuses, and at 400 it accepts.
        ticks(399);
        assertEquals(FAIL, use(fairy, WAND));
        ticks(1);
        assertEquals(CONSUME, use(fairy, WAND));
        List.of(apprentice, fairy, ally, far).forEach(ModHost::logout);
    }

    @Test
    void refugeShieldsPlayersNearItUntilItExpires() {
        var fairy = fairy("Refuge", 3, 20, -190, Zenribex.DEW_FLOWER.get());
        var guest = P("Hote", "", 0, 22, -190);
        var outside = P("Dehors", "", 0, 25, -190);
        // Clicking the top face of the block at x 21, one east of the fairy, covers the fairy and
        // the guest at 22 but not the player at 25, and spends one offering.
        assertEquals(CONSUME, useOn(fairy, 21, 63, -190, Direction.UP));
        assertTrue(guest.hasEffect(RESISTANCE) && fairy.hasEffect(RESISTANCE) && !outside.hasEffect(RESISTANCE) && fairy.getOffhandItem().getCount() == 1);
        ticks(195);
        // After 195 ticks the guest still has resistance, so the shield was renewed; 25 ticks
        // later, 220 after the use, it is gone.
        assertTrue(guest.hasEffect(RESISTANCE), "pulses renew the shield");
        ticks(25);
        assertFalse(guest.hasEffect(RESISTANCE), "the refuge has expired");
        // 195 plus 25 plus 179 is 399 ticks, one short of the 400-tick cooldown.
        ticks(179);
        assertEquals(FAIL, useOn(fairy, 21, 63, -190, Direction.UP));
        ticks(1);
        assertEquals(CONSUME, useOn(fairy, 21, 63, -190, Direction.UP));
        List.of(fairy, guest, outside).forEach(ModHost::logout);
    }

    @Test
    void vinesGrowFourDownAWallAndOnlyWhereTheyHold() {
        var fairy = fairy("Liane", 2, 40, -190, Items.VINE);
        // A wall five blocks high at z -185 with water beside it at y 66, and one whose two lower
        // blocks are missing at z -183.
        set(41, 66, -185, Blocks.WATER);
        for (int y = 64; y <= 68; y++) {
            set(40, y, -185, Blocks.STONE);
            if (y > 65) set(40, y, -183, Blocks.STONE);
        }
        // Clicking the east face of the top stone at y 68 hangs vines on the wall's east side, at
        // x 41.
        assertEquals(CONSUME, useOn(fairy, 40, 68, -185, Direction.EAST));
        assertEquals(1, fairy.getOffhandItem().getCount());
        // The cooldown is 100 ticks.
        ticks(99);
        assertEquals(FAIL, useOn(fairy, 40, 68, -183, Direction.EAST));
        ticks(1);
        assertEquals(CONSUME, useOn(fairy, 40, 68, -183, Direction.EAST));
        for (int y = 64; y <= 68; y++) {
            // On the first wall, vines appear only at 67 and 68; the water at 66 stops them before
            // their four-block reach down to 65.
            assertEquals(y > 66, fairy.level().getBlockState(new BlockPos(41, y, -185)).is(Blocks.VINE));
            // On the second wall, vines appear at 66 to 68 and end where the stone behind them
            // stops, at 65.
            assertEquals(y > 65, fairy.level().getBlockState(new BlockPos(41, y, -183)).is(Blocks.VINE));
            // Clears both the stone column and the vine column at each height.
            for (int x = 40; x <= 41; x++) { set(x, y, -185, Blocks.AIR); set(x, y, -183, Blocks.AIR); }
        }
        logout(fairy);
    }

    @Test
    void vineSlowsAMobButNoPlayer() {
        var fairy = fairy("Ronce", 2, 0, -170, Items.VINE);
        var zombie = zombie(0, -168);
        var other = zombie(0, -166);
        // On the fairy itself the wand passes, so no player is slowed; the zombie is slowed.
        assertEquals(List.of(PASS, CONSUME), List.of(slow(fairy, fairy), slow(fairy, zombie)));
        // Slowness with amplifier 2 for 80 ticks.
        assertTrue(zombie.getEffect(SLOWNESS).getAmplifier() == 2 && zombie.getEffect(SLOWNESS).getDuration() == 80);
        // 179 ticks of the 180-tick cooldown.
        ticks(179);
        assertEquals(FAIL, slow(fairy, other));
        ticks(1);
        // The zombie, out of the world, still bears that slowness and refuses it, which costs nothing.
        assertEquals(FAIL, slow(fairy, zombie));
        // That refusal spent neither an offering nor the cooldown.
        assertTrue(fairy.getOffhandItem().getCount() == 1 && !fairy.getCooldowns().isOnCooldown(fairy.getMainHandItem()));
        assertEquals(CONSUME, slow(fairy, other));
        logout(fairy);
    }

    @Test
    void dewBloomCrossesADandelionWithAPoppy() {
        // Runs the named game test structure at this spot; its failure text becomes the assertion
        // message.
        var result = GameTestRunner.run(SERVER, Identifier.fromNamespaceAndPath("zenribex", "croisementfloral"), new BlockPos(50, 63, -180));
        assertTrue(result.passed(), result.failure());
    }
}
