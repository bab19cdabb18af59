package zenribex;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

/**
 * Loads the mod once per test run through the launcher's boot, as a client with its own server,
 * and drives that server as the host does: players log in, type commands, time passes.
 */
final class ModHost {
    static final Launcher.Host HOST = Launcher.boot(Dist.CLIENT);
    static final MinecraftServer SERVER = HOST.server();

    private ModHost() {}

    /** Logs a new player in at the position, with the vocation and tier already chosen ("" and 0 for none). */
    static ServerPlayer player(String name, String vocation, int tier, BlockPos pos) {
        var player = SERVER.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), name));
        player.getPersistentData().putString("ZenribexVocation", vocation);
        player.getPersistentData().putInt("ZenribexTier", tier);
        player.setPos(Vec3.atBottomCenterOf(pos));
        player.connection.sent().clear();
        return player;
    }

    static void logout(ServerPlayer player) { SERVER.getPlayerList().remove(player); }

    /** Runs the line as the player's command and returns the chat lines it received, in order. */
    static List<String> command(ServerPlayer player, String line) {
        player.connection.sent().clear();
        SERVER.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        return chat(player);
    }

    /** The chat and overlay lines received since the last call, which forgets them. */
    static List<String> chat(ServerPlayer player) {
        var lines = player.connection.sent().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(packet -> ((ClientboundSystemChatPacket) packet).content().getString()).toList();
        player.connection.sent().clear();
        return lines;
    }

    static void ticks(int count) { for (int tick = 0; tick < count; tick++) SERVER.tickServer(); }

    /** The action-bar lines among those received since the last call, which forgets them all. */
    static List<String> overlay(ServerPlayer player) {
        var lines = player.connection.sent().stream().filter(packet -> packet instanceof ClientboundSystemChatPacket chat && chat.overlay())
                .map(packet -> ((ClientboundSystemChatPacket) packet).content().getString()).toList();
        player.connection.sent().clear();
        return lines;
    }
}
