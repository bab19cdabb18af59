// Stand-in of Brigadier (Minecraft's command library), written from the mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

/** Holds the command tree and runs a line against it for a source. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return root.getChild(command.getLiteral());
    }

    /** Parses the whole line to an executable node, then runs its command and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Search search = new Search(source);
        CommandNode<S> node = search.find(root, new StringReader(input));
        if (node == null) throw search.error;
        return node.getCommand().run(new CommandContext<>(source, input, search.arguments));
    }

    /** Depth-first search over the alternatives, remembering the failure that got furthest. */
    private final class Search {
        final S source;
        final Map<String, Object> arguments = new HashMap<>();
        CommandSyntaxException error;

        Search(S source) {
            this.source = source;
        }

        /** The reader stands just after this node's token; returns the executable end node or null. */
        CommandNode<S> find(CommandNode<S> node, StringReader reader) {
            if (!reader.canRead()) {
                if (node.getCommand() != null) return node;
                fail(reader.error("Unknown or incomplete command"));
                return null;
            }
            int start = reader.getCursor();
            if (node != root) {
                // One space separates tokens; a trailing or doubled space leaves nothing to read.
                reader.skip();
                if (!reader.canRead() || reader.peek() == ' ') {
                    fail(reader.error("Unknown or incomplete command"));
                    reader.setCursor(start);
                    return null;
                }
            }
            int tokenStart = reader.getCursor();
            for (CommandNode<S> child : node.getOrderedChildren()) {
                if (!child.canUse(source)) continue;
                try {
                    Object value = child.parse(reader);
                    if (!child.isLiteral()) arguments.put(child.getName(), value);
                    CommandNode<S> found = find(child, reader);
                    if (found != null) return found;
                    arguments.remove(child.getName());
                } catch (CommandSyntaxException e) {
                    fail(e);
                }
                reader.setCursor(tokenStart);
            }
            // Covers a node whose children are all hidden from this source; deeper errors win anyway.
            fail(reader.error("Unknown or incomplete command"));
            reader.setCursor(start);
            return null;
        }

        /** Keeps the error found furthest into the line; on a tie the earlier (literal) one stays. */
        private void fail(CommandSyntaxException e) {
            if (error == null || e.getCursor() > error.getCursor()) error = e;
        }
    }
}
