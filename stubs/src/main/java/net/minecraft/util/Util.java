// Stand-in for the game's platform helpers: no browser is opened; each link is recorded.
package net.minecraft.util;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        private final List<URI> opened = new ArrayList<>();

        public void openUri(URI uri) {
            opened.add(uri);
        }

        /** The links opened since the last call. */
        public List<URI> takeOpened() {
            List<URI> result = List.copyOf(opened);
            opened.clear();
            return result;
        }
    }
}
