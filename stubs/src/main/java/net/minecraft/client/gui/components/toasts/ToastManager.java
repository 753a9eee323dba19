// Stand-in for the game's toast list: each client tick (50 ms) the toasts are updated with the
// time they have been visible, and those that want to hide are dropped. The display-time
// multiplier is the game's default, 1.0.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ToastManager {
    private final Map<Toast, Long> shownAt = new LinkedHashMap<>();
    private long now;

    public void addToast(Toast toast) {
        shownAt.put(toast, now);
    }

    public double getNotificationDisplayTimeMultiplier() {
        return 1.0;
    }

    /** One client tick. */
    public void update() {
        now += 50;
        shownAt.entrySet().removeIf(e -> {
            e.getKey().update(this, now - e.getValue());
            return e.getKey().getWantedVisibility() == Toast.Visibility.HIDE;
        });
    }

    /** The toasts on show, each with the time it has been visible. */
    public List<Map.Entry<Toast, Long>> visibleToasts() {
        List<Map.Entry<Toast, Long>> result = new ArrayList<>();
        shownAt.forEach((toast, at) -> result.add(Map.entry(toast, now - at)));
        return result;
    }
}
