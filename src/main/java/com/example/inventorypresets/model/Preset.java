/*
 * A mutable saved preset: identity, name, timestamps, the slot groups it captured, a slot-to-stack
 * map, a loose-enchantment flag and an optional hotkey. The constructor copies the group set and
 * slot map, so the caller's collections stay separate. The group getter hands out copies, while
 * slots() exposes the live map.
 */
package com.example.inventorypresets.model;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class Preset {
    public static final int SCHEMA = 1;

    private String id;
    private String name;
    /**
     * Fixed at construction; unlike lastUsedEpochMs it has no setter.
     */
    private final long createdEpochMs;
    private long lastUsedEpochMs;
    private EnumSet<SlotGroup> capturedGroups;
    private final Map<SlotKey, StoredStack> slots;

    /**
     * Not a constructor argument, so every new preset starts with loose matching on until a caller
     * turns it off.
     */
    private boolean looseEnchantMatch = true;
    // Key name as understood by InputConstants.getKey; null when unbound.
    private String hotkey;

    public Preset(String id, String name, long createdEpochMs, long lastUsedEpochMs,
                  EnumSet<SlotGroup> capturedGroups, Map<SlotKey, StoredStack> slots) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.createdEpochMs = createdEpochMs;
        this.lastUsedEpochMs = lastUsedEpochMs;
        // Because the parameter is typed EnumSet, the EnumSet overload of copyOf runs, which also
        // accepts an empty set; a null set fails fast here.
        this.capturedGroups = EnumSet.copyOf(Objects.requireNonNull(capturedGroups, "capturedGroups"));
        // The LinkedHashMap keeps the source map's iteration order; later puts on the caller's map
        // do not reach the preset, though the StoredStack values are the same objects.
        this.slots = new LinkedHashMap<>(Objects.requireNonNull(slots, "slots"));
    }

    public String id() {
        return id;
    }

    public void setId(String id) {
        this.id = Objects.requireNonNull(id);
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = Objects.requireNonNull(name);
    }

    public long createdEpochMs() {
        return createdEpochMs;
    }

    public long lastUsedEpochMs() {
        return lastUsedEpochMs;
    }

    public void setLastUsedEpochMs(long lastUsedEpochMs) {
        this.lastUsedEpochMs = lastUsedEpochMs;
    }

    public EnumSet<SlotGroup> capturedGroups() {
        return EnumSet.copyOf(capturedGroups);
    }

    public void setCapturedGroups(EnumSet<SlotGroup> groups) {
        this.capturedGroups = EnumSet.copyOf(Objects.requireNonNull(groups, "groups"));
    }

    public boolean looseEnchantMatch() {
        return looseEnchantMatch;
    }

    public void setLooseEnchantMatch(boolean looseEnchantMatch) {
        this.looseEnchantMatch = looseEnchantMatch;
    }

    public String hotkey() {
        return hotkey;
    }

    /**
     * No null check: null means unbound, and the keybind code then resolves the hotkey to -1 and
     * ignores it.
     */
    public void setHotkey(String hotkey) {
        this.hotkey = hotkey;
    }

    public Map<SlotKey, StoredStack> slots() {
        // The live, mutable map.
        return slots;
    }

    public StoredStack slot(SlotKey key) {
        return slots.get(key);
    }
}
