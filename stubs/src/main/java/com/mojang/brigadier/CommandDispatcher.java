// Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs commands and completes partly typed ones.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command under the root, merging it into an existing literal of the same name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        CommandNode<S> node = root.getChild(built.getName());
        // Returns the node already in the tree when the literal was merged; Brigadier's register
        // returns the freshly built node.
        return node instanceof LiteralCommandNode ? (LiteralCommandNode<S>) node : built;
    }

    /** Runs a command given without the leading slash, words separated by single spaces. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        // No argument can span a space here, unlike Brigadier's quoted and greedy strings.
        CommandNode<S> node = walk(input.split(" ", -1), source, arguments);
        if (node == root || node.getCommand() == null) {
            throw CommandSyntaxException.of(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Reads all complete words of a partly typed command; the word after the last space is left for completion. */
    public ParseResults<S> parse(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        String[] words = start == 0 ? new String[0] : input.substring(0, start - 1).split(" ", -1);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node;
        try {
            node = walk(words, source, arguments);
        } catch (CommandSyntaxException e) {
            node = null;
        }
        return new ParseResults<>(new CommandContext<>(source, input, arguments), node, start);
    }

    /**
     * Completions for the last word: the usable literals and argument suggestions at that point that start with
     * what is typed (ignoring case), without duplicates, sorted.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandNode<S> node = parse.getNode();
        if (node == null) {
            return Suggestions.empty();
        }
        CommandContext<S> context = parse.getContext();
        String typed = parse.getRemaining().toLowerCase(Locale.ROOT);
        TreeSet<Suggestion> found = new TreeSet<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            List<Suggestion> offered;
            try {
                SuggestionsBuilder builder = new SuggestionsBuilder(context.getInput(), parse.getStart());
                offered = child.listSuggestions(context, builder).join().getList();
            } catch (CommandSyntaxException | RuntimeException e) {
                continue;
            }
            for (Suggestion suggestion : offered) {
                // This stub filters every offer here, including suggests() results; Brigadier
                // leaves that prefix check to each node and provider.
                if (suggestion.getText().toLowerCase(Locale.ROOT).startsWith(typed)) {
                    found.add(suggestion);
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(found)));
    }

    /** Follows the words from the root; parsed argument values go into 'arguments'. Returns the last node reached. */
    private CommandNode<S> walk(String[] words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : words) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.getName().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            CommandSyntaxException failure = null;
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                        continue;
                    }
                    try {
                        arguments.put(child.getName(), ((ArgumentCommandNode<S, ?>) child).parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (failure == null) {
                            failure = e;
                        }
                    }
                }
            }
            if (next == null) {
                throw failure != null ? failure : CommandSyntaxException.of(UNKNOWN + " at '" + word + "'");
            }
            node = next;
        }
        return node;
    }
}
