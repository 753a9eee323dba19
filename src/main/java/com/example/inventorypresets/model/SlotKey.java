package com.example.inventorypresets.model;

/**
 * One slot of a preset: its group and the index inside that group.
 */
public record SlotKey(SlotGroup group, int index) {
}
