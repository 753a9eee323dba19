/*
 * Full-client tests for the inventory load key, a per-preset hotkey, and the save and load toasts.
 * The key tests save a kit from SaveLoadJobsTest, move its items with shuffle, trigger a load, and
 * compare the slot dump with the kit's.
 */
package com.example.inventorypresets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.inventorypresets.model.Preset;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5 and 9: the load keys, preset hotkeys, toasts. */
class KeysAndToastsJobsTest {
    @TempDir
    Path dir;

    @Test
    void jKeyOpensTheInventoryLoadsTheSelectedPresetAndClosesIt() throws Exception {
        Game g = Game.launch(dir);
        List<String> want = SaveLoadJobsTest.kit(g);
        g.save("Kit");
        SaveLoadJobsTest.shuffle(g);

        // With no screen open, j opens the inventory. Forty ticks later the load has finished and
        // the screen has closed.
        g.key("j");
        assertInstanceOf(InventoryScreen.class, g.screen());
        g.tick(40);

        assertNull(g.screen());
        assertEquals(want, g.inventory());
    }

    @Test
    void presetHotkeyBoundInThePresetsScreenLoadsWithNoScreenOpen() throws Exception {
        Game g = Game.launch(dir);
        List<String> want = SaveLoadJobsTest.kit(g);
        Preset kit = g.save("Kit");
        SaveLoadJobsTest.shuffle(g);
        g.save("Other");

        g.key("grave.accent");
        g.press("Presets");
        g.pressInRow("Kit", "+");
        // After "+" in the Kit row, the next key press becomes the hotkey, and the preset file
        // already holds it.
        g.key("k");
        assertEquals("key.keyboard.k", g.json("presets/" + kit.id() + ".json").get("hotkey").getAsString());
        g.press("Done");
        g.tick(1);
        // Binding a hotkey does not load anything, so the inventory is still shuffled.
        assertNotEquals(want, g.inventory());

        g.key("k");
        g.tick(40);

        assertNull(g.screen());
        assertEquals(want, g.inventory());
    }

    @Test
    void saveAndLoadToastsNameThePresetAndHideAfterFiveSeconds() throws Exception {
        Game g = Game.launch(dir);
        // Creative abilities make the load take the direct path, so it is done within two ticks.
        g.mc.player.getAbilities().instabuild = true;
        SaveLoadJobsTest.kit(g);
        g.key("grave.accent");
        g.press("Presets");

        g.press("Add current");
        assertEquals(List.of("Preset saved / Preset 1"), g.toasts());
        // The toast lasts 100 ticks, that is five seconds at 20 ticks per second: it is still
        // shown after 99 ticks and gone after the 100th.
        for (int i = 0; i < 99; i++) {
            g.mc.tick();
        }
        assertEquals(1, g.toasts().size());
        g.mc.tick();
        assertEquals(List.of(), g.toasts());

        g.pressInRow("Preset 1", "Load");
        g.tick(2);
        assertEquals(List.of("Preset loaded / Preset 1"), g.toasts());
    }
}
