// Stand-in of the host (Minecraft), written from the mod's calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

/** Three block coordinates, each absolute or relative to the source with ~. */
public final class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    @Override public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        var x = axis(reader);
        expectSpace(reader);
        var y = axis(reader);
        expectSpace(reader);
        return new Coordinates(x, y, axis(reader));
    }

    private static void expectSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)");
        reader.skip();
    }

    /**
     * Only absolute and ~ coordinates are read; the host also accepts ^ local coordinates, which
     * fail here as a missing integer.
     */
    private static Axis axis(StringReader reader) throws CommandSyntaxException {
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) reader.skip();
        boolean number = reader.canRead() && reader.peek() != ' ';
        if (!relative && !number) throw reader.error("Expected integer");
        return new Axis(relative, number ? reader.readInt() : 0);
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> ctx, String name) {
        var coordinates = ctx.getArgument(name, Coordinates.class);
        var origin = BlockPos.containing(ctx.getSource().getPosition());
        return new BlockPos(coordinates.x.resolve(origin.getX()), coordinates.y.resolve(origin.getY()), coordinates.z.resolve(origin.getZ()));
    }

    record Axis(boolean relative, int value) {
        int resolve(int origin) { return relative ? origin + value : value; }
    }

    public record Coordinates(Axis x, Axis y, Axis z) {}
}
