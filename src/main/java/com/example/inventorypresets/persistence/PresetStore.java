/*
 * Saves and loads presets and the preset index as JSON files under one base directory, and lends
 * its read and write helpers to SettingsStore. Presets are turned into JSON by hand in savePreset
 * and read back by parse, so the two must use the same keys, while the index and settings go
 * through Gson reflection. loadAllPresets parses each file on its own and logs and skips any that
 * fails, so one bad file does not hide the rest. Without ensureDirs, a missing presets directory
 * makes loadAllPresets log a warning and return an empty map.
 */
package com.example.inventorypresets.persistence;

import com.example.inventorypresets.InventoryPresets;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * One JSON file per preset at {@code presets/<id>.json} and the index at {@code index.json},
 * both under the base dir. Stored stacks are written as the item codec's JSON, or null when
 * empty.
 */
public final class PresetStore {
    /** Nulls are written, so an empty stored slot survives the round trip. */
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    private final Path presetsDir;
    private final Path indexFile;

    public PresetStore(Path baseDir) {
        this.presetsDir = baseDir.resolve("presets");
        // The index sits in the base directory, beside the presets directory rather than inside
        // it.
        this.indexFile = baseDir.resolve("index.json");
    }

    public void ensureDirs() throws IOException {
        // Also creates any missing parents, the base directory among them.
        Files.createDirectories(presetsDir);
    }

    /** Every preset file that parses, keyed by id in file-name order; others are logged and skipped. */
    public Map<String, Preset> loadAllPresets() {
        Map<String, Preset> out = new LinkedHashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.list(presetsDir)) {
            // Sorting the paths gives file-name order instead of the file system's listing order.
            files = s.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().toList();
        } catch (IOException e) {
            InventoryPresets.LOGGER.warn("Could not list presets in {}: {}", presetsDir, e.toString());
            return out;
        }
        for (Path file : files) {
            try {
                // Malformed text throws JsonSyntaxException, and JSON that is not an object, such
                // as an array, makes getAsJsonObject throw; both are RuntimeExceptions caught
                // below.
                Preset preset = parse(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                // Keyed by the id inside the file, so if two files hold the same id, the later one
                // in sort order replaces the earlier.
                out.put(preset.id(), preset);
            } catch (IOException | RuntimeException | PresetParseException e) {
                // For example, a broken.json holding "{ not a preset" is logged here and the loop
                // goes on to the next file.
                InventoryPresets.LOGGER.warn("Skipping preset file {}: {}", file.getFileName(), e.toString());
            }
        }
        return out;
    }

    /** The stored index, or a new empty one when the file is missing or unreadable. */
    public PresetIndex loadIndex() {
        PresetIndex index = read(indexFile, PresetIndex.class);
        return index == null ? new PresetIndex() : index;
    }

    public void savePreset(Preset preset) throws IOException {
        // The keys written here are the ones parse reads, so renaming a key on only one side makes
        // every stored preset fail to load.
        JsonObject obj = new JsonObject();
        obj.addProperty("schema", Preset.SCHEMA);
        obj.addProperty("id", preset.id());
        obj.addProperty("name", preset.name());
        obj.addProperty("createdEpochMs", preset.createdEpochMs());
        obj.addProperty("lastUsedEpochMs", preset.lastUsedEpochMs());
        JsonArray groups = new JsonArray();
        for (SlotGroup group : preset.capturedGroups()) {
            groups.add(group.name());
        }
        obj.add("capturedGroups", groups);
        obj.addProperty("looseEnchantMatch", preset.looseEnchantMatch());
        // A null hotkey is stored as JSON null, which parse treats the same as an absent key.
        obj.addProperty("hotkey", preset.hotkey());
        JsonObject slots = new JsonObject();
        for (Map.Entry<SlotKey, StoredStack> e : preset.slots().entrySet()) {
            // The key is "GROUP:index", for example ARMOR slot 0 gives "ARMOR:0". An empty stack's
            // null data is added as JSON null and kept in the file by serializeNulls.
            slots.add(e.getKey().group().name() + ":" + e.getKey().index(), e.getValue().data());
        }
        obj.add("slots", slots);
        // The file name comes from the id, so saving again overwrites the same file.
        write(presetsDir.resolve(preset.id() + ".json"), obj);
    }

    public void saveIndex(PresetIndex index) throws IOException {
        write(indexFile, index);
    }

    public void deletePreset(String id) throws IOException {
        // A missing file is not an error. The index is left as it is.
        Files.deleteIfExists(presetsDir.resolve(id + ".json"));
    }

    private static Preset parse(JsonObject obj) throws PresetParseException {
        EnumSet<SlotGroup> groups = EnumSet.noneOf(SlotGroup.class);
        // A missing capturedGroups or slots key gives null here, and looping over it throws
        // NullPointerException, which loadAllPresets catches.
        for (JsonElement group : obj.getAsJsonArray("capturedGroups")) {
            // An unknown group name throws, which skips the file.
            groups.add(SlotGroup.valueOf(group.getAsString()));
        }
        Map<SlotKey, StoredStack> slots = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("slots").entrySet()) {
            // "GROUP:index", e.g. "MAIN:0".
            String[] key = e.getKey().split(":");
            JsonElement data = e.getValue();
            slots.put(new SlotKey(SlotGroup.valueOf(key[0]), Integer.parseInt(key[1])),
                    data.isJsonNull() ? StoredStack.empty() : StoredStack.of(data));
        }
        Preset preset = new Preset(string(obj, "id"), string(obj, "name"),
                obj.get("createdEpochMs").getAsLong(), obj.get("lastUsedEpochMs").getAsLong(), groups, slots);
        preset.setLooseEnchantMatch(obj.get("looseEnchantMatch").getAsBoolean());
        JsonElement hotkey = obj.get("hotkey");
        // An absent hotkey and a JSON null hotkey both leave the hotkey unset.
        if (hotkey != null && !hotkey.isJsonNull()) {
            preset.setHotkey(hotkey.getAsString());
        }
        return preset;
    }

    private static String string(JsonObject obj, String key) throws PresetParseException {
        JsonElement e = obj.get(key);
        // Any primitive passes, so a number or boolean comes back as its text. Objects, arrays,
        // JSON null and an absent key all throw.
        if (e == null || !e.isJsonPrimitive()) {
            throw new PresetParseException("missing " + key);
        }
        return e.getAsString();
    }

    /** Reads {@code file} into {@code type}; null when missing, unreadable (logged) or empty. */
    static <T> T read(Path file, Class<T> type) {
        // Checked first so that a missing file returns null without a log line, while real read
        // failures are logged.
        if (!Files.exists(file)) {
            return null;
        }
        try {
            return GSON.fromJson(Files.readString(file), type);
        } catch (IOException | RuntimeException e) {
            InventoryPresets.LOGGER.warn("Could not read {}: {}", file, e.toString());
            return null;
        }
    }

    static void write(Path file, Object value) throws IOException {
        // Creating the parent first lets a write succeed before ensureDirs has run. writeString
        // replaces any existing content.
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(value));
    }
}
