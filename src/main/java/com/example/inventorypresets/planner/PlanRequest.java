package com.example.inventorypresets.planner;

import java.util.List;

/**
 * {@code dropUnreferenced}: target slots holding a stack of another type than
 * the one wanted, or any stack when the target wants the slot empty, are
 * emptied by throwing the stack. Only target slots are touched.
 *
 * {@code looseMatch}: when off, only exact-component matches qualify; no
 * matches ignoring enchantments and no same-type matches.
 */
public record PlanRequest(
        List<PlanSlot> slots,
        List<TargetSpec> targets,
        boolean dropUnreferenced,
        boolean looseMatch) {
    /**
     * Defaults: no dropping, loose matching on.
     */
    public PlanRequest(List<PlanSlot> slots, List<TargetSpec> targets) {
        this(slots, targets, false, true);
    }

    /**
     * Loose matching stays on.
     */
    public PlanRequest(List<PlanSlot> slots, List<TargetSpec> targets, boolean dropUnreferenced) {
        this(slots, targets, dropUnreferenced, true);
    }
}
