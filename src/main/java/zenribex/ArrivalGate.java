/*
 * Builds a decorative arch four blocks north of the command sender's position in the Overworld,
 * makes that spot the world spawn, and later shows particles around the arch to nearby players.
 * build checks the spot where the sender stands and collects every planned block into an ordered
 * map. It then checks all of those positions before writing any, and only after that places them
 * and sets the respawn data with a zero respawn radius. ambience finds the arch again from the
 * respawn position alone by looking for the amethyst and froglight blocks at its top, so it does
 * nothing once the spawn moves or the arch is broken.
 */
package zenribex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

final class ArrivalGate {
    // Arch layout from top to bottom: A amethyst, G ochre froglight, L sea lantern, M mossy stone bricks.
    private static final List<String> ARCH = List.of(
            "    A    ",
            "  MMGMM  ",
            " MAA AAM ",
            "MM     MM",
            "L       L",
            "M       M",
            "M       M",
            "M       M",
            "M       M");

    /**
     * Runs on every player tick but only does work once every 24 game ticks, and it sends the
     * particles to this one player only.
     */
    static void ambience(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isSpectator()) {
            return;
        }
        ServerLevel level = player.level();
        if (!level.dimension().equals(Level.OVERWORLD) || level.getGameTime() % 24L != 0L) {
            return;
        }

        // Finds the arch centre the same way build does, four blocks north of the respawn
        // position; rows 0 and 1 of the nine-row ARCH land at heights 8 and 7, which is where the
        // amethyst cap and the froglight sit.
        BlockPos center = level.getRespawnData().pos().north(4);
        Vec3 position = Vec3.atCenterOf(center);
        // 576 is 24 squared, so only players within 24 blocks of the centre qualify; hasChunkAt is
        // tested before the block reads so an unloaded area is skipped rather than queried.
        if (player.distanceToSqr(position) > 576.0 || !level.hasChunkAt(center)
                || !level.getBlockState(center.above(8)).is(Blocks.AMETHYST_BLOCK)
                || !level.getBlockState(center.above(7)).is(Blocks.OCHRE_FROGLIGHT)) {
            return;
        }
        level.sendParticles(player, ParticleTypes.FIREFLY, false, false, position.x, position.y + 1.2, position.z,
                10, 4.0, 1.2, 2.0, 0.01);
        level.sendParticles(player, ParticleTypes.END_ROD, false, false, position.x, position.y + 4.2, position.z,
                3, 2.8, 1.8, 0.25, 0.01);
    }

    /**
     * Returns 1 on success and 0 on any failure, sending the reason to the source; nothing is
     * written to the world unless every planned position passes.
     */
    static int build(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        if (!level.dimension().equals(Level.OVERWORLD)) {
            source.sendFailure(Component.literal("Les Portes du Rivage se construisent dans l’Overworld."));
            return 0;
        }
        // The sender's standing block becomes the spawn: it needs air at the feet and head, a
        // sturdy top face below, and open sky from head level. The bounds checks on the blocks
        // below and above come first so the later block reads stay within build height.
        BlockPos spawn = BlockPos.containing(source.getPosition());
        if (!level.isInWorldBounds(spawn.below()) || !level.isInWorldBounds(spawn.above())
                || !level.getWorldBorder().isWithinBounds(spawn)
                || !level.isEmptyBlock(spawn) || !level.isEmptyBlock(spawn.above())
                || !level.canSeeSky(spawn.above())
                || !level.getBlockState(spawn.below()).isFaceSturdy(level, spawn.below(), Direction.UP)) {
            source.sendFailure(Component.literal("Place-toi sur un sol solide, avec deux blocs d’air et le ciel dégagé au point d’arrivée."));
            return 0;
        }

        BlockPos center = spawn.north(4);
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        // Each non-space character becomes one block: column c maps to x offset c - 4, and row r
        // to height 8 - r, so the last row sits at the centre's own level. Example: the 'L' in row
        // 4, column 0 lands at offset (-4, 4, 0). Spaces map to null and their positions are left
        // untouched.
        for (int row = 0; row < ARCH.size(); row++) {
            String line = ARCH.get(row);
            for (int column = 0; column < line.length(); column++) {
                Block block = switch (line.charAt(column)) {
                    case 'M' -> Blocks.MOSSY_STONE_BRICKS;
                    case 'A' -> Blocks.AMETHYST_BLOCK;
                    case 'G' -> Blocks.OCHRE_FROGLIGHT;
                    case 'L' -> Blocks.SEA_LANTERN;
                    default -> null;
                };
                if (block != null) {
                    blocks.put(center.offset(column - 4, ARCH.size() - 1 - row, 0), block.defaultBlockState());
                }
            }
        }
        // The foundation under the arch is planned only where the existing block can be replaced,
        // so solid ground stays as it is and the validation pass below never rejects it.
        for (int x = -4; x <= 4; x++) {
            BlockPos foundation = center.offset(x, -1, 0);
            if (level.hasChunkAt(foundation) && level.getBlockState(foundation).canBeReplaced()) {
                blocks.put(foundation, Blocks.STONE_BRICKS.defaultBlockState());
            }
        }
        // Plans a moss block with a lantern on top at each of the four diagonal corners, two
        // blocks out in x and z from the centre.
        for (int x : new int[] {-2, 2}) {
            for (int z : new int[] {-2, 2}) {
                blocks.put(center.offset(x, 0, z), Blocks.MOSS_BLOCK.defaultBlockState());
                blocks.put(center.offset(x, 1, z), Blocks.LANTERN.defaultBlockState());
            }
        }

        // Checks every planned position, including the foundation and the corner moss. The first
        // blocked position aborts the whole build, so no partial arch is ever left behind. Because
        // the map keeps insertion order, the position reported is the first one planned, starting
        // from the top row of the arch.
        for (BlockPos pos : blocks.keySet()) {
            if (!level.hasChunkAt(pos) || !level.isInWorldBounds(pos) || !level.getWorldBorder().isWithinBounds(pos)
                    || !level.getBlockState(pos).canBeReplaced() || !level.getFluidState(pos).isEmpty()) {
                source.sendFailure(Component.literal("Il faut une zone dégagée autour de " + pos.toShortString() + "."));
                return 0;
            }
        }
        blocks.forEach(level::setBlockAndUpdate);
        // Yaw 180 makes arriving players face north, towards the arch.
        level.setRespawnData(LevelData.RespawnData.of(level.dimension(), spawn, 180.0F, 0.0F));
        // A respawn radius of 0 puts players on this exact block instead of scattering them around
        // it.
        level.getGameRules().set(GameRules.RESPAWN_RADIUS, 0, level.getServer());
        source.sendSuccess(() -> Component.literal("Les Portes du Rivage sont ouvertes. Le point d’arrivée a été défini."), true);
        return 1;
    }
}
