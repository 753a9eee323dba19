// Stand-in for the game's text: literal or translated from the lang files, with %s arguments.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static Component empty() {
        return literal("");
    }
}
