/*
 * Drives the presets screens end to end through a launched Game on a fresh JUnit temp directory,
 * then checks both what the screen shows and the files written under that directory. The covered
 * actions are toggling a setting, deleting a preset behind a confirm dialog, dragging a row to
 * reorder, posting a suggestion to a local HTTP relay, and editing a preset's items and
 * enchantments. The grave accent key opens the presets screen in each test, and buttons are found
 * by their label text. Pointer tests call g.mc.render() between events, and the tooltip probe
 * reads its result from a render.
 */
package com.example.inventorypresets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.ui.PresetEditScreen;
import com.example.inventorypresets.ui.PresetsScreen;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import relay.SuggestionRelay;

/** Jobs 6-8: the presets screen, suggestions, the preset editor. */
class ScreensJobsTest {
    @TempDir
    Path dir;

    @Test
    void toggleIsWrittenToSettingsOnDone() throws Exception {
        Game g = Game.launch(dir);
        g.key("grave.accent");
        assertInstanceOf(PresetsScreen.class, g.screen());

        // The button label carries the current state, so pressing it once must flip the text from
        // ON to OFF.
        g.press("Capture armor: ON");
        assertTrue(g.has("Capture armor: OFF"));
        g.press("Done");

        // Done closes the screen. settings.json is read only after that, so the stored flag must
        // already hold the value from the single toggle.
        assertNull(g.screen());
        assertFalse(g.json("settings.json").get("captureArmor").getAsBoolean());
    }

    @Test
    void deleteConfirmedWithYesRemovesThePreset() throws Exception {
        Game g = Game.launch(dir);
        // The returned preset's id names its file, presets/<id>.json, which the last assertion
        // expects to be gone.
        Preset a = g.save("A");
        g.save("B");
        g.key("grave.accent");
        g.press("Presets");

        // The ✘ button in row A does not delete at once: it opens a ConfirmScreen, and only Yes
        // goes ahead.
        g.pressInRow("A", "✘");
        assertInstanceOf(ConfirmScreen.class, g.screen());
        g.press("Yes");

        // After Yes the presets screen comes back without A. The name list and the on-disk file
        // must agree.
        assertInstanceOf(PresetsScreen.class, g.screen());
        assertFalse(g.has("A"));
        assertEquals(List.of("B"), Game.names());
        assertFalse(Files.exists(g.base.resolve("presets/" + a.id() + ".json")));
    }

    @Test
    void draggingARowByItsGripReordersThePresets() throws Exception {
        Game g = Game.launch(dir);
        Preset a = g.save("A");
        Preset b = g.save("B");
        Preset c = g.save("C");
        g.key("grave.accent");
        g.press("Presets");
        // Rendering first gives the row widget its position before getX and getY are read.
        g.mc.render();

        AbstractWidget row = g.widget("A");
        // The press point sits 7 px right of and 10 px below the row's corner, which the test
        // treats as the grip.
        double x = row.getX() + 7;
        double y = row.getY() + 10;
        g.screen().mouseClicked(g.mouse(x, y), false);
        // Four drags of 12 px each with a render between them, then a release at y + 48. Starting
        // from the order A, B, C, moving row A down 48 px is expected to leave it last: B, C, A.
        for (int step = 1; step <= 4; step++) {
            g.mc.render();
            g.screen().mouseDragged(g.mouse(x, y + step * 12), 0, 12);
        }
        g.mc.render();
        g.screen().mouseReleased(g.mouse(x, y + 48));

        assertEquals(List.of("B", "C", "A"), Game.names());
        // The index stores the new order as preset ids, so it is compared as a parsed JSON array
        // of those ids.
        assertEquals(JsonParser.parseString("[\"" + b.id() + "\",\"" + c.id() + "\",\"" + a.id() + "\"]"),
                g.json("index.json").get("order"));
    }

