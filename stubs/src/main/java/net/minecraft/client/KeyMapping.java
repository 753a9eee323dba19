// Stand-in for the game's key mapping: a named, rebindable key whose presses are counted while
// no screen is open.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** The mappings the Controls screen lists, in registration order. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, Category category) {
        this.name = name;
        this.key = InputConstants.getKey(new KeyEvent(defaultKey, 0, 0));
    }

    public String getName() {
        return name;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return key != InputConstants.UNKNOWN && key.getValue() == event.key();
    }

    public String saveString() {
        return key.getName();
    }

    /** A press of {@code pressed} counts for every mapping bound to it. */
    public static void click(InputConstants.Key pressed) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == pressed && pressed != InputConstants.UNKNOWN) {
                mapping.clickCount++;
            }
        }
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
