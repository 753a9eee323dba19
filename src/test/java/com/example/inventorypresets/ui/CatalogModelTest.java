/*
 * Checks CatalogModel's scroll arithmetic as pure static functions. Through the game classes it
 * also checks how the model fills a 45-cell grid from a creative tab and filters by a search
 * query. built() must run before selectTab or refresh: it creates the client and builds the model
 * from a registry and the default feature flags. tab() finds a tab by its display title and throws
 * if none matches.
 */
package com.example.inventorypresets.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CatalogModelTest {
    final CatalogModel model = new CatalogModel();

    CatalogModel built() {
        new Minecraft(); // the client whose connection holds the search trees
        model.ensureBuilt(new RegistryAccess(), FeatureFlagSet.DEFAULT);
        return model;
    }

    static CreativeModeTab tab(String title) {
        return CreativeModeTabs.tabs().stream().filter(t -> t.getDisplayName().getString().equals(title)).findFirst().orElseThrow();
    }

    @Test
    void scrollMath() {
        // The grid is 45 cells at 9 per row, so 100 items need ceil(100/9)=12 rows, 7 beyond the 5
        // visible. 45 items fit exactly and 46 spill into one extra row.
        assertEquals(7, CatalogModel.scrollableRows(100));
        assertEquals(0, CatalogModel.scrollableRows(45));
        assertEquals(1, CatalogModel.scrollableRows(46));
        // The expected values match offset times extra rows rounded to the nearest row: 0.5*7=3.5
        // gives 4, 0.07*7=0.49 gives 0 and 0.08*7=0.56 gives 1.
        assertEquals(4, CatalogModel.rowIndex(0.5f, 7));
        assertEquals(0, CatalogModel.rowIndex(0.07f, 7));
        assertEquals(1, CatalogModel.rowIndex(0.08f, 7));
        // One wheel notch moves by 1/7 of the range when there are 7 extra rows, clamped to 0..1.
        // With no extra rows the result is 0.
        assertEquals(0.5f - 1f / 7, CatalogModel.scrollAfterWheel(0.5f, 1, 7), 1e-6);
        assertEquals(0f, CatalogModel.scrollAfterWheel(0.1f, 1, 7));
        assertEquals(1f, CatalogModel.scrollAfterWheel(0.9f, -1, 7));
        assertEquals(0f, CatalogModel.scrollAfterWheel(0.5f, -1, 0));
        // Reading the arguments as mouse y, track top, track height and thumb height, the offset
        // is (73-18-15/2)/(112-15). A point far below the track clamps to 1.
        assertEquals((73 - 18 - 7.5) / 97, CatalogModel.scrollFromDrag(73, 18, 112, 15), 1e-6);
        assertEquals(1f, CatalogModel.scrollFromDrag(500, 18, 112, 15));
        assertFalse(CatalogModel.canScroll(45));
        assertTrue(CatalogModel.canScroll(46));
    }

    @Test
    void windowShowsTheRowsAtTheScrollOffset() {
        built().selectTab(CreativeModeTabs.searchTab(), "");
        List<ItemStack> all = List.copyOf(CreativeModeTabs.searchTab().getDisplayItems());
        int extra = CatalogModel.scrollableRows(all.size());
        assertTrue(extra > 0 && model.canScroll());
        // At full offset the first shown item is index extra*9, and cells past the end of the list
        // must hold the EMPTY constant itself.
        model.scrollOffs = 1f;
        SimpleContainer grid = new SimpleContainer(45);
        model.windowInto(grid);
        for (int cell = 0; cell < 45; cell++) {
            int i = extra * 9 + cell;
            assertSame(i < all.size() ? all.get(i) : ItemStack.EMPTY, grid.getItem(cell), "cell " + cell);
        }
    }

    @Test
    void theQueryFiltersOnlyTheSearchTab() {
        // The test expects the padded, mixed-case query to match just the two pickaxes, and a
        // query starting with # to match by tag.
        built().selectTab(CreativeModeTabs.searchTab(), " PickAxe ");
        assertEquals(2, model.itemCount()); // diamond and iron pickaxe
        model.refresh("#planks");
        assertEquals(1, model.itemCount());
        CreativeModeTab combat = tab("Combat");
        // On a tab other than search, the query is ignored whether it comes with the selection or
        // through refresh, so the count stays the tab's full size.
        model.selectTab(combat, "pickaxe");
        assertEquals(combat.getDisplayItems().size(), model.itemCount());
        model.refresh("sword");
        assertEquals(combat.getDisplayItems().size(), model.itemCount());
        model.selectTab(CreativeModeTabs.searchTab(), "sword");
        assertEquals(2, model.itemCount());
        // A refresh must reset the scroll offset to 0.
        model.scrollOffs = 0.5f;
        model.refresh("");
        assertEquals(CreativeModeTabs.searchTab().getDisplayItems().size(), model.itemCount());
        assertEquals(0f, model.scrollOffs);
        // The model's tab list must leave out the saved hotbars and survival inventory tabs.
        assertFalse(model.tabs().contains(tab("Saved Hotbars")) || model.tabs().contains(tab("Survival Inventory")));
    }
}
