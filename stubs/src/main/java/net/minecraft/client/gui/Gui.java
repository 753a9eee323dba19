// Stand-in for the game's in-game GUI: the open screen and the toasts.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private final Minecraft minecraft;
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** The old screen is told it is removed; the new one (even the same one again) is initialised. */
    public void setScreen(Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    public ToastManager toastManager() {
        return toastManager;
    }
}
