/*
 * Checks InteractionQueue, which sends a list of SlotClicks to a given screen spread over game
 * ticks and then runs a completion callback. Each test launches a client, opens a CountingScreen
 * that only records slot ids, and advances time with ticks. The tests fix three rules: replacing
 * the open screen stops the remaining clicks and drops the callback; a callback may start a new
 * operation that then runs in full; an empty list completes inside start itself.
 */
package com.example.inventorypresets.interaction;

import static org.junit.jupiter.api.Assertions.*;

import com.example.inventorypresets.planner.SlotClick;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InteractionQueueTest {
    /**
     * slotClicked records the id without calling super, so the menu never changes and only the
     * order of sent ids is checked.
     */
    static final class CountingScreen extends InventoryScreen {
        final List<Integer> sent = new ArrayList<>();

        CountingScreen(Player player) {
            super(player);
        }

        @Override
        protected void slotClicked(Slot slot, int slotId, int button, ContainerInput type) {
            sent.add(slotId);
        }
    }

    @TempDir
    Path dir;
    Minecraft mc;
    final InteractionQueue queue = new InteractionQueue();
    int completed;

    @BeforeEach
    void launch() throws Exception {
        mc = Main.launch(dir);
    }

    /**
     * Each round lets queued client tasks run before the tick, so work the queue schedules can
     * happen in between.
     */
    void ticks(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            mc.runTasksFor(50);
            mc.tick();
        }
    }

    /**
     * Three left pickups at menu indexes 9, 10 and 11, shared by all tests.
     */
    static final List<SlotClick> CLICKS = List.of(SlotClick.pickup(9), SlotClick.pickup(10), SlotClick.pickup(11));

    @Test
    void aChangedScreenCancelsTheRestAndTheCallback() throws Exception {
        CountingScreen first = new CountingScreen(mc.player);
        mc.gui.setScreen(first);
        queue.start(CLICKS, first, () -> completed++);
        ticks(10);
        assertEquals(List.of(9, 10, 11), first.sent, "on an unchanged screen every click is sent");
        assertEquals(1, completed);

        CountingScreen second = new CountingScreen(mc.player);
        mc.gui.setScreen(second);
        queue.start(CLICKS, second, () -> completed++);
        // Right after start, exactly one click has gone out, so the first click is sent at once
        // rather than on a later tick.
        assertEquals(List.of(9), second.sent);
        // The replacement is a new CountingScreen, the same class as the queued one. The queue
        // still treats it as a change, so the check compares screen instances, not types.
        mc.gui.setScreen(new CountingScreen(mc.player)); // same kind, another screen
        ticks(10);
        assertEquals(List.of(9), second.sent);
        assertEquals(1, completed);
        // After the cancel the callback count stays at 1 and the queue is idle.
        assertFalse(queue.isActive());
    }

    @Test
    void aCallbackStartingANewOperationSendsAllOfIt() throws Exception {
        CountingScreen first = new CountingScreen(mc.player);
        CountingScreen second = new CountingScreen(mc.player);
        mc.gui.setScreen(first);
        // The callback runs after the first list finishes. It swaps screens and starts again, and
        // the new operation must not be cancelled by a screen change made inside the callback.
        queue.start(CLICKS, first, () -> {
            mc.gui.setScreen(second);
            queue.start(CLICKS, second, () -> completed++);
        });
        ticks(10);
        assertEquals(List.of(9, 10, 11), second.sent);
        assertEquals(1, completed);
    }

    @Test
    void anEmptyListCompletesAtOnce() {
        CountingScreen screen = new CountingScreen(mc.player);
        mc.gui.setScreen(screen);
        // With nothing to send, the callback runs before start returns, and the queue never
        // becomes active.
        queue.start(List.of(), screen, () -> completed++);
        assertEquals(1, completed);
        assertFalse(queue.isActive());
        assertTrue(screen.sent.isEmpty());
    }
}
