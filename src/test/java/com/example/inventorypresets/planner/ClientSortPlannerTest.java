/*
 * Checks ClientSortPlanner with plans built from real inventory menus. A second player holds the
 * wanted layout, which PresetCapture turns into a preset. LoadPlanner.buildRequest compares that
 * preset with the first player's menu, and the planner's clicks are then played on that menu to
 * check slots, item totals and the missing count. The cases cover match order (exact, then
 * ignoring enchantments, then same type), priority groups served before main, merging partial
 * stacks, swaps of unequal stacks, discarding, strict matching, keeping a layout that already
 * fits, and uncaptured armor never being used as a source.
 */
package com.example.inventorypresets.planner;

import static org.junit.jupiter.api.Assertions.*;

import com.example.inventorypresets.interaction.LoadPlanner;
import com.example.inventorypresets.interaction.PresetCapture;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.persistence.PresetCodec;
import com.google.gson.JsonParser;
import java.util.EnumSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Plans from LoadPlanner on a real inventory menu, then plays the clicks on it and checks the result. */
class ClientSortPlannerTest {
    static final RegistryAccess REG = new RegistryAccess();
    /**
     * Captured-group sets passed to plan and load. Only slots in these groups become targets.
     */
    static final EnumSet<SlotGroup> MAIN = EnumSet.of(SlotGroup.MAIN), HOTBAR = EnumSet.of(SlotGroup.HOTBAR),
            MAIN_HOTBAR = EnumSet.of(SlotGroup.MAIN, SlotGroup.HOTBAR);
    final LocalPlayer player = new LocalPlayer(), wanted = new LocalPlayer();
    final InventoryMenu menu = player.inventoryMenu;

