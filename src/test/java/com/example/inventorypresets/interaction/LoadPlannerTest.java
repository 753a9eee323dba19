/*
 * Checks LoadPlanner.buildRequest, which turns a Preset into TargetSpecs keyed by menu index for a
 * fresh player's inventory menu. One test covers how a stored count is read. The other covers
 * which slot groups produce targets and which targets are marked priority.
 */
package com.example.inventorypresets.interaction;

import static org.junit.jupiter.api.Assertions.*;

import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.example.inventorypresets.planner.PlanRequest;
import com.example.inventorypresets.planner.TargetSpec;
import com.google.gson.JsonParser;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import org.junit.jupiter.api.Test;

class LoadPlannerTest {
    static StoredStack stone(String count) {
        // Lenient Gson JSON. A null count leaves the key out entirely.
        return StoredStack.of(JsonParser.parseString("{id:'minecraft:stone'" + (count == null ? "" : ",count:" + count) + "}"));
    }

    static Map<Integer, TargetSpec> targets(Preset p) {
        PlanRequest r = LoadPlanner.buildRequest(new LocalPlayer().inventoryMenu, p, new RegistryAccess(), false, true);
        Map<Integer, TargetSpec> out = new HashMap<>();
        // Targets are keyed by menu index, so a later target for the same index would replace an
        // earlier one.
        r.targets().forEach(t -> out.put(t.menuIndex(), t));
        return out;
    }

    @Test
    void storedCountFallsBackToOne() {
        Map<SlotKey, StoredStack> slots = new HashMap<>();
        // Each count sits in MAIN slot i. The expected list shows that only a positive whole
        // number, or a string holding one, survives. For example, "0", "-3" and "'2.5'" all become
        // 1, while "'64'" becomes 64.
        String[] counts = {null, "'abc'", "0", "-3", "'2.5'", "{}", "true", "'64'", "12"};
        for (int i = 0; i < counts.length; i++) {
            slots.put(new SlotKey(SlotGroup.MAIN, i), stone(counts[i]));
        }
        Map<Integer, TargetSpec> t = targets(new Preset("p", "p", 0, 0, EnumSet.of(SlotGroup.MAIN), slots));
        int[] expected = {1, 1, 1, 1, 1, 1, 1, 64, 12};
        for (int i = 0; i < counts.length; i++) {
            // MAIN slot i sits at menu index 9 + i.
            assertEquals(expected[i], t.get(9 + i).wantCount(), "count " + counts[i]);
        }
    }

    @Test
    void capturedGroupsBecomeTargetsAndOnlyMainIsNotPriority() {
        Map<SlotKey, StoredStack> slots = new HashMap<>();
        slots.put(new SlotKey(SlotGroup.MAIN, 0), stone("5"));
        slots.put(new SlotKey(SlotGroup.HOTBAR, 0), StoredStack.empty());
        slots.put(new SlotKey(SlotGroup.OFFHAND, 0), stone("5"));
        // ARMOR is not in the captured set below, so this entry must produce no target.
        slots.put(new SlotKey(SlotGroup.ARMOR, 0), stone("5")); // group not captured
        Map<Integer, TargetSpec> t = targets(new Preset("p", "p", 0, 0,
                EnumSet.of(SlotGroup.MAIN, SlotGroup.HOTBAR, SlotGroup.OFFHAND), slots));
        assertEquals(3, t.size(), "slots without a stored entry, and uncaptured groups, give no target");
        assertFalse(t.get(9).priority());
        // The hotbar (36) and offhand (45) targets are priority. The MAIN target at 9 is not.
        assertTrue(t.get(36).priority() && t.get(45).priority());
        assertNull(t.get(36).wantId(), "a stored empty stack wants the slot empty");
        assertEquals(0, t.get(36).wantCount());
    }
}
