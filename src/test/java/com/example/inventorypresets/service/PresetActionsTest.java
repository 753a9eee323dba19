/*
 * Checks PresetActions on a launched client. It covers refusing a load while an item is on the
 * cursor, checking the inventory after a load and running repair rounds when clicks were lost, and
 * creative loads that write stacks directly while skipping entries that no longer decode. Before
 * each launch, the shared queue held by InventoryPresetsClient is cancelled so work from an
 * earlier test cannot carry over. LossyScreen records every click it is handed, whether or not the
 * click reaches the menu.
 */
package com.example.inventorypresets.service;

import static org.junit.jupiter.api.Assertions.*;

import com.example.inventorypresets.InventoryPresetsClient;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.google.gson.JsonParser;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetActionsTest {
    /** An inventory screen whose first {@code lose} clicks never reach the menu, as if lost on the way. */
    static final class LossyScreen extends InventoryScreen {
        final List<Integer> sent = new ArrayList<>();
        int lose;

        LossyScreen(Player player, int lose) {
            super(player);
            this.lose = lose;
        }

        @Override
        protected void slotClicked(Slot slot, int slotId, int button, ContainerInput type) {
            sent.add(slotId);
            // Post-decrement: with lose = 2, the first two clicks are dropped (2 > 0, then 1 > 0)
            // and the third goes through (0 <= 0).
            if (lose-- <= 0) {
                super.slotClicked(slot, slotId, button, type);
            }
        }
    }

    @TempDir
    Path dir;
    Minecraft mc;
    PresetActions actions;
    int completed, planned;

    @BeforeEach
    void launch() throws Exception {
        InventoryPresetsClient.QUEUE.cancel("next test");
        mc = Main.launch(dir);
        actions = InventoryPresetsClient.actions();
    }

    void ticks(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            mc.runTasksFor(50);
            mc.tick();
        }
    }

    static Preset preset(SlotGroup group, String... json) {
        Map<SlotKey, StoredStack> slots = new HashMap<>();
        for (int i = 0; i < json.length; i++) {
            slots.put(new SlotKey(group, i), StoredStack.of(JsonParser.parseString(json[i])));
        }
        // Entry i lands in slot i of the single captured group.
        return new Preset("p", "P", 0, 0, EnumSet.of(group), slots);
    }

    static final String STONE64 = "{id:'minecraft:stone',count:64}";

    ItemStack slot(int i) {
        return mc.player.inventoryMenu.getSlot(i).getItem();
    }

    /** Stone in main slot 0; the preset wants it in hotbar slot 0. Returns the screen after the load ran out. */
    LossyScreen loadLosing(int lose) throws Exception {
        // Stone sits in MAIN slot 0 at menu index 9. The preset wants it in HOTBAR slot 0 at menu
        // index 36.
        mc.player.inventoryMenu.getSlot(9).set(new ItemStack(Items.STONE, 64));
        LossyScreen screen = new LossyScreen(mc.player, lose);
        mc.gui.setScreen(screen);
        Preset p = preset(SlotGroup.HOTBAR, STONE64);
        // The plan is made first only to learn its size. A negative lose then means exactly the
        // first batch is lost, and the count is reset before loading.
        planned = actions.plan(screen, p).clicks().size();
        screen.lose = lose < 0 ? planned : lose;
        assertTrue(actions.loadPreset(screen, p, () -> completed++));
        // Sixty ticks leave room for the load, its check and any repair rounds.
        ticks(60);
        assertEquals(1, completed);
        return screen;
    }

    @Test
    void loadIsRefusedWithAnItemOnTheCursor() throws Exception {
        mc.player.inventoryMenu.getSlot(9).set(new ItemStack(Items.STONE, 64));
        LossyScreen screen = new LossyScreen(mc.player, 0);
        mc.gui.setScreen(screen);
        screen.getMenu().setCarried(new ItemStack(Items.DIRT, 3));
        // Refusal returns false, and afterwards no click is sent, the callback never runs and the
        // stone stays put.
        assertFalse(actions.loadPreset(screen, preset(SlotGroup.HOTBAR, STONE64), () -> completed++));
        ticks(10);
        assertTrue(screen.sent.isEmpty());
        assertEquals(0, completed);
        assertEquals(64, slot(9).getCount());
    }

    @Test
    void verifyRunsARepairRoundWhenTheInventoryIsOff() throws Exception {
        LossyScreen screen = loadLosing(-1); // the whole first batch is lost
        assertTrue(ItemStack.matches(new ItemStack(Items.STONE, 64), slot(36)));
        assertTrue(slot(9).isEmpty());
        // One repair round resends as many clicks as the load, and this time they arrive.
        assertEquals(2 * planned, screen.sent.size(), "the load's clicks, then one repair round");
    }

    @Test
    void verifyGivesUpAfterTwoRepairRounds() throws Exception {
        // Every click is lost, so after the load and two repairs the loop stops, and the callback
        // still runs once.
        LossyScreen screen = loadLosing(Integer.MAX_VALUE);
        assertEquals(3 * planned, screen.sent.size(), "the load's clicks and two repairs");
        ticks(10);
        assertEquals(3 * planned, screen.sent.size());
        assertEquals(1, completed);
    }

    @Test
    void creativeLoadSkipsAStackThatNoLongerParses() throws Exception {
        // Creative mode takes a separate path: no screen is passed, and slots are set through
        // gameMode, whose sent messages takeSent returns.
        mc.player.getAbilities().instabuild = true;
        mc.player.inventoryMenu.getSlot(9).set(new ItemStack(Items.DIRT, 7));
        Preset p = preset(SlotGroup.MAIN, "{id:'minecraft:removed_item',count:3}", "{id:'minecraft:stone',count:5}");
        assertTrue(actions.loadPreset(null, p, () -> completed++));
        ticks(5);
        assertEquals(1, completed);
        assertTrue(ItemStack.matches(new ItemStack(Items.DIRT, 7), slot(9)));
        assertTrue(ItemStack.matches(new ItemStack(Items.STONE, 5), slot(10)));
        // Only slot 10 is set. The undecodable entry for slot 9 is skipped, so the dirt there is
        // untouched.
        assertEquals(List.of("slot 10 <- 5 minecraft:stone"), mc.gameMode.takeSent());
    }
}
