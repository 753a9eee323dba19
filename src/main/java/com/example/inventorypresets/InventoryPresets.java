package com.example.inventorypresets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the logger shared by the whole mod.
 */
public final class InventoryPresets {
	public static final Logger LOGGER = LoggerFactory.getLogger("inventory-presets");

	private InventoryPresets() {
	}
}
