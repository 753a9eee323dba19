package com.example.inventorypresets.interaction;

import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.example.inventorypresets.persistence.PresetCodec;
import com.example.inventorypresets.planner.PlanRequest;
import com.example.inventorypresets.planner.PlanSlot;
import com.example.inventorypresets.planner.SlotKind;
import com.example.inventorypresets.planner.StackId;
import com.example.inventorypresets.planner.TargetSpec;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Bridges the open {@link AbstractContainerMenu} and a {@link Preset} into a
 * {@link PlanRequest}.
 *
 * <p>The captured groups define what gets targeted; any other group only contributes
 * its current contents.
 */
public final class LoadPlanner {
	private LoadPlanner() {
	}

	/**
	 * @param dropUnreferenced when true, leftover items not in the preset are discarded
	 * @param looseMatch       when true, targets match stacks regardless of components
	 */
	public static PlanRequest buildRequest(AbstractContainerMenu menu, Preset preset,
										   HolderLookup.Provider registries,
										   boolean dropUnreferenced,
										   boolean looseMatch) {
		List<PlanSlot> slots = new ArrayList<>();
		// Every group's current contents are listed, captured or not.
		for (SlotGroup group : SlotGroup.values()) {
			SlotKind kind = MenuLayout.kind(group);
			for (int i = 0; i < group.size(); i++) {
				int menuIndex = MenuLayout.menuIndex(group, i);
				ItemStack stack = menu.getSlot(menuIndex).getItem();
				if (stack.isEmpty()) {
					slots.add(PlanSlot.empty(menuIndex, kind));
				} else {
					// Live stacks take their identity from the encoded stack and the item's real
					// max stack size.
					StackId id = StackId.fromCodecJson(PresetCodec.encode(stack, registries), stack.getMaxStackSize());
					slots.add(new PlanSlot(menuIndex, id, stack.getCount(), kind));
				}
			}
		}

		List<TargetSpec> targets = new ArrayList<>();
		for (SlotGroup group : preset.capturedGroups()) {
			for (int i = 0; i < group.size(); i++) {
				StoredStack stored = preset.slot(new SlotKey(group, i));
				// Null means the preset holds nothing for this slot, so there is no target. A
				// stored empty stack instead yields a target wanting the slot empty: null id,
				// count 0.
				if (stored == null) {
					continue;
				}
				int menuIndex = MenuLayout.menuIndex(group, i);
				// Wanted stacks always use WANT_MAX_STACK as the max stack size, not the item's
				// own.
				StackId want = stored.isEmpty() ? null : StackId.fromCodecJson(stored.data(), WANT_MAX_STACK);
				int wantCount = stored.isEmpty() ? 0 : storedCount(stored.data());
				// The flag is true for every group except MAIN.
				targets.add(new TargetSpec(menuIndex, want, wantCount, group != SlotGroup.MAIN));
			}
		}
		return new PlanRequest(slots, targets, dropUnreferenced, looseMatch);
	}

	/** Max stack size used for the identity of wanted stacks. */
	private static final int WANT_MAX_STACK = 99;

	/** Pulls {@code count} out of the stored codec JSON, defaulting to 1. */
	private static int storedCount(JsonElement data) {
		// Any missing, non-object, non-numeric or non-positive count becomes 1. For example, "64"
		// gives 64, while 0, -3 and "2.5" all give 1.
		if (data == null || !data.isJsonObject()) {
			return 1;
		}
		JsonObject obj = data.getAsJsonObject();
		JsonElement count = obj.get("count");
		if (count == null || !count.isJsonPrimitive()) {
			return 1;
		}
		try {
			return Math.max(1, count.getAsInt());
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
