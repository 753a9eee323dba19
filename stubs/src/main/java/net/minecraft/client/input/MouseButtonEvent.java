// Stand-in for the game's mouse button event: where, and which button with which modifiers.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, Info buttonInfo) implements InputWithModifiers {
    public record Info(int button, int modifiers) {
    }

    public int button() {
        return buttonInfo.button();
    }

    @Override
    public int modifiers() {
        return buttonInfo.modifiers();
    }
}
