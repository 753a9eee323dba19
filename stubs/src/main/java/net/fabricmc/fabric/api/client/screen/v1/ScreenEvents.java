// Stand-in for Fabric API's screen events: after a screen's init, and per screen before it is
// drawn; the per-screen events are dropped at each init of their screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) ->
            listeners.forEach(l -> l.afterInit(client, screen, width, height)));

    private static final Map<Screen, Event<BeforeExtract>> BEFORE_EXTRACT = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<BeforeExtract> beforeExtract(Screen screen) {
        return BEFORE_EXTRACT.computeIfAbsent(screen, s -> new Event<>(listeners -> (sc, graphics, mouseX, mouseY, tickDelta) ->
                listeners.forEach(l -> l.beforeExtract(sc, graphics, mouseX, mouseY, tickDelta))));
    }

    /** What Fabric does as a screen (re)initialises: its own events start empty. */
    public static void clear(Screen screen) {
        BEFORE_EXTRACT.remove(screen);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface BeforeExtract {
        void beforeExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }
}
