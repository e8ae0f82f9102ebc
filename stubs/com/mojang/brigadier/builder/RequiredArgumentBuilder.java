// Stand-in for brigadier's com.mojang.brigadier.builder.RequiredArgumentBuilder: a node reading a named argument of a type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    /** The value must end at a space or the end of the line. */
    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        T value = type.parse(reader);
        if (reader.canRead() && reader.peek() != ' ') {
            throw reader.error("Expected whitespace to end one argument, but found trailing data");
        }
        arguments.put(name, value);
        return true;
    }
}
