// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.commands.arguments;

import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** An entity named by a player name or a UUID, found when the command runs. */
public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYER = new SimpleCommandExceptionType(Component.literal("No player was found"));
    private static final SimpleCommandExceptionType NO_ENTITY = new SimpleCommandExceptionType(Component.literal("No entity was found"));
    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) { this.playersOnly = playersOnly; }

    public static EntityArgument player() { return new EntityArgument(true); }
    public static EntityArgument entity() { return new EntityArgument(false); }

    @Override public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        // A selector such as @p or @e reads as an empty name and fails here, while the host parses
        // selectors.
        if (name.isEmpty()) throw reader.error("Expected a player name or a UUID");
        // The host also rejects a non-UUID name over 16 characters for entity(); this stub checks
        // the length only for player().
        if (playersOnly && name.length() > 16 && uuid(name) == null) { reader.setCursor(start); throw reader.error("Invalid name or UUID"); }
        return new Selector(name, playersOnly);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, Selector.class).player(ctx.getSource());
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, Selector.class).entity(ctx.getSource());
    }

    private static UUID uuid(String text) { try { return UUID.fromString(text); } catch (IllegalArgumentException notUuid) { return null; } }

    /** A parsed name or UUID; players are looked up first, then any entity in the loaded levels. */
    public record Selector(String name, boolean playersOnly) {
        ServerPlayer player(CommandSourceStack source) throws CommandSyntaxException {
            var players = source.getServer().getPlayerList();
            var id = uuid(name);
            var player = id != null ? players.getPlayer(id) : players.getPlayerByName(name);
            if (player == null) throw NO_PLAYER.create();
            return player;
        }

        Entity entity(CommandSourceStack source) throws CommandSyntaxException {
            var id = uuid(name);
            var player = id != null ? source.getServer().getPlayerList().getPlayer(id) : source.getServer().getPlayerList().getPlayerByName(name);
            if (player != null) return player;
            if (!playersOnly && id != null) for (ServerLevel level : source.getServer().getAllLevels()) { var entity = level.getEntity(id); if (entity != null) return entity; }
            throw NO_ENTITY.create();
        }
    }
}
