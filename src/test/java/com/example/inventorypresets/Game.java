/*
 * Launches the client on a given game directory and drives it the way a player would, through key
 * presses, mouse clicks on widgets and menu slots, and ticks, and can also edit slots directly.
 * Widgets are found by their visible label with § format codes removed. Slot clicks aim at the
 * slot's centre, using the screen's left and top offsets. json() reads back files from the mod's
 * config directory, and inventory() and toasts() turn state into strings so tests can compare
 * lists.
 */
package com.example.inventorypresets;

import com.example.inventorypresets.model.Preset;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.main.Main;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Drives the stand-in game the way its host does: launch, keys, clicks, ticks. */
final class Game {
    final Minecraft mc;
    final Path base;

    private Game(Minecraft mc, Path base) {
        this.mc = mc;
        this.base = base;
    }

    static Game launch(Path gameDir) throws Exception {
        // base is where the mod's stores write, under config/inventory-presets in the game
        // directory.
        return new Game(Main.launch(gameDir), gameDir.resolve("config/inventory-presets"));
    }

    void tick(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // Each step runs queued tasks, then one tick and one frame.
            mc.runTasksFor(50);
            mc.tick();
            mc.render();
        }
    }

    /** Down, to the open screen or else the key mappings, one tick, up. */
    void key(String name) throws InterruptedException {
        // The name is a key-name suffix, for example "j" becomes key.keyboard.j.
        InputConstants.Key key = InputConstants.getKey("key.keyboard." + name);
        // The key is held down through the following tick so that code polling key state sees it
        // pressed; it is released afterwards.
        mc.getWindow().setKeyDown(key.getValue(), true);
        if (screen() != null) {
            screen().keyPressed(new KeyEvent(key.getValue(), 0, 0));
        } else {
            KeyMapping.click(key);
        }
        tick(1);
        mc.getWindow().setKeyDown(key.getValue(), false);
    }

    Screen screen() {
        return mc.gui.screen();
    }

    MouseButtonEvent mouse(double x, double y) {
        // The mouse position is also stored on mc, so that hover checks during rendering agree
        // with where the click lands.
        mc.mouseX = (int) x;
        mc.mouseY = (int) y;
        return new MouseButtonEvent(x, y, new MouseButtonEvent.Info(0, 0));
    }

    void click(double x, double y) {
        MouseButtonEvent event = mouse(x, y);
        // Rendering first lets hover and widget state catch up with the new mouse position before
        // the click.
        mc.render();
        screen().mouseClicked(event, false);
        // The click can close the screen, leaving screen() null; in that case the release is
        // skipped.
        if (screen() != null) {
            screen().mouseReleased(event);
        }
    }

    static String label(AbstractWidget w) {
        // Removes each § together with the character after it, so "§aLoad" becomes "Load".
        return w.getMessage().getString().replaceAll("§.", "");
    }

    AbstractWidget widget(String label) {
        // Takes the first visible match. On failure it lists every label, hidden ones included.
        return screen().renderables.stream().filter(w -> w.visible && label(w).equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + label + "\" in "
                        + screen().renderables.stream().map(Game::label).toList()));
    }

    boolean has(String label) {
        return screen().renderables.stream().anyMatch(w -> w.visible && label(w).equals(label));
    }

    void press(AbstractWidget w) {
        click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }

    void press(String label) {
        press(widget(label));
    }

    /** Presses the button labelled {@code label} in the presets list row named {@code preset}. */
    void pressInRow(String preset, String label) {
        int y = widget(preset).getY();
        // The row is found by the Y of the preset-name widget, and the button is the first
        // renderable at that Y with the label, whether visible or not.
        press(screen().renderables.stream().filter(w -> w.getY() == y && label(w).equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + label + " in row " + preset)));
    }

    void clickSlot(int index) {
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) screen();
        Slot slot = s.getMenu().getSlot(index);
        // slot.x and slot.y are the top-left corner of the 16-pixel item area, so adding 8 hits
        // its middle.
        click(s.inventorypresets$getLeftPos() + slot.x + 8, s.inventorypresets$getTopPos() + slot.y + 8);
    }

    void give(int slot, Item item, int count) {
        // Sets the menu slot directly, with no click. A count of 0 ignores the item, which is why
        // clearInventory can pass null.
        mc.player.inventoryMenu.getSlot(slot).set(count == 0 ? ItemStack.EMPTY : new ItemStack(item, count));
    }

    void clearInventory() {
        // Menu indices 5 to 45 cover armor, main, hotbar and off-hand; the crafting slots 0 to 4
        // are left alone.
        for (int i = 5; i <= 45; i++) {
            give(i, null, 0);
        }
    }

    /** Armor, main, hotbar and off-hand, as text. */
    List<String> inventory() {
        List<String> out = new ArrayList<>();
        for (int i = 5; i <= 45; i++) {
            out.add(i + ": " + mc.player.inventoryMenu.getSlot(i).getItem());
        }
        return out;
    }

    Preset save(String name) {
        // Saves through the client actions, without going through the UI.
        return InventoryPresetsClient.actions().saveCurrentInventory(name);
    }

    static List<String> names() {
        return InventoryPresetsClient.manager().presets().stream().map(Preset::name).toList();
    }

    JsonObject json(String file) throws Exception {
        return JsonParser.parseString(Files.readString(base.resolve(file))).getAsJsonObject();
    }

    /** Each visible toast's lines, joined by " / ". */
    List<String> toasts() {
        List<String> out = new ArrayList<>();
        mc.gui.toastManager().visibleToasts().forEach(t -> {
            GuiGraphicsExtractor g = new GuiGraphicsExtractor();
            // Each toast is drawn into a fresh extractor, whose recorded text lines are then read
            // back.
            t.getKey().extractRenderState(g, mc.font, t.getValue());
            out.add(String.join(" / ", g.text().stream().map(s -> s.substring(s.indexOf(": ") + 2)).toList()));
        });
        return out;
    }
}