    /** A stack from its codec JSON: id without namespace, optional components (lenient JSON). */
    static ItemStack st(String id, int count, String components) {
        try {
            // The 'minecraft:' prefix is added here. Any decode failure becomes an AssertionError
            // so a bad fixture fails loudly.
            return PresetCodec.decode(JsonParser.parseString("{id:'minecraft:" + id + "',count:" + count
                    + (components == null ? "" : ",components:" + components) + "}"), REG);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static final String SHARP5 = "{'minecraft:enchantments':{'minecraft:sharpness':5}}";

    void have(int slot, ItemStack s) {
        menu.getSlot(slot).set(s);
    }

    void want(int slot, ItemStack s) {
        wanted.inventoryMenu.getSlot(slot).set(s);
    }

    MovePlan plan(EnumSet<SlotGroup> groups, boolean drop, boolean loose) {
        // Only the given groups of the wanted menu are captured. Captured slots left unset are
        // stored as wanted-empty.
        Preset p = PresetCapture.capture("p", "p", wanted.inventoryMenu, groups, REG, 0);
        return ClientSortPlanner.plan(LoadPlanner.buildRequest(menu, p, REG, drop, loose));
    }

    /** Plans, plays every click on the menu (PICKUP left, THROW of the whole stack) and checks the cursor ends empty. */
    MovePlan load(EnumSet<SlotGroup> groups, boolean drop, boolean loose) {
        MovePlan plan = plan(groups, drop, loose);
        for (SlotClick c : plan.clicks()) {
            // Pickups use button 0, the left click.
            menu.clicked(c.menuIndex(), c.drop() ? 1 : 0, c.drop() ? ContainerInput.THROW : ContainerInput.PICKUP, player);
        }
        // Every plan must finish with nothing in hand. A stack still on the cursor would mean the
        // clicks did not balance.
        assertTrue(menu.getCarried().isEmpty(), "cursor left holding " + menu.getCarried());
        return plan;
    }

    void assertSlot(int slot, ItemStack expected) {
        ItemStack got = menu.getSlot(slot).getItem();
        assertTrue(ItemStack.matches(expected, got), "slot " + slot + ": expected " + expected + " got " + got);
    }

    int total(String id) {
        int n = 0;
        // Menu indexes 5 to 45 cover armor, main, hotbar and offhand. The crafting slots 0 to 4
        // are not counted.
        for (int i = 5; i <= 45; i++) {
            ItemStack s = menu.getSlot(i).getItem();
            // Matches on the item id alone, ignoring components and name.
            n += s.getItem().toString().equals("minecraft:" + id) ? s.getCount() : 0;
        }
        return n;
    }

    @Test
    void exactBeforeEnchantmentBlindBeforeSameType() {
        ItemStack plain = st("diamond_sword", 1, null),
                namedUnbreaking = st("diamond_sword", 1, "{'minecraft:custom_name':'A','minecraft:enchantments':{'minecraft:unbreaking':3}}"),
                namedSharp = st("diamond_sword", 1, "{'minecraft:custom_name':'A','minecraft:enchantments':{'minecraft:sharpness':5}}");
        have(9, plain.copy());
        have(10, namedUnbreaking.copy());
        have(11, namedSharp.copy());
        // Slot 36 has an exact match in namedSharp. Slot 37 wants name A with fire_aspect: nothing
        // is exact, but namedUnbreaking matches once enchantments are ignored. Slot 38 wants name
        // C, so only the same-type plain sword is left. Exact matches must be served first, or 37
        // could take namedSharp.
        want(36, namedSharp.copy());
        want(37, st("diamond_sword", 1, "{'minecraft:custom_name':'A','minecraft:enchantments':{'minecraft:fire_aspect':2}}"));
        want(38, st("diamond_sword", 1, "{'minecraft:custom_name':'C'}"));
        load(HOTBAR, false, true);
        assertSlot(36, namedSharp);
        assertSlot(37, namedUnbreaking);
        assertSlot(38, plain);
    }

    @Test
    void priorityTargetsAreServedBeforeMainTargets() {
        // One 64 stack and two targets of 64. The hotbar target is priority and gets it, slot 9
        // stays empty, and one target is missing.
        have(20, st("stone", 64, null));
        want(9, st("stone", 64, null));
        want(36, st("stone", 64, null));
        MovePlan plan = load(MAIN_HOTBAR, false, true);
        assertSlot(36, st("stone", 64, null));
        assertSlot(9, ItemStack.EMPTY);
        assertEquals(1, plan.missing());
    }

    @Test
    void priorityLooseMatchLeavesAMainTargetItsExactStack() {
        ItemStack plain = st("diamond_sword", 1, null),
                unbreaking = st("diamond_sword", 1, "{'minecraft:enchantments':{'minecraft:unbreaking':3}}");
        have(9, plain.copy());
        have(10, unbreaking.copy());
        // Hotbar 36 wants a Sharpness sword, which neither held sword matches exactly. Both match
        // it once enchantments are ignored, but main slot 20 wants the plain one exactly, so the
        // priority target has to take the Unbreaking sword.
        want(36, st("diamond_sword", 1, SHARP5));
        want(20, plain.copy());
        load(MAIN_HOTBAR, false, true);
        assertSlot(20, plain);
        assertSlot(36, unbreaking);
    }

    @Test
    void partialStacksAreMergedIntoTheWantedStack() {
        // 20 + 20 + 24 = 64, so both other stacks are drawn fully into slot 9.
        have(9, st("stone", 20, null));
        have(20, st("stone", 20, null));
        have(21, st("stone", 24, null));
        want(9, st("stone", 64, null));
        load(MAIN, false, true);
        assertSlot(9, st("stone", 64, null));
        assertSlot(20, ItemStack.EMPTY);
        assertSlot(21, ItemStack.EMPTY);
    }

    @Test
    void smallStackOntoFullStackSwapsThroughAScratchSlot() {
        // Both slots hold stone, so only the counts trade places. The exact click count pins the
        // route the planner takes.
        have(9, st("stone", 64, null));
        have(10, st("stone", 10, null));
        want(9, st("stone", 10, null));
        want(10, st("stone", 64, null));
        MovePlan plan = load(MAIN, false, true);
        assertSlot(9, st("stone", 10, null));
        assertSlot(10, st("stone", 64, null));
        assertEquals(7, plan.clicks().size(), "pick up, five-click swap, put down");
    }

    @Test
    void fullStackOntoSmallStackSwapsInOneClick() {
        // Picking up the 64 from slot 10 and clicking slot 9 fills 9 to 64 and leaves 10 on the
        // cursor. The next click puts those 10 back into slot 10.
        have(9, st("stone", 10, null));
        have(10, st("stone", 64, null));
        want(9, st("stone", 64, null));
        want(10, st("stone", 10, null));
        MovePlan plan = load(MAIN, false, true);
        assertSlot(9, st("stone", 64, null));
        assertSlot(10, st("stone", 10, null));
        assertEquals(3, plan.clicks().size(), "pick up, swap, put down");
    }

    @Test
    void discardThrowsOtherTypesFromTargetSlotsOnly() {
        have(9, st("dirt", 10, null));
        have(36, st("dirt", 5, null)); // hotbar: not captured, so not a target
        want(9, st("stone", 64, null));
        // Without discard, slot 9's dirt stays, the stone is simply missing, and the plan is
        // empty.
        assertTrue(plan(MAIN, false, true).clicks().isEmpty(), "without discard nothing moves");
        MovePlan plan = load(MAIN, true, true);
        assertTrue(plan.clicks().contains(SlotClick.dropAt(9)));
        assertSlot(9, ItemStack.EMPTY);
        assertSlot(36, st("dirt", 5, null));
        // Only the 5 hotbar dirt remain, because the 10 thrown from slot 9 left the menu.
        assertEquals(5, total("dirt"));
    }

    @Test
    void looseMatchingOffAcceptsExactStacksOnly() {
        ItemStack unbreaking = st("diamond_sword", 1, "{'minecraft:enchantments':{'minecraft:unbreaking':3}}");
        have(9, unbreaking.copy());
        want(36, st("diamond_sword", 1, SHARP5));
        // With loose matching off, the Unbreaking sword does not count for a Sharpness target, so
        // nothing moves and one target is missing.
        MovePlan strict = plan(HOTBAR, false, false);
        assertTrue(strict.clicks().isEmpty());
        assertEquals(1, strict.missing());
    }

    @Test
    void inPlacePlanIsPickedWhenMergingWouldLeaveATargetMissing() {
        have(9, st("stone", 10, null));
        have(10, st("stone", 20, null));
        want(9, st("stone", 10, null));
        want(10, st("stone", 20, null));
        MovePlan plan = plan(MAIN, false, true);
        // The current layout already meets both targets, so the chosen plan moves nothing and
        // leaves nothing missing.
        assertTrue(plan.clicks().isEmpty(), plan.toString());
        assertEquals(0, plan.missing());
    }

    @Test
    void uncapturedArmorIsNeverASource() {
        // The helmet sits in armor slot 5, but ARMOR is not captured, so the main target at 9
        // stays missing.
        ItemStack helmet = st("diamond_helmet", 1, null);
        have(5, helmet.copy());
        want(9, helmet.copy());
        MovePlan plan = load(MAIN, false, true);
        assertSlot(5, helmet);
        assertEquals(1, plan.missing());
    }

    @Test
    void stackLeavingASlotThatShouldBeEmptyGoesToAGeneralSlot() {
        have(9, st("dirt", 10, null));
        // With MAIN captured and slot 9 left unset in the wanted menu, slot 9 must end empty. The
        // dirt has to go somewhere other than the empty armor slot 5, and all 10 dirt must remain.
        want(5, st("diamond_helmet", 1, null)); // wanted but missing: armor slot 5 stays empty
        load(EnumSet.of(SlotGroup.ARMOR, SlotGroup.MAIN), false, true);
        assertSlot(5, ItemStack.EMPTY);
        assertSlot(9, ItemStack.EMPTY);
        assertEquals(10, total("dirt"));
    }
}
