package com.example.inventorypresets.planner;

/**
 * What a menu slot should hold; a null {@code wantId} wants the slot empty.
 */
public record TargetSpec(int menuIndex, StackId wantId, int wantCount, boolean priority) {
}
