// Stand-in for Minecraft's EntityArgumentType (class_2186), player form: a player name (or @s, @p, @r).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

public class class_2186 implements ArgumentType<String> {
    private static final String NOT_FOUND = "No player was found";

    private class_2186() {
    }

    /** player(). */
    public static class_2186 method_9305() {
        return new class_2186();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            throw CommandSyntaxException.of("Invalid name or UUID");
        }
        if (word.startsWith("@") && !(word.equals("@s") || word.equals("@p") || word.equals("@r"))) {
            reader.setCursor(start);
            throw CommandSyntaxException.of("Unknown selector type '" + word + "'");
        }
        return word;
    }

    /** getPlayer(context, name): the player the argument names; "No player was found" when there is none. */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        List<class_3222> players = source.method_9211().method_3760().method_14571();
        class_3222 found = null;
        switch (selector) {
            case "@s" -> found = source.getPlayer();
            case "@p" -> {
                double best = Double.MAX_VALUE;
                for (class_3222 player : source.method_9225().method_18456()) {
                    double d = player.method_19538().squaredDistanceTo(source.getPosition().x,
                            source.getPosition().y, source.getPosition().z);
                    if (d < best) {
                        best = d;
                        found = player;
                    }
                }
            }
            case "@r" -> found = players.isEmpty() ? null : players.get(ThreadLocalRandom.current().nextInt(players.size()));
            default -> found = source.method_9211().method_3760().getPlayer(selector);
        }
        if (found == null) {
            throw CommandSyntaxException.of(NOT_FOUND);
        }
        return found;
    }

    /** Suggests the connected players' names and @p, @r, @s. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof class_2168 source && source.method_9211() != null) {
            for (class_3222 player : source.method_9211().method_3760().method_14571()) {
                builder.suggest(player.method_5477().getString());
            }
        }
        builder.suggest("@p");
        builder.suggest("@r");
        builder.suggest("@s");
        return builder.buildFuture();
    }
}
