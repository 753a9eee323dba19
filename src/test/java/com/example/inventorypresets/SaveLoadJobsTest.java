/*
 * Full-client tests of startup from disk, saving from the inventory screen, and the survival and
 * creative load paths. kit and shuffle are shared with KeysAndToastsJobsTest: kit fills one slot
 * in each group and returns the expected slot dump, and shuffle puts the same items in other
 * slots, splitting the 64 stone into two stacks of 32, so a survival load must merge stacks as
 * well as move them.
 */
package com.example.inventorypresets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1-4: start, save, survival load, creative load. */
class SaveLoadJobsTest {
    @TempDir
    Path dir;

    /** A kit over every slot group; returns the inventory it makes. */
    static List<String> kit(Game g) {
        // In menu indices: 5 is ARMOR:0 (head), 9 is MAIN:0, 20 is MAIN:11 (20 - 9), 36 is
        // HOTBAR:0 and 45 is the off-hand. These are the keys the save test checks.
        g.give(5, Items.DIAMOND_HELMET, 1);
        g.give(9, Items.STONE, 64);
        g.give(20, Items.ENDER_PEARL, 16);
        g.give(36, Items.DIAMOND_SWORD, 1);
        g.give(45, Items.SHIELD, 1);
        return g.inventory();
    }

    /** The kit's items in other slots, the stone split in two. */
    static void shuffle(Game g) {
        g.clearInventory();
        g.give(12, Items.DIAMOND_SWORD, 1);
        g.give(40, Items.STONE, 32);
        g.give(30, Items.STONE, 32);
        g.give(36, Items.ENDER_PEARL, 16);
        g.give(44, Items.DIAMOND_HELMET, 1);
        // The shield takes slot 9, which the stone wants, and the pearl takes 36, which the sword
        // wants, so target slots start out holding the wrong items.
        g.give(9, Items.SHIELD, 1);
    }

    @Test
    void startReadsPresetsIndexAndSettingsFromDisk() throws Exception {
        Game first = Game.launch(dir);
        kit(first);
        first.save("Miner");
        first.save("Fighter");
        // The setting is changed and saved so that the second launch shows settings being read
        // back from disk.
        InventoryPresetsClient.manager().settings().toastOnSave = false;
        InventoryPresetsClient.manager().saveSettings();
        // This file has to be skipped without hiding Miner or Fighter.
        Files.writeString(first.base.resolve("presets/broken.json"), "{ not a preset");

        // A second launch on the same directory, reading everything back from disk.
        Game.launch(dir);
        assertEquals(List.of("Miner", "Fighter"), Game.names());
        assertEquals("Fighter", InventoryPresetsClient.manager().selectedPreset().name());
        assertFalse(InventoryPresetsClient.manager().settings().toastOnSave);
    }

    @Test
    void saveButtonWritesTheInventoryAndShowsLoad() throws Exception {
        Game g = Game.launch(dir);
        kit(g);
        g.key("e");
        assertInstanceOf(InventoryScreen.class, g.screen());
        // With no preset saved yet, the Load button is hidden.
        assertFalse(g.has("Load preset"));

        g.press("Save preset");

        String id = InventoryPresetsClient.manager().activeId();
        JsonObject saved = g.json("presets/" + id + ".json");
        assertEquals("Preset 1", saved.get("name").getAsString());
        JsonObject slots = saved.getAsJsonObject("slots");
        // 41 slots is 27 main + 9 hotbar + 4 armor + 1 off-hand. Every group is captured by
        // default, and empty slots are stored as null.
        assertEquals(41, slots.size());
        assertEquals(JsonParser.parseString("{\"id\":\"minecraft:stone\",\"count\":64}"), slots.get("MAIN:0"));
        assertEquals(JsonParser.parseString("{\"id\":\"minecraft:ender_pearl\",\"count\":16}"), slots.get("MAIN:11"));
        assertEquals(JsonParser.parseString("{\"id\":\"minecraft:diamond_sword\",\"count\":1}"), slots.get("HOTBAR:0"));
        assertEquals(JsonParser.parseString("{\"id\":\"minecraft:diamond_helmet\",\"count\":1}"), slots.get("ARMOR:0"));
        assertEquals(JsonParser.parseString("{\"id\":\"minecraft:shield\",\"count\":1}"), slots.get("OFFHAND:0"));
        assertTrue(slots.get("MAIN:1").isJsonNull());
        assertTrue(g.has("Load preset"));
    }

    @Test
    void survivalLoadButtonPutsEveryItemBack() throws Exception {
        Game g = Game.launch(dir);
        List<String> want = kit(g);
        g.save("Kit");
        shuffle(g);
        g.key("e");
        Screen inventory = g.screen();

        g.press("Load preset");
        // A survival load runs as clicks spread over ticks. Afterwards the same screen must still
        // be open and nothing left on the cursor.
        g.tick(40);

        assertEquals(want, g.inventory());
        assertSame(inventory, g.screen());
        assertTrue(g.mc.player.inventoryMenu.getCarried().isEmpty());
    }

    @Test
    void creativeLoadSetsTheDifferingSlotsDirectly() throws Exception {
        Game g = Game.launch(dir);
        // With instabuild set, the load takes the creative path.
        g.mc.player.getAbilities().instabuild = true;
        List<String> want = kit(g);
        g.save("Kit");
        g.give(9, Items.DIRT, 5);
        g.give(10, Items.APPLE, 3);
        g.give(36, null, 0);
        // Clears earlier sends so that only the load's sends are compared.
        g.mc.gameMode.takeSent();

        g.key("j");
        g.tick(5);

        assertNull(g.screen());
        assertEquals(want, g.inventory());
        // Only slots 9, 10 and 36 differ from the kit, so exactly three slots are sent; slot 10 is
        // emptied because the kit has nothing there.
        assertEquals(List.of("slot 9 <- 64 minecraft:stone", "slot 10 <- empty", "slot 36 <- 1 minecraft:diamond_sword"),
                g.mc.gameMode.takeSent());
    }
}
