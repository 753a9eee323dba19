// Stand-in for the game's input constants: key names such as key.keyboard.j to GLFW key codes
// and back.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    /**
     * Only KEYSYM exists here; the game's enum also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }

    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Map<Integer, Key> BY_CODE = new HashMap<>();

    public static final Key UNKNOWN = new Key("key.keyboard.unknown", Type.KEYSYM, -1);

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            keyboard(String.valueOf(c), c - 'a' + 65);
        }
        for (int d = 0; d <= 9; d++) {
            keyboard(String.valueOf(d), 48 + d);
        }
        for (int f = 1; f <= 12; f++) {
            keyboard("f" + f, 289 + f);
        }
        String[] named = {"space:32", "apostrophe:39", "comma:44", "minus:45", "period:46", "slash:47",
                "semicolon:59", "equal:61", "left.bracket:91", "backslash:92", "right.bracket:93",
                "grave.accent:96", "escape:256", "enter:257", "tab:258", "backspace:259", "insert:260",
                "delete:261", "right:262", "left:263", "down:264", "up:265", "page.up:266", "page.down:267",
                "home:268", "end:269", "keypad.enter:335", "left.shift:340", "left.control:341",
                "left.alt:342", "right.shift:344", "right.control:345", "right.alt:346"};
        for (String entry : named) {
            String[] f = entry.split(":");
            keyboard(f[0], Integer.parseInt(f[1]));
        }
        BY_NAME.put(UNKNOWN.getName(), UNKNOWN);
    }

    private InputConstants() {
    }

    private static void keyboard(String name, int code) {
        Key key = new Key("key.keyboard." + name, Type.KEYSYM, code);
        BY_NAME.put(key.getName(), key);
        BY_CODE.put(code, key);
    }

    /**
     * Only the names registered above resolve here, so other names the game accepts, such as mouse
     * buttons, throw.
     */
    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key name: " + name);
        }
        return key;
    }

    public static Key getKey(KeyEvent event) {
        // An unlisted code gives UNKNOWN here, whereas the game makes a key for that code.
        return BY_CODE.getOrDefault(event.key(), UNKNOWN);
    }

    public static boolean isKeyDown(Window window, int key) {
        return window.isKeyDown(key);
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** One letter or digit shows as itself in upper case; other keys through the lang file. */
        public Component getDisplayName() {
            String shortName = name.substring(name.lastIndexOf('.') + 1);
            return shortName.length() == 1 ? Component.literal(shortName.toUpperCase(Locale.ROOT)) : Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
