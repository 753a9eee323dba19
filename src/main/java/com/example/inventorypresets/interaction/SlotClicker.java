package com.example.inventorypresets.interaction;

import com.example.inventorypresets.mixin.client.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

/**
 * Synthesizes mouse clicks onto vanilla inventory/container slots, so every move goes
 * through the server's own slot handling.
 *
 * <p>Supports the two actions Load needs (pickup and drop). Uses
 * {@code AbstractContainerScreenAccessor} to reach the protected {@code slotClicked}.
 */
public final class SlotClicker {
	public void leftPickup(Screen screen, int menuSlotId) {
		// Button 0 with PICKUP is a plain left click on the slot.
		click(screen, menuSlotId, 0, ContainerInput.PICKUP);
	}

	public void dropStack(Screen screen, int menuSlotId) {
		// Button 1 with THROW drops the whole stack, not a single item.
		click(screen, menuSlotId, 1, ContainerInput.THROW);
	}

	private void click(Screen screen, int menuSlotId, int button, ContainerInput type) {
		// A screen without a menu or an out-of-range index is ignored, and nothing is sent.
		if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) {
			return;
		}
		AbstractContainerMenu menu = containerScreen.getMenu();
		if (menuSlotId < 0 || menuSlotId >= menu.slots.size()) {
			return;
		}
		// Calls the screen's own slotClicked, so the click reaches the server just like a real
		// mouse click.
		Slot slot = menu.getSlot(menuSlotId);
		((AbstractContainerScreenAccessor) containerScreen).inventorypresets$slotClicked(slot, menuSlotId, button, type);
	}
}
