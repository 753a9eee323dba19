package com.example.inventorypresets.planner;

/**
 * One planned click: a left pickup on the slot, or throwing its stack when {@code drop}.
 */
public record SlotClick(int menuIndex, boolean drop) {
    public static SlotClick pickup(int menuIndex) {
        return new SlotClick(menuIndex, false);
    }

    public static SlotClick dropAt(int menuIndex) {
        return new SlotClick(menuIndex, true);
    }
}
