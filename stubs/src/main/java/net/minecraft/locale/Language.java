// Stand-in for the game's language: the en_us lang files of the game (the stand-in's small
// one) and of every mod found on the class path through its fabric.mod.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        load(loader, "minecraft");
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    load(loader, JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the mods' metadata", e);
        }
    }

    /**
     * Built lazily from en_us files on the class path only, while the game's instance follows the
     * selected language and resource packs.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    private void load(ClassLoader loader, String namespace) {
        try (InputStream in = loader.getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) {
                return;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the " + namespace + " lang file", e);
        }
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
