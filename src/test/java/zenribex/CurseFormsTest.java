/*
 * Checks the vampire and wolf curse forms on a running server. Each test sets the overworld clock
 * and creates players whose persistent data already holds a curse. It then drives them with
 * /zenribex commands and server ticks and compares the chat lines the commands return. All helpers
 * act on the one overworld of SERVER, so every test saves the clock and restores it in finally,
 * and also discards its zombies and logs its players out. Cancellation is checked by posting
 * events straight on the NeoForge bus, and the longer sequences run as registered game tests at
 * fixed positions.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.*;
import static zenribex.ModHost.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.Test;

/** J19: curse forms through /zenribex commands, server ticks and events posted on the bus. */
class CurseFormsTest {
    /**
     * Used both to ask for a form and to leave it, so the same command's reply shows which state
     * the player is in.
     */
    private static final String FORME = "zenribex forme";

    /** Sets the overworld clock and returns the value it had, to be put back. */
    private static long clock(long ticks) {
        var level = SERVER.overworld();
        // getOrThrow fails the test at once if the overworld clock is not registered, instead of
        // setting some other clock.
        var clock = level.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD);
        long previous = level.clockManager().getTotalTicks(clock);
        // The tests pass 1000 as daylight and 15000 as night: at 1000 the wolf is told its form
        // wakes at night, and at 15000 it transforms.
        level.clockManager().setTotalTicks(clock, ticks);
        return previous;
    }

    /** Puts a stone roof three blocks above the position, or takes it away. */
    private static void roof(BlockPos pos, boolean shade) { SERVER.overworld().setBlock(pos.above(3), (shade ? Blocks.STONE : Blocks.AIR).defaultBlockState(), 3); }

    /**
     * Places the roof before creating the player, so the player starts under the light the test
     * chose. The curse is written directly under CurseRites.CURSE, skipping the rite and the
     * offer.
     */
    private static ServerPlayer cursed(String name, String curse, BlockPos pos, boolean shade) {
        roof(pos, shade);
        var player = player(name, "voleur", 1, pos);
        player.getPersistentData().putString(CurseRites.CURSE, curse);
        return player;
    }

    private static Zombie zombie(double x, double z) {
        // Added as a fresh entity so that the drain command can find it by the UUID it is given.
        var zombie = new Zombie(EntityTypes.ZOMBIE, SERVER.overworld());
        zombie.setPos(x, 64, z);
        SERVER.overworld().addFreshEntity(zombie);
        return zombie;
    }

    /**
     * The bound admits only cancellable events. It returns whether any listener cancelled the
     * event after it was posted.
     */
    private static <T extends Event & ICancellableEvent> boolean cancelled(T event) { return NeoForge.EVENT_BUS.post(event).isCanceled(); }

    @Test
    void vampireDrainsInShadeThenFliesAndRecoversAfter740Ticks() {
        // 1000 is daylight, and with no roof the bat stands in the sun, so its first form request
        // is refused.
        long previous = clock(1000);
        var pos = new BlockPos(0, 64, 110);
        var bat = cursed("h10Chauve", "vampire", pos, false);
        var zombie = zombie(0.5, 112.5);
        try {
            var wait = List.of("Attends l’ombre et le retour de ton endurance.");
            assertEquals(wait, command(bat, FORME), "sunlight");
            // Twenty ticks in the sun are enough for the curse to apply weakness.
            ticks(20);
            assertTrue(bat.hasEffect(MobEffects.WEAKNESS));
            roof(pos, true);
            // Health starts at 10 so the heal is visible. Starting from 20, the zombie drops to 17
            // and the bat rises to 12, so the second drain in the same 100 ticks has no effect.
            bat.setHealth(10);
            command(bat, "zenribex drain " + zombie.getUUID());
            command(bat, "zenribex drain " + zombie.getUUID());
            assertEquals(17, zombie.getHealth(), "one drain in 100 ticks");
            assertEquals(12, bat.getHealth());
            assertEquals(List.of("Forme de chauve-souris · double saut pour voler."), command(bat, FORME));
            assertTrue(bat.getAbilities().mayfly && bat.hasEffect(Zenribex.BAT_FORM));
            var hand = InteractionHand.MAIN_HAND;
            // Attacking, using an item, using a block, using an entity and breaking a block must
            // each be cancelled in bat form. The && stops posting at the first event that is not
            // cancelled, which already fails the assertion.
            assertTrue(cancelled(new AttackEntityEvent(bat, bat)) && cancelled(new PlayerInteractEvent.RightClickItem(bat, hand))
                    && cancelled(new PlayerInteractEvent.RightClickBlock(bat, hand, pos, null)) && cancelled(new PlayerInteractEvent.EntityInteract(bat, hand, bat))
                    && cancelled(new BreakBlockEvent(bat.level(), pos, Blocks.AIR.defaultBlockState(), bat)));
            // The form has already ended by tick 739, yet a request is still refused. Recovery
            // lasts 740 ticks counted from the transformation.
            ticks(739);
            assertFalse(CurseForms.transformed(bat));
            assertEquals(wait, command(bat, FORME), "recovery until 740");
            ticks(1);
            // The first request transforms the player again, and the second turns it back to
            // human. A voluntary return leaves neither flight nor slow falling.
            command(bat, FORME);
            assertEquals(List.of("Tu reprends forme humaine."), command(bat, FORME));
            assertFalse(bat.getAbilities().mayfly || bat.hasEffect(MobEffects.SLOW_FALLING));
            // The 240-tick flight ending in a slowed fall, and the wolf's night, claws and dawn.
            int x = -40;
            // x is raised by 20 before each run, so the two game tests sit at x -20 and 0 on the
            // row at z 155.
            for (String test : List.of("chauvesourisepuiseedescendsanschuter", "leloupredevienthumainalaube"))
                assertTrue(GameTestRunner.run(SERVER, Identifier.fromNamespaceAndPath("zenribex", test), new BlockPos(x += 20, 63, 155)).passed(), test);
        } finally {
            // Restored even when an assertion fails, so later tests do not inherit daylight or
            // night.
            clock(previous);
            zombie.discard();
            logout(bat);
        }
    }

    @Test
    void batFormEndsInSunlightOrWithoutLandingOnDeathSpectatorOrCreative() {
        long previous = clock(1000);
        try {
            // end picks how the form is ended: 0 by sunlight, 1 by death, 2 by spectator mode, 3
            // by creative mode and 4 by logging out.
            for (int end = 0; end < 5; end++) {
                // Positions are 5 blocks apart so that each player's roof stays separate.
                var pos = new BlockPos(-20 + 5 * end, 66, 120);
                var bat = cursed("h10Fin" + end, "vampire", pos, true);
                // The player transforms in the shade, which makes every case start from an active
                // bat form.
                command(bat, FORME);
                switch (end) {
                    case 0 -> roof(pos, false);
                    case 1 -> bat.setHealth(0);
                    case 2 -> bat.setGameMode(GameType.SPECTATOR);
                    case 3 -> bat.setGameMode(GameType.CREATIVE);
                    default -> logout(bat);
                }
                ticks(1);
                assertFalse(CurseForms.transformed(bat), "end " + end);
                // Only the sunlight and logout endings give slow falling for the landing; death
                // and the game-mode changes do not.
                assertEquals(end == 0 || end == 4, bat.hasEffect(MobEffects.SLOW_FALLING), "landing, end " + end);
                // Spectator and creative keep mayfly because the game mode itself grants flight,
                // even though the form is gone.
                assertEquals(end == 2 || end == 3, bat.getAbilities().mayfly, "the game mode's flight stays, end " + end);
                // Case 4 has already logged out inside the switch, so it is not logged out twice.
                if (end < 4) logout(bat);
            }
        } finally {
            clock(previous);
        }
    }

    @Test
    void wolfFormByNightLeapsAndTracksAMobItHit() {
        long previous = clock(1000);
        var wolf = cursed("h10Loup", "loup", new BlockPos(30, 64, 110), false);
        var zombie = zombie(30.5, 113.5);
        try {
            // At 1000 it is day, so the wolf form is refused.
            assertEquals(List.of("La forme de loup s’éveille la nuit."), command(wolf, FORME));
            clock(15000);
            assertEquals(List.of("Forme de loup · /zenribex bond"), command(wolf, FORME));
            ticks(20);
            assertTrue(wolf.hasEffect(MobEffects.SPEED) && wolf.hasEffect(Zenribex.WOLF_FORM));
            // The leap is checked as exactly 0.48 up and 0.95 along +z.
            command(wolf, "zenribex bond");
            assertEquals(0.48, wolf.getDeltaMovement().y);
            assertEquals(0.95, wolf.getDeltaMovement().z, 1e-9);
            // No mob has been hit yet, so there is no trail to follow.
            assertEquals(List.of("Aucune piste récente à proximité."), command(wolf, "zenribex pister"));
            wolf.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
            // An attack with an item in hand is cancelled. Only the bare-handed hit below goes
            // through and marks the zombie.
            assertTrue(cancelled(new AttackEntityEvent(wolf, zombie)), "armed");
            wolf.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            assertFalse(cancelled(new AttackEntityEvent(wolf, zombie)));
            // Clears the sent packets so that only the packets produced by the tracking command
            // are counted.
            wolf.connection.sent().clear();
            SERVER.getCommands().performPrefixedCommand(wolf.createCommandSourceStack(), "zenribex pister");
            // Tracking the hit zombie sends exactly five WAX_ON particle packets to the wolf.
            assertEquals(5, wolf.connection.sent().stream().filter(p -> p instanceof ClientboundLevelParticlesPacket trail && trail.particle() == ParticleTypes.WAX_ON).count());
        } finally {
            clock(previous);
            zombie.discard();
            logout(wolf);
        }
    }
}
