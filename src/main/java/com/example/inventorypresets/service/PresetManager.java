package com.example.inventorypresets.service;

import com.example.inventorypresets.InventoryPresets;
import com.example.inventorypresets.config.Settings;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.persistence.PresetIndex;
import com.example.inventorypresets.persistence.PresetStore;
import com.example.inventorypresets.persistence.SettingsStore;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Client-side orchestrator over the preset store and index. Owns the in-memory model and
 * keeps disk in sync. {@link #reorder} only changes the index order; no preset files are
 * touched.
 */
public final class PresetManager {

    private final PresetStore store;
    private final SettingsStore settingsStore;
    private final Map<String, Preset> presets = new LinkedHashMap<>();
    private PresetIndex index = new PresetIndex();
    private Settings settings = new Settings();

    public PresetManager(Path baseDir) {
        this.store = new PresetStore(baseDir);
        this.settingsStore = new SettingsStore(baseDir);
    }

    /** Loads all presets + index + settings from disk. */
    public void loadFromDisk() {
        try {
            // A directory failure is only logged; loading continues with whatever the store can
            // read.
            store.ensureDirs();
        } catch (IOException e) {
            InventoryPresets.LOGGER.error("Could not create preset directory", e);
        }
        presets.clear();
        presets.putAll(store.loadAllPresets());
        index = store.loadIndex();
        // Drops ordered ids whose preset did not load before the loaded ones are appended.
        index.retainAll(presets.keySet());
        // Any loaded preset missing from the stored order is appended to it.
        for (String id : presets.keySet()) {
            // This keeps every loaded preset in the stored order, not only in the presets() safety
            // net.
            index.addToOrder(id);
        }
        settings = settingsStore.load();
        // The settings decide the mode; the index's pair is brought in line with them.
        reconcileSingleMode();
    }

    /**
     * Reconciles the single-mode pair with {@link Settings#singlePresetMode}. In single mode
     * the active id is cleared, and if no target is pinned the active preset becomes it;
     * outside single mode any pinned target is cleared.
     */
    private void reconcileSingleMode() {
        if (settings.singlePresetMode) {
            // An existing pin wins; otherwise the current selection, possibly null, becomes the
            // target.
            if (index.singleModeTargetId() == null) {
                index.setSingleModeTargetId(index.activeId());
            }
            index.setActiveId(null);
        } else if (index.singleModeTargetId() != null) {
            index.setSingleModeTargetId(null);
        }
    }

    // ---------------------------------------------------------------- settings ----

    /** Live user preferences. Mutate then call {@link #saveSettings()}. */
    public Settings settings() {
        return settings;
    }

    /** Persists the in-memory settings to disk. */
    public void saveSettings() {
        try {
            settingsStore.save(settings);
        } catch (IOException e) {
            InventoryPresets.LOGGER.error("Failed to save settings", e);
        }
    }

    /** Ordered list of all presets (for the sidebar). */
    public List<Preset> presets() {
        List<Preset> ordered = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String id : index.order()) {
            Preset p = presets.get(id);
            // The seen set skips repeated ids in the order as well as ids with no loaded preset.
            if (p != null && seen.add(id)) {
                ordered.add(p);
            }
        }
        // Safety net: any preset missing from the index orders after.
        for (Map.Entry<String, Preset> e : presets.entrySet()) {
            if (seen.add(e.getKey())) {
                ordered.add(e.getValue());
            }
        }
        return ordered;
    }

    /**
     * Moves the preset at sidebar row {@code from} to {@code to}, shifting the rows in
     * between. Only the index order changes. Out-of-range indices and {@code from == to}
     * are ignored rather than thrown on.
     */
    public void reorder(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (Preset p : presets()) {
            ids.add(p.id());
        }
        // Bounds are checked against the visible list, which also contains presets reached only by
        // the safety net.
        if (from < 0 || from >= ids.size() || to < 0 || to >= ids.size() || from == to) {
            return;
        }
        String moved = ids.remove(from);
        ids.add(to, moved);
        // The whole visible order is written back, so safety-net presets become part of the stored
        // order.
        index.setOrder(ids);
        saveIndex();
        InventoryPresets.LOGGER.info("Reordered preset {} from {} to {}", moved, from, to);
    }

    public boolean hasAny() {
        return !presets.isEmpty();
    }

    public Preset get(String id) {
        return presets.get(id);
    }

    /** Explicitly-selected preset, or {@code null}. Ignores single-preset mode; the preset
     *  operations run against is {@link #selectedPreset()}. */
    public Preset active() {
        return index.activeId() == null ? null : presets.get(index.activeId());
    }

    /** The target operations run against: the single-mode target in single mode (if any),
     *  else the explicit selection. */
    public Preset selectedPreset() {
        if (settings.singlePresetMode) {
            Preset pinned = singleModeTarget();
            if (pinned != null) {
                return pinned;
            }
        }
        return active();
    }

    /** The most recently touched preset according to the index, or {@code null}. */
    public Preset mostRecent() {
        String id = index.mostRecent();
        return id == null ? null : presets.get(id);
    }

    /** ID of the explicitly-selected preset, or {@code null}. */
    public String activeId() {
        return index.activeId();
    }

    /** The pinned single-mode preset id, or {@code null}. */
    public String singleModeTargetId() {
        return index.singleModeTargetId();
    }

    /** The preset pinned by single-preset mode, or {@code null} if none. */
    public Preset singleModeTarget() {
        String id = index.singleModeTargetId();
        return id == null ? null : presets.get(id);
    }

    /** Turns single-preset mode on/off. Enabling pins the current selection as the target;
     *  disabling makes the target the selection again. */
    public void setSinglePresetMode(boolean on) {
        // Without this guard, enabling twice would overwrite the pin with the active id, which is
        // null in single mode.
        if (settings.singlePresetMode == on) {
            return;
        }
        settings.singlePresetMode = on;
        if (on) {
            // If nothing is selected this pins nothing, and selectedPreset falls back to active(),
            // which is null.
            index.setSingleModeTargetId(index.activeId());
            index.setActiveId(null);
        } else {
            index.setActiveId(index.singleModeTargetId());
            index.setSingleModeTargetId(null);
        }
        saveIndex();
        saveSettings();
        InventoryPresets.LOGGER.info("Single-preset mode {} (pinned target={})",
                on ? "enabled" : "disabled", index.singleModeTargetId());
    }

    /** Persists {@code preset} and makes it the active one. */
    public void add(Preset preset) {
        // Memory is updated first, so a failed disk write leaves the preset usable this session
        // but missing after a restart.
        presets.put(preset.id(), preset);
        persist(preset);
        index.touch(preset.id());
        index.addToOrder(preset.id());
        index.setActiveId(preset.id());
        saveIndex();
        InventoryPresets.LOGGER.info("Saved preset '{}' ({})", preset.name(), preset.id());
    }

    /** Replaces an existing preset in place, keeping its id; neither the explicit selection
     *  nor the single-mode target changes. */
    public void overwrite(Preset preset) {
        presets.put(preset.id(), preset);
        persist(preset);
        index.touch(preset.id());
        saveIndex();
        InventoryPresets.LOGGER.info("Overwrote preset '{}' ({})", preset.name(), preset.id());
    }

    /** Saves a new preset as the single-mode target: persisted and ordered, but not made
     *  the active selection. */
    public void addPinned(Preset preset) {
        presets.put(preset.id(), preset);
        persist(preset);
        index.touch(preset.id());
        index.addToOrder(preset.id());
        index.setSingleModeTargetId(preset.id());
        saveIndex();
        InventoryPresets.LOGGER.info("Saved preset '{}' ({}) as single-preset-mode target", preset.name(), preset.id());
    }

    /** Stamps a preset's last-used time (load completion) and touches it in the index. */
    public void markUsed(Preset preset) {
        index.touch(preset.id());
        // Mutates the shared preset object in place before persisting it.
        preset.setLastUsedEpochMs(System.currentTimeMillis());
        persist(preset);
        saveIndex();
    }

    /** Marks a preset as the explicit selection. */
    public void setActive(String id) {
        index.setActiveId(id);
        saveIndex();
    }

    /** Persists changes made to {@code preset}. */
    public void update(Preset preset) {
        persist(preset);
        InventoryPresets.LOGGER.info("Updated preset '{}' ({})", preset.name(), preset.id());
    }

    /**
     * Binds {@code keyName} to {@code preset} (or unbinds with {@code null}). A key already
     * bound to another preset is silently taken from it.
     */
    public void setHotkey(Preset preset, String keyName) {
        if (keyName != null) {
            for (Preset other : presets.values()) {
                // Identity comparison: binding a key to the preset that already holds it clears
                // nothing.
                if (other != preset && keyName.equals(other.hotkey())) {
                    other.setHotkey(null);
                    persist(other);
                }
            }
        }
        preset.setHotkey(keyName);
        persist(preset);
        InventoryPresets.LOGGER.info("Hotkey for preset '{}' ({}) set to {}", preset.name(),
                preset.id(), keyName == null ? "(none)" : keyName);
    }

    /** Renames a preset and persists it. */
    public void rename(Preset preset, String newName) {
        preset.setName(newName);
        persist(preset);
        InventoryPresets.LOGGER.info("Renamed preset {} to '{}'", preset.id(), newName);
    }

    /** Removes a preset from memory, disk and the index. */
    public void delete(String id) {
        // Index and file removal run even when the id was not in memory.
        Preset removed = presets.remove(id);
        index.remove(id);
        try {
            store.deletePreset(id);
        } catch (IOException e) {
            InventoryPresets.LOGGER.error("Failed to delete preset file {}", id, e);
        }
        saveIndex();
        if (removed != null) {
            InventoryPresets.LOGGER.info("Deleted preset '{}' ({})", removed.name(), id);
        }
    }

    public String newId() {
        String id;
        do {
            // The first 8 hex characters of a random UUID; collisions are retried only against
            // presets loaded in memory.
            id = UUID.randomUUID().toString().substring(0, 8);
        } while (presets.containsKey(id));
        return id;
    }

    // ---------------------------------------------------------------- internals ----

    private void persist(Preset preset) {
        try {
            // Errors are logged, not thrown, so callers carry on even if disk now lags memory.
            store.savePreset(preset);
        } catch (IOException e) {
            InventoryPresets.LOGGER.error("Failed to save preset {}", preset.id(), e);
        }
    }

    private void saveIndex() {
        try {
            store.saveIndex(index);
        } catch (IOException e) {
            InventoryPresets.LOGGER.error("Failed to save preset index", e);
        }
    }
}
