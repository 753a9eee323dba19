package com.example.inventorypresets.interaction;

import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.planner.SlotKind;

/**
 * Slot indices of the survival inventory menu: armor head..feet 5-8, main 9-35, hotbar
 * 36-44, off-hand 45.
 */
public final class MenuLayout {
	private MenuLayout() {
	}

	public static int menuIndex(SlotGroup group, int index) {
		return switch (group) {
			case ARMOR -> 5 + index;
			case MAIN -> 9 + index;
			case HOTBAR -> 36 + index;
			case OFFHAND -> 45;
		};
	}

	/** Main and hotbar take any item; armor and off-hand are special. */
	public static SlotKind kind(SlotGroup group) {
		return group == SlotGroup.MAIN || group == SlotGroup.HOTBAR ? SlotKind.GENERAL : SlotKind.SPECIAL;
	}
}
