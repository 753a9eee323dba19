package com.example.inventorypresets.planner;

import java.util.List;

/**
 * The clicks to send, in order, with the planner's warnings and its counts of filled,
 * missing and vacated targets.
 */
public record MovePlan(List<SlotClick> clicks, List<String> warnings, int filled, int missing, int vacated) {
}
