// Stand-in for Minecraft's EntityArgumentType (class_2186), player form: a player's name.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class class_2186 implements ArgumentType<String> {
    private class_2186() {
    }

    /** player(). */
    public static class_2186 method_9305() {
        return new class_2186();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare name is read; Minecraft's player argument also accepts selectors such as @p
        // and UUIDs, and yields an EntitySelector, not a string.
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            throw CommandSyntaxException.of("Not a player name");
        }
        return word;
    }

    /** getPlayer(context, name): the player the argument names, on the source's server. */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_3222 found = context.getSource().method_9211().method_3760().getPlayer(context.getArgument(name, String.class));
        if (found == null) {
            throw CommandSyntaxException.of("No player was found");
        }
        return found;
    }

    /** Suggests the connected players' names. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof class_2168 source) {
            for (class_3222 player : source.method_9211().method_3760().method_14571()) {
                builder.suggest(player.method_5477().getString());
            }
        }
        return builder.buildFuture();
    }
}
