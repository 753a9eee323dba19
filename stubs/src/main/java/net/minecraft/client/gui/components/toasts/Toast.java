// Stand-in for the game's toast: a notification in the top right corner.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
    enum Visibility { SHOW, HIDE }

    Visibility getWantedVisibility();

    void update(ToastManager toastManager, long visibleTimeMs);

    void extractRenderState(GuiGraphicsExtractor graphics, Font font, long visibleTimeMs);

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }
}
