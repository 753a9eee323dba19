package com.example.inventorypresets.planner;

/**
 * GENERAL slots take any item; SPECIAL slots (armor, off-hand) only what fits them.
 */
public enum SlotKind {
    GENERAL,
    SPECIAL
}
