package com.example.inventorypresets.keybind;

import com.example.inventorypresets.InventoryPresetsClient;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.ui.PresetsScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

/**
 * Default hotkeys:
 *
 * <ul>
 *   <li><b>Save current inventory</b> &mdash; unbound by default.</li>
 *   <li><b>Open presets</b> &mdash; {@code `} / {@code ~} by default.</li>
 *   <li><b>Equip selected preset</b> &mdash; {@code J} by default.</li>
 * </ul>
 *
 * Every preset with its own hotkey also loads on that key's press while no
 * screen is open.
 */
public final class Keybinds {
    /**
     * Registered once when the class loads; all three mappings below share it.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("inventory-presets", "main"));

    private static KeyMapping save;
    private static KeyMapping openPresets;
    private static KeyMapping loadSelected;

    /** Preset hotkey keys currently physically held, for press-edge detection. */
    private static final Set<Integer> hotkeysDown = new HashSet<>();
    /** Key name -> resolved keyboard key code, or -1 when it is not a usable keyboard key. */
    private static final Map<String, Integer> hotkeyCodes = new HashMap<>();

    private Keybinds() {
    }

    public static void register() {
        // UNKNOWN's key code leaves this mapping unbound until the player assigns a key.
        save = bind("save", InputConstants.UNKNOWN.getValue());
        openPresets = bind("settings", GLFW.GLFW_KEY_GRAVE_ACCENT);
        loadSelected = bind("load_selected", GLFW.GLFW_KEY_J);
        // Polled once per client tick, after the tick's own work.
        ClientTickEvents.END_CLIENT_TICK.register(Keybinds::tick);
    }

    private static KeyMapping bind(String name, int defaultKey) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.inventory-presets." + name,
                InputConstants.Type.KEYSYM,
                defaultKey,
                CATEGORY));
    }

    private static void tick(Minecraft mc) {
        // Without a player there is nothing to save or load, and loadInto reads mc.player. Presses
        // are not consumed meanwhile.
        if (mc.player == null) {
            return;
        }

        // Drains every press queued since the last tick. A press claimed by a preset hotkey is
        // still consumed, so it cannot fire this action on a later tick.
        while (save.consumeClick()) {
            if (claimedByPresetHotkey(save)) {
                continue;
            }
            InventoryPresetsClient.actions().saveCurrentInventory(defaultName());
        }
        while (openPresets.consumeClick()) {
            if (claimedByPresetHotkey(openPresets)) {
                continue;
            }
            // The current screen, possibly null, is passed on as the parent.
            mc.gui.setScreen(new PresetsScreen(mc.gui.screen()));
        }
        while (loadSelected.consumeClick()) {
            if (claimedByPresetHotkey(loadSelected)) {
                continue;
            }
            loadInto(mc, InventoryPresetsClient.manager().selectedPreset());
        }
        tickPresetHotkeys(mc);
    }

    /**
     * Whether some preset's hotkey uses the same key as this mapping; the
     * preset hotkey then takes the press instead.
     */
    private static boolean claimedByPresetHotkey(KeyMapping mapping) {
        // saveString and Preset.hotkey use the same key-name format, so a plain string comparison
        // detects the clash.
        String key = mapping.saveString();
        for (Preset preset : InventoryPresetsClient.manager().presets()) {
            if (key.equals(preset.hotkey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bound presets load on physical key <i>down</i> edges, polled every tick
     * (not via {@link KeyMapping}), and only while no screen is open.
     */
    private static void tickPresetHotkeys(Minecraft mc) {
        // Key codes down this tick. add returns false for a second preset on the same key, so only
        // the first such preset in list order loads.
        Set<Integer> downNow = new HashSet<>();
        for (Preset preset : InventoryPresetsClient.manager().presets()) {
            int code = hotkeyCode(preset.hotkey());
            if (code == -1 || !physicallyDown(mc, code)) {
                continue;
            }
            boolean wasDown = hotkeysDown.contains(code);
            // Fires only on the tick the key goes down. The key is recorded even while a screen is
            // open, so closing a screen with the key held does not load.
            if (downNow.add(code) && !wasDown && mc.gui.screen() == null) {
                loadInto(mc, preset);
            }
        }
        // Released keys drop out here, so the next press counts as a new edge.
        hotkeysDown.clear();
        hotkeysDown.addAll(downNow);
    }

    /**
     * Keyboard-type bindings only: mouse buttons, unknown keys and names that
     * cannot be parsed resolve to -1. Results are cached per key name.
     */
    private static int hotkeyCode(String keyName) {
        if (keyName == null) {
            return -1;
        }
        // The cache is never cleared, and -1 results are cached too, so each distinct name is
        // parsed once.
        return hotkeyCodes.computeIfAbsent(keyName, name -> {
            try {
                InputConstants.Key key = InputConstants.getKey(name);
                return key.getType() == InputConstants.Type.KEYSYM && key.getValue() != InputConstants.UNKNOWN.getValue()
                        ? key.getValue()
                        : -1;
            } catch (IllegalArgumentException e) {
                return -1;
            }
        });
    }

    private static boolean physicallyDown(Minecraft mc, int keyCode) {
        return InputConstants.isKeyDown(mc.getWindow(), keyCode);
    }

    private static String defaultName() {
        // Numbered by the preset count plus one: with 3 presets the new name gets 4.
        return Component.translatable(
                "inventory-presets.preset.default_name",
                InventoryPresetsClient.manager().presets().size() + 1).getString();
    }

    /**
     * With infinite materials the preset loads without a screen; otherwise the
     * survival inventory is opened for the load and closed again afterwards.
     */
    private static void loadInto(Minecraft mc, Preset preset) {
        if (preset == null) {
            return;
        }
        // No screen and no completion callback are passed in this branch.
        if (mc.player.hasInfiniteMaterials()) {
            InventoryPresetsClient.actions().loadPreset(null, preset, null);
            return;
        }
        // An inventory screen that is already open is reused rather than replaced.
        AbstractContainerScreen<?> inventory = mc.gui.screen() instanceof InventoryScreen invScreen
                ? invScreen
                : new InventoryScreen(mc.player);
        mc.gui.setScreen(inventory);
        boolean started = InventoryPresetsClient.actions()
                .loadPreset(inventory, preset, () -> closeAfterLoad(mc, inventory));
        // When the load does not start, the screen is closed right away instead of waiting for the
        // callback.
        if (!started) {
            closeAfterLoad(mc, inventory);
        }
    }

    /** Closes the inventory the hotkey opened, when nothing else grabbed the screen. */
    private static void closeAfterLoad(Minecraft mc, Screen opened) {
        // Identity check: if another screen replaced this one in the meantime, it is left open.
        if (mc.gui.screen() == opened) {
            mc.gui.setScreen(null);
        }
    }
}
