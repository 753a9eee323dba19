package com.example.inventorypresets.planner;

/**
 * A menu slot's current contents; {@code id} is null for an empty slot.
 */
public record PlanSlot(int menuIndex, StackId id, int count, SlotKind kind) {
    public static PlanSlot empty(int menuIndex, SlotKind kind) {
        return new PlanSlot(menuIndex, null, 0, kind);
    }

    public boolean isEmpty() {
        return id == null || count <= 0;
    }
}
