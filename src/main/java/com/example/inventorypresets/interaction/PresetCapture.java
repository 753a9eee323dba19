/*
 * Builds a Preset from the items currently in an open menu, reading only the requested slot
 * groups. Each slot's stack is encoded with PresetCodec into a StoredStack keyed by group and
 * index.
 */
package com.example.inventorypresets.interaction;

import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.example.inventorypresets.persistence.PresetCodec;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Captures a {@link Preset} snapshot straight from an open menu. Only the requested
 * groups are read — other groups store nothing.
 */
public final class PresetCapture {
	private PresetCapture() {
	}

	public static Preset capture(String id, String name, AbstractContainerMenu menu,
								 EnumSet<SlotGroup> groups, HolderLookup.Provider registries, long nowMs) {
		// LinkedHashMap keeps insertion order, so entries run group by group in enum order,
		// indices ascending.
		Map<SlotKey, StoredStack> slots = new LinkedHashMap<>();
		for (SlotGroup group : SlotGroup.values()) {
			if (!groups.contains(group)) {
				continue;
			}
			for (int i = 0; i < group.size(); i++) {
				int menuIndex = MenuLayout.menuIndex(group, i);
				ItemStack stack = menu.getSlot(menuIndex).getItem();
				// Empty slots get an explicit empty entry rather than being skipped, so a captured
				// group records every slot.
				StoredStack stored = stack.isEmpty() ? StoredStack.empty()
						: StoredStack.of(PresetCodec.encode(stack, registries));
				slots.put(new SlotKey(group, i), stored);
			}
		}
		// nowMs fills both timestamps, and the groups set is copied, so later edits to the
		// caller's set leave the preset unchanged.
		return new Preset(id, name, nowMs, nowMs, EnumSet.copyOf(groups), slots);
	}
}
