// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.commands.arguments;

import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;

/** A UUID written with dashes. */
public final class UuidArgument implements ArgumentType<UUID> {
    /**
     * Reads any unquoted word and lets UUID.fromString judge it, while the host takes only a
     * leading run of hex digits and dashes.
     */
    public static UuidArgument uuid() { return new UuidArgument(); }

    @Override public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException invalid) {
            reader.setCursor(start);
            throw reader.error("Invalid UUID");
        }
    }

    public static UUID getUuid(CommandContext<CommandSourceStack> ctx, String name) { return ctx.getArgument(name, UUID.class); }
}
