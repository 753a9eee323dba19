// Stand-in for the game's text: a literal or a translation key with arguments, a style and
// appended siblings. Translations are looked up when the text is read.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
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

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        if (args.length == 0) {
            return format;
        }
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(Locale.ROOT, format, strings);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    /**
     * Any format is stored as the colour, so ITALIC or BOLD become a colour here, while the game
     * applies them as modifiers.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        style = style.withColor(format);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> updater) {
        style = updater.apply(style);
        return this;
    }

    /**
     * Equality here compares the rendered text and style, so a literal and a translation that
     * render alike are equal, unlike the game's structural comparison of contents and siblings.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Component other && getString().equals(other.getString()) && style.equals(other.getStyle());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
