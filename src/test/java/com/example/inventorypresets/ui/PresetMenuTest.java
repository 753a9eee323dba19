/*
 * Drives PresetMenu's click handling as the game would, through clicked() with a slot, a button
 * and an input kind, then checks the stacks in slots and on the cursor. Catalog cells start at
 * slot 41 and hand out items without being used up: every catalog test ends by checking that the
 * cell still holds its single item. The enchant input slot follows the catalog cells. Helpers put
 * items in cells or preset slots and assert item and count, where a count of 0 means empty.
 */
package com.example.inventorypresets.ui;

import static net.minecraft.world.inventory.AbstractContainerMenu.getQuickcraftMask;
import static org.junit.jupiter.api.Assertions.*;

import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.google.gson.JsonParser;
import java.util.EnumSet;
import java.util.Map;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Menu slots: preset 0-40 (main, hotbar 27-35, armor 36-39, off-hand 40), catalog cells from 41. */
class PresetMenuTest {
    /**
     * This is the first catalog cell, right after the 41 preset slots.
     */
    static final int CELL = 41;
    final LocalPlayer player = new LocalPlayer();
    /**
     * Created with no preset and no registry; the tests rely on every slot starting empty.
     */
    final PresetMenu menu = PresetMenu.create(null, player, null);

    void click(int slot, int button, ContainerInput input) {
        menu.clicked(slot, button, input, player);
    }

    void cell(int i, Item item) {
        menu.catalogContainer.setItem(i, new ItemStack(item));
    }

    void put(int slot, Item item, int n) {
        menu.getSlot(slot).set(new ItemStack(item, n));
    }

    static void is(ItemStack s, Item item, int n) {
        // A count of 0 accepts any empty stack whatever the item, which is why the empty checks
        // pass Items.AIR.
        assertTrue(n == 0 ? s.isEmpty() : s.is(item) && s.getCount() == n, "expected " + n + " " + item + ", got " + s);
    }

    void slot(int i, Item item, int n) {
        is(menu.getSlot(i).getItem(), item, n);
    }

    void carried(Item item, int n) {
        is(menu.getCarried(), item, n);
    }

    @Test
    void catalogCellWithEmptyCursorGivesAFullOrHalfStack() {
        cell(0, Items.ENDER_PEARL);
        cell(1, Items.DIAMOND_SWORD);
        // With an empty cursor, the left button gives a full stack of the cell's item (16 pearls)
        // and the right button half of it (8). A sword's stack of 1 stays 1 on the right button.
        click(CELL, 0, ContainerInput.PICKUP);
        carried(Items.ENDER_PEARL, 16);
        menu.setCarried(ItemStack.EMPTY);
        click(CELL, 1, ContainerInput.PICKUP);
        carried(Items.ENDER_PEARL, 8);
        menu.setCarried(ItemStack.EMPTY);
        click(CELL + 1, 1, ContainerInput.PICKUP);
        carried(Items.DIAMOND_SWORD, 1);
        slot(CELL, Items.ENDER_PEARL, 1);
    }

    @Test
    void catalogCellWithACursorStackAddsOrRemovesOne() {
        cell(0, Items.ENDER_PEARL);
        menu.setCarried(new ItemStack(Items.ENDER_PEARL, 15));
        // A left click with a matching cursor adds one: 15 becomes 16, and the second click leaves
        // it at the 16 cap.
        click(CELL, 0, ContainerInput.PICKUP);
        click(CELL, 0, ContainerInput.PICKUP);
        carried(Items.ENDER_PEARL, 16);
        // The right button takes one off the cursor whatever the cell holds, even stone over a
        // pearl cell. At zero the cursor becomes the EMPTY constant itself.
        click(CELL, 1, ContainerInput.PICKUP);
        carried(Items.ENDER_PEARL, 15);
        menu.setCarried(new ItemStack(Items.STONE, 2));
        click(CELL, 1, ContainerInput.PICKUP);
        carried(Items.STONE, 1);
        click(CELL, 1, ContainerInput.PICKUP);
        assertSame(ItemStack.EMPTY, menu.getCarried());
        menu.setCarried(new ItemStack(Items.STONE, 5));
        // A left click with a different item clears the cursor rather than swapping it into the
        // cell.
        click(CELL, 0, ContainerInput.PICKUP);
        assertTrue(menu.getCarried().isEmpty());
        slot(CELL, Items.ENDER_PEARL, 1);
    }

    @Test
    void shiftClickOnACatalogCellCopiesOneFullStack() {
        cell(0, Items.ENDER_PEARL);
        put(0, Items.ENDER_PEARL, 10);
        // One full stack of 16 is added: 6 top up slot 0 from 10 to 16, and the other 10 go into
        // slot 1.
        click(CELL, 0, ContainerInput.QUICK_MOVE);
        slot(0, Items.ENDER_PEARL, 16);
        slot(1, Items.ENDER_PEARL, 10);
        slot(2, Items.AIR, 0);
        slot(CELL, Items.ENDER_PEARL, 1);
    }

