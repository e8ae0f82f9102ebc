// Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher: holds the command tree, parses a command line and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.removeIf(r -> r.getLiteral().equals(command.getLiteral()));
        roots.add(command);
    }

    /**
     * Walks the tree word by word: at each level the first child the source may use and that
     * matches the text (literals before arguments) is taken. The line must be used up on a node
     * with a command, which then runs and gives the result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<? extends ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        while (true) {
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (boolean literals : new boolean[] {true, false}) {
                for (ArgumentBuilder<S, ?> child : children) {
                    if (next != null || child instanceof LiteralArgumentBuilder != literals || !child.canUse(source)) continue;
                    try {
                        if (child.parse(reader, arguments)) next = child;
                    } catch (CommandSyntaxException e) {
                        if (error == null) error = e;
                    }
                    if (next == null) reader.setCursor(start);
                }
            }
            if (next == null) {
                if (error != null) throw error;
                throw reader.error(node == null ? "Unknown or incomplete command, see below for error"
                        : "Incorrect argument for command");
            }
            node = next;
            if (!reader.canRead()) break;
            reader.skip();
            if (!reader.canRead()) throw reader.error("Unknown or incomplete command, see below for error");
            children = node.getChildren();
        }
        if (node.getCommand() == null) throw reader.error("Unknown or incomplete command, see below for error");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
