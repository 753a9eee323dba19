package com.example.inventorypresets.ui;

import com.example.inventorypresets.InventoryPresetsClient;
import com.example.inventorypresets.mixin.client.AbstractContainerScreenAccessor;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.service.PresetManager;

import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Save / Load mini-buttons added to {@link InventoryScreen}.
 *
 * <p>Placed just right of the inventory panel, rendered as icon-only
 * {@link ImageButton}s with 20×20 sprites and a highlighted hover sprite.</p>
 *
 * <ul>
 *   <li>Save button always shown.</li>
 *   <li>Load button shown only when a preset is currently <em>selected</em>.</li>
 * </ul>
 *
 * <p>Interaction design: <b>no modal dialogs</b>.</p>
 * <ul>
 *   <li><b>Save</b> &mdash; clicking saves the current inventory immediately under a default
 *       generated name.</li>
 *   <li><b>Load</b> &mdash; clicking loads the currently-selected preset immediately.</li>
 * </ul>
 *
 * <p>Buttons are wired up via Fabric API's {@code AfterInit} screen event so they appear
 * when the player opens their inventory.</p>
 */
public final class InventoryButtons {

    private static final int SIZE = 20;
    private static final int GAP = 4;
    /** Gap beside the inventory panel and minimum distance from the screen's right edge. */
    private static final int EDGE_MARGIN = 4;
    /** Offset from the panel top that the buttons align to. */
    private static final int MAIN_INV_GRID_TOP = 84;

    private InventoryButtons() {
    }

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Only the player inventory screen gets the buttons.
            if (screen instanceof InventoryScreen inv) {
                addButtons(inv);
            }
        });
    }

    private static void addButtons(InventoryScreen screen) {
        List<AbstractWidget> widgets = Screens.getWidgets(screen);
        PresetManager pm = InventoryPresetsClient.manager();

        ImageButton saveBtn = spriteButton("save", "inventory-presets.button.save",
                b -> onSave(screen));
        widgets.add(saveBtn);

        ImageButton loadBtn = null;
        // The load button is decided once per init; a selection made afterwards shows it only
        // after the screen is initialised again.
        boolean loadVisible = pm != null && pm.selectedPreset() != null;
        if (loadVisible) {
            loadBtn = spriteButton("load", "inventory-presets.button.load",
                    b -> onLoad(screen));
            widgets.add(loadBtn);
        }

        // loadBtn is reassigned above, so the lambda needs this final copy.
        ImageButton finalLoad = loadBtn;

        reposition(screen, saveBtn, finalLoad);

        // Keep the buttons attached to the panel when it moves (e.g. recipe book toggled).
        ScreenEvents.beforeExtract(screen).register((s, g, i, dt, partial) ->
                reposition(screen, saveBtn, finalLoad));
    }

    private static void reposition(InventoryScreen screen, ImageButton saveBtn, ImageButton loadBtn) {
        AbstractContainerScreenAccessor a = (AbstractContainerScreenAccessor) screen;
        int left = a.inventorypresets$getLeftPos();
        int top = a.inventorypresets$getTopPos();

        // The buttons sit just right of the panel, but are clamped so a narrow screen keeps them
        // fully visible.
        int x = left + a.inventorypresets$getImageWidth() + EDGE_MARGIN;
        int maxX = screen.width - SIZE - EDGE_MARGIN;
        if (x > maxX) x = maxX;

        int y = top + MAIN_INV_GRID_TOP;

        saveBtn.setPosition(x, y);
        if (loadBtn != null) {
            // The load button sits one button plus the gap (24 px) below the save button.
            loadBtn.setPosition(x, y + SIZE + GAP);
        }
    }

    private static ImageButton spriteButton(String name, String tooltipKey, Button.OnPress onPress) {
        // The second sprite is used while the button is hovered or focused.
        WidgetSprites sprites = new WidgetSprites(sprite(name), sprite(name + "_highlighted"));
        ImageButton btn = new ImageButton(0, 0, SIZE, SIZE, sprites, onPress, Component.translatable(tooltipKey));
        btn.setTooltip(Tooltip.create(Component.translatable(tooltipKey)));
        return btn;
    }

    private static Identifier sprite(String name) {
        return Identifier.fromNamespaceAndPath("inventory-presets", "button/" + name);
    }

    private static void onSave(InventoryScreen screen) {
        Preset p = InventoryPresetsClient.actions().saveCurrentInventory(defaultName());
        // A null result means nothing was saved, so the screen is left as it is.
        if (p == null) return;
        // Setting the same screen again re-runs its init, so the buttons are rebuilt and the load
        // button can appear for the new selection.
        Minecraft.getInstance().gui.setScreen(screen);
    }

    private static void onLoad(InventoryScreen screen) {
        PresetManager pm = InventoryPresetsClient.manager();
        Preset target = pm.selectedPreset();
        if (target == null) return; // button should already be hidden in this state
        InventoryPresetsClient.actions().loadPreset(screen, target);
    }

    private static String defaultName() {
        PresetManager pm = InventoryPresetsClient.manager();
        // The name is numbered one past the current count; with 3 presets the argument is 4.
        return Component.translatable("inventory-presets.preset.default_name",
                pm.presets().size() + 1).getString();
    }
}
