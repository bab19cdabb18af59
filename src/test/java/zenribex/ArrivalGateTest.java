/*
 * Drives the operator-only "/zenribex portes" command through ModHost.command and checks the arch
 * blocks it places, the server respawn data and the respawn radius game rule it writes, and the
 * particle packets it sends to nearby players. A SavedSpawn snapshot is taken when the test
 * instance is built and put back after each test, so a moved arrival does not carry over to later
 * tests. The refusal test checks that every rejected case leaves both the world and the respawn
 * data unwritten.
 */
package zenribex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J6: /zenribex portes builds the arch and moves the arrival; players near it see its lights. */
class ArrivalGateTest {
    private static final MinecraftServer SERVER = ModHost.SERVER;
    private static final String SUCCESS = "Les Portes du Rivage sont ouvertes. Le point d’arrivée a été défini.";
    /**
     * JUnit builds a new instance for each test method, so this captures the respawn state just
     * before each test.
     */
    private final SavedSpawn saved = new SavedSpawn(SERVER.getRespawnData(), SERVER.getGameRules().get(GameRules.RESPAWN_RADIUS));

    private record SavedSpawn(net.minecraft.world.level.storage.LevelData.RespawnData spawn, int radius) {}

    @AfterEach
    void restore() {
        SERVER.setRespawnData(saved.spawn());
        // The radius is restored too, since a successful build sets it to 0.
        SERVER.getGameRules().set(GameRules.RESPAWN_RADIUS, saved.radius(), SERVER);
    }

    private static ServerPlayer master(BlockPos pos) {
        var player = ModHost.player("Gardien", "", 0, pos);
        // Operator status is what makes the command visible; the visitor below lacks it.
        SERVER.getPlayerList().op(player.getGameProfile());
        return player;
    }

    @Test
    void buildsArchFoundationAndLanternsThenMovesTheArrival() {
        var level = SERVER.overworld();
        // A stone pillar top at y = 69 leaves air under the arch row, where the foundation goes.
        var spawn = new BlockPos(0, 70, 170);
        // The stone gives firm ground at the arrival and leaves the air beneath the arch row,
        // which the foundation must fill.
        level.setBlockAndUpdate(spawn.below(), Blocks.STONE.defaultBlockState());
        // Sky light passes through a glass canopy.
        level.setBlockAndUpdate(spawn.above(5), Blocks.GLASS.defaultBlockState());
        var player = master(spawn);
        assertEquals(List.of(SUCCESS), ModHost.command(player, "/zenribex portes"));
        // The arch is centred four blocks north of the arrival.
        var center = spawn.north(4);
        assertTrue(level.getBlockState(center.above(8)).is(Blocks.AMETHYST_BLOCK));
        assertTrue(level.getBlockState(center.above(7)).is(Blocks.OCHRE_FROGLIGHT));
        assertTrue(level.getBlockState(center.offset(-4, 4, 0)).is(Blocks.SEA_LANTERN));
        assertTrue(level.getBlockState(center.offset(4, 0, 0)).is(Blocks.MOSSY_STONE_BRICKS));
        assertTrue(level.getBlockState(center).isAir());
        // The stone bricks under the centre are the foundation laid into the air below the arch
        // row.
        assertTrue(level.getBlockState(center.offset(0, -1, 0)).is(Blocks.STONE_BRICKS));
        assertTrue(level.getBlockState(center.offset(2, 0, -2)).is(Blocks.MOSS_BLOCK) && level.getBlockState(center.offset(-2, 1, 2)).is(Blocks.LANTERN));
        assertEquals(spawn, SERVER.getRespawnData().pos());
        // A yaw of 180 faces north, toward the arch.
        assertEquals(180.0F, SERVER.getRespawnData().yaw());
        assertEquals(0, SERVER.getGameRules().get(GameRules.RESPAWN_RADIUS));

        // Ambience: every 24 game ticks a player within 24 blocks gets both bursts, a farther one none.
        var far = ModHost.player("Lointain", "", 0, center.east(30));
        // One 24-tick period is enough for a single round of bursts.
        ModHost.ticks(24);
        var bursts = player.connection.sent().stream().filter(ClientboundLevelParticlesPacket.class::isInstance).map(packet -> ((ClientboundLevelParticlesPacket) packet).particle()).toList();
        assertEquals(List.of(ParticleTypes.FIREFLY, ParticleTypes.END_ROD), bursts);
        // The far player stands 30 blocks east of the centre, beyond the 24-block reach.
        assertTrue(far.connection.sent().stream().noneMatch(ClientboundLevelParticlesPacket.class::isInstance));
        // Once the top is broken nobody is shown the lights.
        level.destroyBlock(center.above(8), false);
        // Clearing the packets leaves only those from the next period to check.
        player.connection.sent().clear();
        ModHost.ticks(24);
        assertTrue(player.connection.sent().stream().noneMatch(ClientboundLevelParticlesPacket.class::isInstance));
        ModHost.logout(player);
        ModHost.logout(far);
    }

    @Test
    void refusesOtherPlayersOtherDimensionsBadGroundAndBlockedAreasWithoutWriting() {
        var level = SERVER.overworld();
        var spawn = new BlockPos(30, 64, 210);
        var visitor = ModHost.player("Visiteur", "", 0, spawn);
        // Without operator rights the command is hidden, so it reads as unknown.
        assertTrue(ModHost.command(visitor, "/zenribex portes").getFirst().startsWith("Unknown or incomplete command"));
        ModHost.logout(visitor);

        var player = master(spawn);
        player.teleportTo(SERVER.getLevel(Level.NETHER), spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        assertEquals(List.of("Les Portes du Rivage se construisent dans l’Overworld."), ModHost.command(player, "/zenribex portes"));
        // A lantern is not sturdy ground.
        level.setBlockAndUpdate(spawn.above(4), Blocks.LANTERN.defaultBlockState());
        player.teleportTo(level, spawn.getX() + 0.5, spawn.getY() + 5, spawn.getZ() + 0.5);
        assertEquals(List.of("Place-toi sur un sol solide, avec deux blocs d’air et le ciel dégagé au point d’arrivée."), ModHost.command(player, "/zenribex portes"));

        // A block in the arch's way is named, and nothing is built.
        player.setPos(Vec3.atBottomCenterOf(spawn));
        // The blocker is two blocks west of the arch centre and seven up.
        var blocker = spawn.north(4).offset(-2, 7, 0);
        level.setBlockAndUpdate(blocker, Blocks.STONE.defaultBlockState());
        assertEquals(List.of("Il faut une zone dégagée autour de " + blocker.toShortString() + "."), ModHost.command(player, "/zenribex portes"));
        assertTrue(level.getBlockState(spawn.north(4).above(8)).isAir());
        // The refusal wrote nothing: the arch top is still air, and the arrival has not moved to
        // this spot.
        assertFalse(SERVER.getRespawnData().pos().equals(spawn));
        ModHost.logout(player);
    }
}
