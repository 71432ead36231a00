// Stand-in for Brigadier's CommandSyntaxException: a command could not be parsed or run; carries a Message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message.getString());
        this.message = message;
    }

    /** Shorthand used by the stand-ins themselves. */
    public static CommandSyntaxException of(String text) {
        return new CommandSyntaxException(new LiteralMessage(text));
    }

    @Override
    public String getMessage() {
        // Brigadier appends the input position when the exception carries one.
        return message.getString();
    }
}
