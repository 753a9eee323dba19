/*
 * Checks PresetStore and SettingsStore against a temp directory. Presets live in
 * presets/<id>.json, the order and selection in index.json, and settings in settings.json. The
 * tests cover a full write and read back through a second store, skipping preset and index files
 * that fail to parse or validate, and falling back to default settings when settings.json is
 * unreadable.
 */
package com.example.inventorypresets.persistence;

import static org.junit.jupiter.api.Assertions.*;

import com.example.inventorypresets.config.Settings;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetStoreTest {
    @TempDir
    Path dir;

    /**
     * The fixture mixes an enchanted sword, a stored empty stack and an offhand shield. A round
     * trip therefore covers components, empty entries and two groups, with created and last-used
     * times of 11 and 22.
     */
    static Preset preset(String id) {
        Map<SlotKey, StoredStack> slots = new LinkedHashMap<>();
        slots.put(new SlotKey(SlotGroup.MAIN, 0), StoredStack.of(JsonParser.parseString(
                "{\"id\":\"minecraft:diamond_sword\",\"count\":1,\"components\":{\"minecraft:enchantments\":{\"minecraft:sharpness\":5}}}")));
        slots.put(new SlotKey(SlotGroup.MAIN, 1), StoredStack.empty());
        slots.put(new SlotKey(SlotGroup.OFFHAND, 0), StoredStack.of(JsonParser.parseString("{\"id\":\"minecraft:shield\",\"count\":1}")));
        return new Preset(id, "Preset " + id, 11, 22, EnumSet.of(SlotGroup.MAIN, SlotGroup.OFFHAND), slots);
    }

    @Test
    void presetAndIndexSurviveARoundTrip() throws Exception {
        PresetStore store = new PresetStore(dir);
        // ensureDirs creates the presets folder that the second test writes stray files into.
        store.ensureDirs();
        Preset p = preset("a");
        // Only preset a gets non-default options. Preset b is later expected to read back with no
        // hotkey and loose matching on.
        p.setLooseEnchantMatch(false);
        p.setHotkey("key.keyboard.k");
        store.savePreset(p);
        store.savePreset(preset("b"));
        PresetIndex index = new PresetIndex();
        index.setOrder(List.of("b", "a"));
        index.setActiveId("a");
        index.setSingleModeTargetId("b");
        // b is touched before a, and mostRecent is expected to name a, the last one touched.
        index.touch("b");
        index.touch("a");
        store.saveIndex(index);

        // A separate store instance reads everything back from disk.
        PresetStore again = new PresetStore(dir);
        Map<String, Preset> all = again.loadAllPresets();
        Preset q = all.get("a");
        assertEquals("Preset a", q.name());
        assertEquals(11, q.createdEpochMs());
        assertEquals(22, q.lastUsedEpochMs());
        assertEquals(EnumSet.of(SlotGroup.MAIN, SlotGroup.OFFHAND), q.capturedGroups());
        assertFalse(q.looseEnchantMatch());
        assertEquals("key.keyboard.k", q.hotkey());
        assertEquals(p.slots(), q.slots(), "stacks kept as stored, the empty slot included");
        assertNull(all.get("b").hotkey());
        assertTrue(all.get("b").looseEnchantMatch());
        PresetIndex i = again.loadIndex();
        assertEquals(List.of("b", "a"), i.order());
        assertEquals("a", i.activeId());
        assertEquals("b", i.singleModeTargetId());
        assertEquals("a", i.mostRecent());
    }

    @Test
    void unreadablePresetFilesAreSkipped() throws Exception {
        PresetStore store = new PresetStore(dir);
        store.ensureDirs();
        store.savePreset(preset("good"));
        Path presets = dir.resolve("presets");
        // Four bad inputs: a truncated preset, a top-level array, a copy of good.json renamed to
        // id bg whose OFFHAND group is replaced by the unknown POCKET, and an index that is not
        // JSON.
        Files.writeString(presets.resolve("broken.json"), "{\"id\": \"broken\", ");
        Files.writeString(presets.resolve("array.json"), "[1, 2]");
        Files.writeString(presets.resolve("badgroup.json"), Files.readString(presets.resolve("good.json"))
                .replace("\"good\"", "\"bg\"").replace("\"OFFHAND\"", "\"POCKET\""));
        Files.writeString(dir.resolve("index.json"), "not json {");
        // Only the valid preset loads, and the unreadable index falls back to an empty order.
        assertEquals(List.of("good"), List.copyOf(store.loadAllPresets().keySet()));
        assertTrue(store.loadIndex().order().isEmpty());
    }

    @Test
    void corruptSettingsFallBackToDefaults() throws Exception {
        Files.writeString(dir.resolve("settings.json"), "{{{");
        Settings d = new SettingsStore(dir).load();
        // The defaults: single preset mode and discarding are off, while the custom click sound
        // and armor capture are on.
        assertFalse(d.singlePresetMode || d.discardItemsNotInPreset);
        assertTrue(d.customClickSound && d.captureArmor);
    }
}
