package com.example.inventorypresets;

import com.example.inventorypresets.interaction.InteractionQueue;
import com.example.inventorypresets.keybind.Keybinds;
import com.example.inventorypresets.service.PresetActions;
import com.example.inventorypresets.service.PresetManager;
import com.example.inventorypresets.ui.InventoryButtons;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-only wiring for Inventory Presets: slot interactions, screen buttons and
 * keybinds, plus the {@link PresetManager} shared by all of them.
 *
 * <p>Loading sends the same per-slot clicks a player would, paced by the
 * {@link InteractionQueue}.
 */
public final class InventoryPresetsClient implements ClientModInitializer {
	/**
	 * Created at class load, so it exists before onInitializeClient and is shared by every caller.
	 */
	public static final InteractionQueue QUEUE = new InteractionQueue();

	private static PresetManager manager;
	private static PresetActions actions;

	/**
	 * Null until onInitializeClient has run.
	 */
	public static PresetManager manager() {
		return manager;
	}

	public static PresetActions actions() {
		return actions;
	}

	@Override
	public void onInitializeClient() {
		manager = new PresetManager(FabricLoader.getInstance().getConfigDir().resolve("inventory-presets"));
		// Presets are read from disk before the actions are built, so the count logged below
		// already includes them.
		manager.loadFromDisk();
		actions = new PresetActions(manager, QUEUE);

		// The queue sends on its own millisecond scheduler; the client tick re-checks
		// its guards and steps the preset actions.
		ClientTickEvents.END_CLIENT_TICK.register(mc -> {
			// The queue ticks first, so a guard cancellation this tick is already in effect when
			// the actions step.
			QUEUE.tick(mc);
			actions.tick(mc);
		});

		InventoryButtons.register();
		Keybinds.register();

		InventoryPresets.LOGGER.info("[{}] client initialized, engine=ClientSortPort-1.1.5 ({} preset(s) loaded)",
				"inventory-presets", manager.presets().size());
	}
}
