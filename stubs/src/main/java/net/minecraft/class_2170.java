// Stand-in for Minecraft's CommandManager (class_2170): the server's command dispatcher and how it runs a command line.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class class_2170 {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
    }

    /** Stand-in (getDispatcher). */
    public CommandDispatcher<class_2168> getDispatcher() {
        return dispatcher;
    }

    /** literal. */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** argument. */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * executeWithPrefix: runs the command line (a leading '/' is dropped). A command that cannot be dispatched
     * prints "Unknown or incomplete command: <input>"; another CommandSyntaxException prints its message.
     */
    public void method_44252(class_2168 source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        String first = input.split(" ", 2)[0];
        CommandNode<class_2168> root = dispatcher.getRoot().getChild(first);
        if (root == null || !root.canUse(source)) {
            source.method_9213(class_2561.method_43470(UNKNOWN + ": " + input));
            return;
        }
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            String message = e.getMessage();
            source.method_9213(class_2561.method_43470(message.startsWith(UNKNOWN) ? UNKNOWN + ": " + input : message));
        } catch (RuntimeException e) {
            // Minecraft reports such a failure as an unexpected error, not with the exception
            // text.
            source.method_9213(class_2561.method_43470("The command failed: " + e));
            e.printStackTrace();
        }
    }

    /** Stand-in for CommandManager.RegistrationEnvironment, passed to CommandRegistrationCallback. */
    public enum RegistrationEnvironment {
        ALL,
        DEDICATED,
        INTEGRATED
    }
}
