package com.example.inventorypresets.model;

/**
 * The player inventory's slot groups, each with its slot count.
 */
public enum SlotGroup {
    MAIN(27),
    HOTBAR(9),
    /** Index 0..3 = head, chest, legs, feet. */
    ARMOR(4),
    OFFHAND(1);

    private final int size;

    SlotGroup(int size) {
        this.size = size;
    }

    public int size() {
        return size;
    }
}
