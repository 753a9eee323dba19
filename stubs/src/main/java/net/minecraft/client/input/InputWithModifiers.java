// Stand-in for the game's input with modifier keys (GLFW bits: 1 shift, 2 control).
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & 1) != 0;
    }

    default boolean hasControlDown() {
        return (modifiers() & 2) != 0;
    }
}
