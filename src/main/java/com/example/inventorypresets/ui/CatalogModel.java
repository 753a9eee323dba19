package com.example.inventorypresets.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

/**
 * The creative-catalog state behind the preset menu's panel: the tab list, the active tab and
 * its item list, the tab/search refresh rules, and the catalog scroll math.
 */
final class CatalogModel {

    private final List<CreativeModeTab> tabs = new ArrayList<>();
    private CreativeModeTab selectedTab;
    private List<ItemStack> items = new ArrayList<>();
    /** Vertical scrollbar position, 0 = top, 1 = bottom. */
    float scrollOffs = 0.0F;
    private boolean built = false;

    /** One-time build of the catalog against the live registries. */
    void ensureBuilt(HolderLookup.Provider registries, FeatureFlagSet features) {
        // The flag is set before any work, so a first call with null registries or features still
        // counts as built and no later call rebuilds.
        if (this.built) return;
        this.built = true;
        if (registries != null && features != null) {
            // Rebuild the tab contents, then feed the search tab's items into the client's
            // creative search trees so name and tag searches work.
            CreativeModeTabs.tryRebuildTabContents(features, false, registries);
            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            if (connection != null) {
                List<ItemStack> searchableItems = List.copyOf(CreativeModeTabs.searchTab().getDisplayItems());
                connection.searchTrees().updateCreativeTooltips(registries, searchableItems);
                connection.searchTrees().updateCreativeTags(searchableItems);
            }
        }
        this.tabs.clear();
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            // Only category and search tabs appear; every other tab type is left out.
            if (tab.shouldDisplay()
                    && (tab.getType() == CreativeModeTab.Type.CATEGORY || tab.getType() == CreativeModeTab.Type.SEARCH)) {
                this.tabs.add(tab);
            }
        }
        CreativeModeTab def = CreativeModeTabs.getDefaultTab();
        // Falls back to the first listed tab when the default is not shown, and to null when no
        // tab qualifies.
        this.selectedTab = this.tabs.contains(def) ? def : (this.tabs.isEmpty() ? null : this.tabs.get(0));
        this.refresh("");
    }

    List<CreativeModeTab> tabs() {
        return this.tabs;
    }

    CreativeModeTab selectedTab() {
        return this.selectedTab;
    }

    /** Whether the selected tab is vanilla's searchable tab (the one that takes a text query). */
    boolean isSearchTab() {
        return this.selectedTab != null && this.selectedTab.getType() == CreativeModeTab.Type.SEARCH;
    }

    /** Switch to {@code tab} and rebuild its list; {@code currentQuery} is searched only on the
     *  search tab. No-op if the tab is null or already selected. */
    void selectTab(CreativeModeTab tab, String currentQuery) {
        if (tab == null || tab == this.selectedTab) return;
        this.selectedTab = tab;
        // Only the search tab takes the query; any other tab shows its full list.
        this.refresh(this.isSearchTab() ? currentQuery : "");
    }

    /** Rebuild the catalog item list — the searched search-tab result, or the selected tab's
     *  full display list. Resets the scroll offset. */
    void refresh(String query) {
        // The scroll resets on every path, including the no-tab one.
        this.scrollOffs = 0.0F;
        if (this.selectedTab == null) {
            this.items = new ArrayList<>();
            return;
        }
        // A null query counts as empty, and surrounding spaces are ignored.
        String q = query == null ? "" : query.trim();
        if (this.isSearchTab() && !q.isEmpty()) {
            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            if (connection != null) {
                // A leading '#' selects the tag tree with the '#' stripped. Both queries are
                // lower-cased with Locale.ROOT so matching does not depend on the default locale.
                if (q.startsWith("#")) {
                    this.items = new ArrayList<>(
                            connection.searchTrees().creativeTagSearch().search(q.substring(1).toLowerCase(Locale.ROOT)));
                } else {
                    this.items = new ArrayList<>(
                            connection.searchTrees().creativeNameSearch().search(q.toLowerCase(Locale.ROOT)));
                }
                // Returns only with a connection; without one the search tab falls through to its
                // full display list.
                return;
            }
        }
        this.items = new ArrayList<>(this.selectedTab.getDisplayItems());
    }

    int itemCount() {
        return this.items.size();
    }

    /** Stamp the visible five-row window of the item list into {@code catalog}, offset by the
     *  scroll position, with empty slots where the list runs out. */
    void windowInto(SimpleContainer catalog) {
        int scrollableRows = scrollableRows(this.items.size());
        int row0 = rowIndex(this.scrollOffs, scrollableRows);
        for (int row = 0; row < PresetMenu.CATALOG_ROWS; row++) {
            for (int col = 0; col < PresetMenu.CATALOG_COLS; col++) {
                int catIdx = col + row * PresetMenu.CATALOG_COLS;
                // Example: 100 items give 12 rows, 7 scrollable; at offset 0.5 row0 is (int)(3.5 +
                // 0.5) = 4, so slot 0 shows item 36.
                int itemIdx = (row + row0) * PresetMenu.CATALOG_COLS + col;
                catalog.setItem(catIdx, itemIdx >= 0 && itemIdx < this.items.size()
                        ? this.items.get(itemIdx) : ItemStack.EMPTY);
            }
        }
    }

    /** Whether the scrollbar is live: there is more than one screenful of the active tab AND
     *  the active tab itself allows scrolling. */
    boolean canScroll() {
        // A null tab does not block scrolling; only the item count decides then.
        return canScroll(this.items.size()) && (this.selectedTab == null || this.selectedTab.canScroll());
    }

    // ------------------------------------------------------------------ pure helpers

    /** Number of scrollable rows in a list of {@code itemCount} items. */
    static int scrollableRows(int itemCount) {
        // Example: 100 items fill ceil(100 / 9) = 12 rows, minus the 5 visible = 7; 45 or fewer
        // items give 0.
        return Math.max(0, ceilDiv(itemCount, PresetMenu.CATALOG_COLS) - PresetMenu.CATALOG_ROWS);
    }

    /** First visible row for a scroll offset, rounded to the nearest row. */
    static int rowIndex(float scrollOffs, int scrollableRows) {
        // Adding 0.5 before truncating rounds to the nearest row for non-negative values; the max
        // keeps the result from going below 0.
        return Math.max((int) (scrollOffs * scrollableRows + 0.5F), 0);
    }

    /** The scrollbar is live only with more than one screenful of items. */
    static boolean canScroll(int itemCount) {
        // 45 is one screenful: five rows of nine.
        return itemCount > PresetMenu.CATALOG_CELLS;
    }

    /** New scroll offset after one wheel notch, clamped to {@code [0, 1]}; {@code scrollableRows}
     *  turns the whole-row step into the 0..1 scroll range. */
    static float scrollAfterWheel(float scrollOffs, double scrollY, int scrollableRows) {
        // With nothing to scroll, stay at the top and avoid dividing by zero.
        if (scrollableRows <= 0) return 0.0F;
        // One notch moves one row: with 7 scrollable rows, scrollY = 1 (wheel up) lowers the
        // offset by 1/7.
        return clamp01((float) (scrollOffs - scrollY / scrollableRows));
    }

    /** New scroll offset while dragging the scrollbar thumb: the cursor's position along the
     *  rail with the thumb centered on it, clamped to {@code [0, 1]}. */
    static float scrollFromDrag(double mouseY, int railTop, int railHeight, int scrollerHeight) {
        // Example: railTop 18, railHeight 112, scrollerHeight 15, mouseY 73 gives (73 - 18 - 7.5)
        // / 97 ≈ 0.49.
        return clamp01((float) ((mouseY - railTop - scrollerHeight / 2.0D)
                / (railHeight - scrollerHeight)));
    }

    private static int ceilDiv(int dividend, int divisor) {
        // Valid only for non-negative counts; for example 0 items give 0 rows and 10 give 2.
        return (dividend + divisor - 1) / divisor;
    }

    private static float clamp01(float value) {
        return value < 0.0F ? 0.0F : (value > 1.0F ? 1.0F : value);
    }
}