    @Test
    void suggestionSubmittedFromTheMiscTabReachesTheRelay() throws Exception {
        CompletableFuture<String> body = new CompletableFuture<>();
        // Port 0 lets the system choose a free port. The relay completes the future with the
        // request body it receives.
        HttpServer relay = SuggestionRelay.start(0, body::complete);
        try {
            // The property sends submissions to the local relay. It is set before launch and
            // cleared in finally so it cannot reach other tests.
            System.setProperty("inventory-presets.suggestion-url",
                    "http://127.0.0.1:" + relay.getAddress().getPort() + "/");
            Game g = Game.launch(dir);
            g.key("grave.accent");
            g.press("Misc");

            g.press("Suggest a feature");
            "More slots".codePoints().forEach(ch -> g.screen().charTyped(new CharacterEvent(ch, 0)));
            g.press("Submit");

            // Both sides are parsed, so key order and spacing do not matter. The wait for the body
            // gives up after ten seconds.
            assertEquals(JsonParser.parseString("{\"app\":\"inventory-presets\",\"text\":\"More slots\"}"),
                    JsonParser.parseString(body.get(10, TimeUnit.SECONDS)));
        } finally {
            relay.stop(1);
            System.clearProperty("inventory-presets.suggestion-url");
        }
    }

    @Test
    void editorSavesACatalogItemAndARaisedEnchantmentOnClose() throws Exception {
        Game g = Game.launch(dir);
        // A single diamond sword goes into menu index 36 before saving, so the Kit preset holds
        // it.
        g.give(36, Items.DIAMOND_SWORD, 1);
        Preset kit = g.save("Kit");
        g.key("grave.accent");
        g.press("Presets");
        g.pressInRow("Kit", "Edit");
        PresetEditScreen editor = assertInstanceOf(PresetEditScreen.class, g.screen());
        g.mc.render();

        // The slot's item is copied before the clicks, which may change slot 41. The stored entry
        // is expected to carry this item's id with a count equal to its max stack size.
        ItemStack picked = editor.getMenu().getSlot(41).getItem().copy();
        g.clickSlot(41);
        g.clickSlot(0);
        // The tab clicks and the two presses at one point are expected to leave the sword with
        // exactly one enchantment at level 2.
        openAnvilTab(g);
        g.clickSlot(27);
        g.clickSlot(86);
        g.click(225, 114);
        g.click(225, 114);
        // Escape leaves the editor for the presets screen, and the preset file read next must
        // already hold the edits.
        g.key("escape");

        assertInstanceOf(PresetsScreen.class, g.screen());
        JsonObject slots = g.json("presets/" + kit.id() + ".json").getAsJsonObject("slots");
        assertEquals(JsonParser.parseString("{\"id\":\"" + picked.getItem() + "\",\"count\":" + picked.getMaxStackSize() + "}"),
                slots.get("MAIN:0"));
        // The sword is searched for among every slot value that is a JSON object, so the check
        // does not depend on which slot it ended up in.
        JsonObject enchantments = slots.entrySet().stream().map(e -> e.getValue())
                .filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject)
                .filter(s -> s.get("id").getAsString().equals("minecraft:diamond_sword")).findFirst().orElseThrow()
                .getAsJsonObject("components").getAsJsonObject("minecraft:enchantments");
        assertEquals(1, enchantments.size());
        assertEquals(2, enchantments.entrySet().iterator().next().getValue().getAsInt());
    }

    /** The anvil tab sits in column 5 of the bottom or the top tab row; its tooltip tells which. */
    private static void openAnvilTab(Game g) {
        // The bottom row's position is tried first. g.mouse only moves the pointer, and the
        // following render reports the tooltip under it.
        for (int y : new int[] {200, 40}) {
            g.mouse(356, y);
            if ("Enchantments".equals(g.mc.render().tooltip())) {
                g.click(356, y);
                return;
            }
        }
        // Reached when neither position shows the Enchantments tooltip.
        throw new AssertionError("no anvil tab");
    }
}
