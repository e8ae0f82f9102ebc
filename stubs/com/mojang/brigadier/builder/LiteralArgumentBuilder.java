// Stand-in for brigadier's com.mojang.brigadier.builder.LiteralArgumentBuilder: a node matching one fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import java.util.Map;

/**
 * This stub's builder matches its word itself; in brigadier, the LiteralCommandNode it builds does
 * that.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        int end = reader.getCursor() + literal.length();
        String s = reader.getString();
        if (!s.startsWith(literal, reader.getCursor()) || end < s.length() && s.charAt(end) != ' ') return false;
        reader.setCursor(end);
        return true;
    }
}
