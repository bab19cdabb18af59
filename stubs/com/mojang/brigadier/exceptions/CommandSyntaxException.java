// Stand-in of Brigadier (Minecraft's command library), written from the mod's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command failure: parsing errors and the mod's own refusals both travel as this. */
public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() { return message; }
    /** Position in the input where the error lies, or -1 when the error is not about the input. */
    public int getCursor() { return cursor; }

    /** Computed on demand because a Component's text may be resolved lazily (translations). */
    @Override
    public String getMessage() {
        String text = message.getString();
        return input == null || cursor < 0 ? text : text + " at position " + cursor + ": "
                + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
