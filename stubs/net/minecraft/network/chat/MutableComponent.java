// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: text with style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** host: the translation key, or null for literal text. */
    public String key() {
        return key;
    }

    /** host: the arguments of a translatable text. */
    public Object[] args() {
        return args;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        Matcher m = ARG.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String arg = "%";
            if (!m.group(2).equals("%")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument gives empty text in this stub; Minecraft treats it as a
                // format error and shows the raw format string.
                Object a = i < args.length ? args[i] : "";
                arg = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(arg));
        }
        return m.appendTail(sb).toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    /** append(String). */
    public MutableComponent m_130946_(String text) {
        siblings.add(Component.m_237113_(text));
        return this;
    }

    /** withStyle. */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Any formatting without a colour turns on strike-through here; Minecraft applies the
        // specific code, such as bold or italic.
        style = format.getColor() != null ? new Style(new TextColor(format.getColor()), style.strikethrough())
                : new Style(style.color(), true);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
