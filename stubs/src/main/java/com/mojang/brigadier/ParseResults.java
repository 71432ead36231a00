// Stand-in for Brigadier's ParseResults: how far CommandDispatcher.parse got through a partly typed command.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Brigadier's ParseResults offers a context builder, reader and exceptions rather than a node and
 * start.
 */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final CommandNode<S> node;
    private final int start;

    public ParseResults(CommandContext<S> context, CommandNode<S> node, int start) {
        this.context = context;
        this.node = node;
        this.start = start;
    }

    /** Source, whole input and the arguments parsed from the complete words. */
    public CommandContext<S> getContext() {
        return context;
    }

    /** The node reached by the complete words (the root for a single word), or null if one of them failed. */
    public CommandNode<S> getNode() {
        return node;
    }

    /** Where the last, partly typed word starts in the input. */
    public int getStart() {
        return start;
    }

    /** The last, partly typed word. */
    public String getRemaining() {
        return context.getInput().substring(start);
    }
}