    @Test
    void numberKeyOnACatalogCellPutsAStackCappedAtTheItemsMax() {
        cell(0, Items.ENDER_PEARL);
        cell(1, Items.STONE);
        // For SWAP the button is the hotbar index, so 2 lands in slot 27+2, while 40 targets the
        // off-hand. Each gets the item's max stack, 16 pearls or 64 stone.
        click(CELL, 2, ContainerInput.SWAP);
        click(CELL + 1, 40, ContainerInput.SWAP);
        slot(27 + 2, Items.ENDER_PEARL, 16);
        slot(40, Items.STONE, 64);
        slot(CELL, Items.ENDER_PEARL, 1);
    }

    @Test
    void dragSplitsTheCursorEvenlyAndSkipsCatalogCells() {
        cell(0, Items.STONE);
        menu.setCarried(new ItemStack(Items.STONE, 64));
        // A drag runs in three QUICK_CRAFT stages: start (0) at slot -999, one add (1) per slot,
        // and end (2) at -999, with type 0 splitting evenly. 64 over the three preset slots gives
        // 21 each with 1 left on the cursor, and the catalog cell in the path is not counted.
        click(-999, getQuickcraftMask(0, 0), ContainerInput.QUICK_CRAFT);
        for (int s : new int[] {0, CELL, 1, 2}) {
            click(s, getQuickcraftMask(1, 0), ContainerInput.QUICK_CRAFT);
        }
        click(-999, getQuickcraftMask(2, 0), ContainerInput.QUICK_CRAFT);
        for (int s = 0; s < 3; s++) {
            slot(s, Items.STONE, 21);
        }
        carried(Items.STONE, 1);
        slot(CELL, Items.STONE, 1);
    }

    @Test
    void dragOverOneSlotActsAsAPlainClick() {
        menu.setCarried(new ItemStack(Items.STONE, 64));
        click(-999, getQuickcraftMask(0, 0), ContainerInput.QUICK_CRAFT);
        // Ending a drag that covered a single slot places the whole cursor there, as a plain left
        // click would.
        click(5, getQuickcraftMask(1, 0), ContainerInput.QUICK_CRAFT);
        click(-999, getQuickcraftMask(2, 0), ContainerInput.QUICK_CRAFT);
        slot(5, Items.STONE, 64);
        assertTrue(menu.getCarried().isEmpty());
    }

    @Test
    void doubleClickCollectsPartialStacksFirstAndNeverFromTheCatalog() {
        cell(0, Items.STONE);
        put(0, Items.STONE, 64);
        put(1, Items.STONE, 20);
        menu.setCarried(new ItemStack(Items.STONE, 10));
        // A double click fills the 10 on the cursor up to 64. It takes the partial 20 from slot 1
        // first, then 34 from the full 64 in slot 0, leaving 30, and takes nothing from the
        // catalog cell.
        click(5, 0, ContainerInput.PICKUP_ALL);
        carried(Items.STONE, 64);
        slot(0, Items.STONE, 30);
        slot(1, Items.AIR, 0);
        slot(CELL, Items.STONE, 1);
    }

    @Test
    void enchantInputTakesOneItemAndLeavesTheRestOnTheCursor() {
        menu.setCarried(new ItemStack(Items.BOOK, 64));
        // The enchant input slot comes right after the catalog cells and takes a single book,
        // leaving 63 on the cursor.
        click(CELL + PresetMenu.CATALOG_CELLS, 0, ContainerInput.PICKUP);
        slot(CELL + PresetMenu.CATALOG_CELLS, Items.BOOK, 1);
        carried(Items.BOOK, 63);
    }

    @Test
    void createSkipsAStoredStackThatNoLongerParses() {
        Preset p = new Preset("p", "P", 0, 0, EnumSet.of(SlotGroup.MAIN), Map.of(
                new SlotKey(SlotGroup.MAIN, 0), StoredStack.of(JsonParser.parseString("{id:'minecraft:removed',count:2}")),
                new SlotKey(SlotGroup.MAIN, 1), StoredStack.of(JsonParser.parseString("{id:'minecraft:stone',count:3}"))));
        // The stored stack whose id no longer parses leaves slot 0 empty instead of failing
        // creation, and slot 1 still loads.
        PresetMenu m = PresetMenu.create(p, player, new RegistryAccess());
        assertTrue(m.getSlot(0).getItem().isEmpty());
        is(m.getSlot(1).getItem(), Items.STONE, 3);
    }
}
