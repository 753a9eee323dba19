/*
 * Checks PresetManager against a temporary directory. Each test builds a manager with fresh() and
 * changes it, then loads a second manager from the same directory to confirm the change was
 * written to disk. The cases cover how single-preset mode pins a selection, moving a row, passing
 * a hotkey from one preset to another, and deleting a pinned preset. Every preset here is a
 * main-group preset with no stored slots, and ids() reads back the manager's list order.
 */
package com.example.inventorypresets.service;

import static org.junit.jupiter.api.Assertions.*;

import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetManagerTest {
    /**
     * JUnit gives each test its own empty directory, so presets and settings written by one test
     * never reach another.
     */
    @TempDir
    Path dir;

    /**
     * Loading right after construction is the order every test uses. A later fresh() call in the
     * same test reads whatever earlier managers have already saved.
     */
    PresetManager fresh() {
        PresetManager m = new PresetManager(dir);
        m.loadFromDisk();
        return m;
    }

    /**
     * The name is derived from the id, so "b" gives "Preset b".
     */
    static Preset preset(String id) {
        return new Preset(id, "Preset " + id, 0, 0, EnumSet.of(SlotGroup.MAIN), Map.of());
    }

    /**
     * Gives ids in the manager's current list order, which the reorder test compares against.
     */
    static List<String> ids(PresetManager m) {
        return m.presets().stream().map(Preset::id).toList();
    }

    @Test
    void singleModeOnLoadPinsTheSelectionAndOffLoadDropsThePin() {
        PresetManager m = fresh();
        m.add(preset("a"));
        m.settings().singlePresetMode = true; // set without the toggle, as an edited settings file would be
        m.saveSettings();
        // A new manager that reads the saved flag as on pins the selected preset a as its target
        // and leaves no active id.
        PresetManager on = fresh();
        assertEquals("a", on.singleModeTargetId());
        assertNull(on.activeId());
        assertEquals("a", on.selectedPreset().id());

        on.add(preset("b")); // selects b: a stored selection beside a stored pin, and the pin wins
        assertEquals("a", fresh().singleModeTargetId());
        on.settings().singlePresetMode = false;
        on.saveSettings();
        // With the flag off on load, the pin is dropped and the stored selection b comes back.
        PresetManager off = fresh();
        assertNull(off.singleModeTargetId());
        assertEquals("b", off.selectedPreset().id());
    }

    @Test
    void togglingSingleModeMovesTheSelectionToThePinAndBack() {
        PresetManager m = fresh();
        m.add(preset("a"));
        m.setSinglePresetMode(true);
        m.setSinglePresetMode(true); // twice keeps the pin
        assertEquals("a", m.singleModeTargetId());
        assertNull(m.activeId());
        // The toggle saves settings by itself, since this reload sees the flag on without
        // saveSettings being called.
        PresetManager reloaded = fresh();
        assertTrue(reloaded.settings().singlePresetMode);
        assertEquals("a", reloaded.selectedPreset().id());
        // Turning the mode off hands the pinned preset back as the active one, and that also
        // persists.
        reloaded.setSinglePresetMode(false);
        assertEquals("a", reloaded.activeId());
        assertNull(reloaded.singleModeTargetId());
        PresetManager after = fresh();
        assertFalse(after.settings().singlePresetMode);
        assertEquals("a", after.activeId());
    }

    @Test
    void reorderMovesOneRowAndIgnoresBadIndices() {
        PresetManager m = fresh();
        for (String id : List.of("a", "b", "c")) {
            m.add(preset(id));
        }
        // Moving index 0 to 2 on a, b, c takes a out and inserts it at the end, giving b, c, a.
        m.reorder(0, 2);
        assertEquals(List.of("b", "c", "a"), ids(m));
        // A negative index, an index equal to the size (3) and a move onto itself must all leave
        // the order unchanged.
        m.reorder(-1, 0);
        m.reorder(0, 3);
        m.reorder(3, 0);
        m.reorder(1, 1);
        assertEquals(List.of("b", "c", "a"), ids(m));
        // The new order must also be on disk.
        assertEquals(List.of("b", "c", "a"), ids(fresh()));
    }

    @Test
    void aHotkeyIsTakenFromThePresetThatHadIt() {
        PresetManager m = fresh();
        Preset a = preset("a"), b = preset("b");
        m.add(a);
        m.add(b);
        // Giving the same key name to b clears it from a, so at most one preset holds a key, both
        // in memory and after a reload.
        m.setHotkey(a, "key.keyboard.k");
        m.setHotkey(b, "key.keyboard.k");
        assertNull(a.hotkey());
        assertEquals("key.keyboard.k", b.hotkey());
        PresetManager r = fresh();
        assertNull(r.get("a").hotkey());
        assertEquals("key.keyboard.k", r.get("b").hotkey());
    }

    @Test
    void deleteRemovesThePresetFromMemoryIndexAndDisk() {
        PresetManager m = fresh();
        m.add(preset("a"));
        m.add(preset("b"));
        m.setSinglePresetMode(true); // pins b
        // Deleting the pinned preset clears both the pin and the selection rather than falling
        // back to a, and removes presets/b.json.
        m.delete("b");
        assertEquals(List.of("a"), ids(m));
        assertNull(m.singleModeTargetId());
        assertNull(m.selectedPreset());
        assertFalse(Files.exists(dir.resolve("presets/b.json")));
        PresetManager r = fresh();
        assertEquals(List.of("a"), ids(r));
        assertNull(r.get("b"));
    }
}
