// Stand-in of Brigadier (Minecraft's command library), written from the mod's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One node of the command tree: children by name, an optional command and who may use it.
 * A node without an argument type is a literal word; the root is the nameless literal never parsed.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public boolean isLiteral() { return type == null; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Children to try when parsing: literals first, then arguments, each in registration order. */
    public List<CommandNode<S>> getOrderedChildren() {
        List<CommandNode<S>> ordered = new ArrayList<>(children.values());
        ordered.sort((a, b) -> Boolean.compare(b.isLiteral(), a.isLiteral()));
        return ordered;
    }

    /** Adds a child; a child with the same name is merged so that registering twice adds up. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandchild : node.children.values()) existing.addChild(grandchild);
    }

    /**
     * Reads this node's token at the cursor, which must then end the line or stand before a space.
     * Returns the argument's value (null for a literal); on failure the caller restores the cursor.
     */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) {
            Object value = type.parse(reader);
            if (reader.canRead() && reader.peek() != ' ') {
                throw reader.error("Expected whitespace to end one argument, but found trailing data");
            }
            return value;
        }
        String rest = reader.getRemaining();
        if (!rest.startsWith(name) || rest.length() > name.length() && rest.charAt(name.length()) != ' ') {
            throw reader.error("Unknown or incomplete command");
        }
        reader.setCursor(reader.getCursor() + name.length());
        return null;
    }
}
