package com.example.inventorypresets.config;

import com.example.inventorypresets.model.SlotGroup;

import java.util.EnumSet;

/**
 * User preferences, written to settings.json field by field.
 */
public final class Settings {
    public boolean singlePresetMode = false;
    public boolean customClickSound = true;
    public boolean toastOnSave = true;
    public boolean toastOnLoad = true;
    public boolean discardItemsNotInPreset = false;
    public boolean captureMain = true;
    public boolean captureHotbar = true;
    public boolean captureArmor = true;
    public boolean captureOffhand = true;

    /** The groups a save captures, from the four capture flags; a fresh set on each call. */
    public EnumSet<SlotGroup> capturedGroups() {
        EnumSet<SlotGroup> groups = EnumSet.noneOf(SlotGroup.class);
        if (captureMain) groups.add(SlotGroup.MAIN);
        if (captureHotbar) groups.add(SlotGroup.HOTBAR);
        if (captureArmor) groups.add(SlotGroup.ARMOR);
        if (captureOffhand) groups.add(SlotGroup.OFFHAND);
        return groups;
    }
}
