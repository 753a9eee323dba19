package com.example.inventorypresets.persistence;

import com.example.inventorypresets.config.Settings;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The user settings at {@code settings.json} under the base dir, one JSON field per setting.
 */
public final class SettingsStore {
    private final Path file;

    public SettingsStore(Path baseDir) {
        this.file = baseDir.resolve("settings.json");
    }

    /** The stored settings, or defaults when the file is missing or unreadable. */
    public Settings load() {
        Settings settings = PresetStore.read(file, Settings.class);
        return settings == null ? new Settings() : settings;
    }

    public void save(Settings settings) throws IOException {
        PresetStore.write(file, settings);
    }
}
