// Stand-in for the game's creative tabs, in the game's layout: categories in both rows, the
// hotbar and search tabs at the top right, the operator tab (hidden) and the survival
// inventory at the bottom right. Contents are filled from Items.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab.Row;
import net.minecraft.world.item.CreativeModeTab.Type;

public final class CreativeModeTabs {
    private static final CreativeModeTab BUILDING_BLOCKS = category("building_blocks", "Building Blocks", Row.TOP, 0, Items.STONE_BRICKS);
    private static final CreativeModeTab SEARCH = new CreativeModeTab("search", "Search Items", Row.TOP, 6, Type.SEARCH, Items.ENDER_PEARL, false);
    private static final List<CreativeModeTab> TABS = List.of(
            BUILDING_BLOCKS,
            category("colored_blocks", "Colored Blocks", Row.TOP, 1, Items.WHITE_WOOL),
            category("natural_blocks", "Natural Blocks", Row.TOP, 2, Items.GRASS_BLOCK),
            category("functional_blocks", "Functional Blocks", Row.TOP, 3, Items.CRAFTING_TABLE),
            category("redstone_blocks", "Redstone Blocks", Row.TOP, 4, Items.REDSTONE),
            new CreativeModeTab("hotbar", "Saved Hotbars", Row.TOP, 5, Type.HOTBAR, Items.BOOK, false),
            SEARCH,
            category("tools_and_utilities", "Tools & Utilities", Row.BOTTOM, 0, Items.DIAMOND_PICKAXE),
            category("combat", "Combat", Row.BOTTOM, 1, Items.DIAMOND_SWORD),
            category("food_and_drinks", "Food & Drinks", Row.BOTTOM, 2, Items.GOLDEN_APPLE),
            category("ingredients", "Ingredients", Row.BOTTOM, 3, Items.IRON_INGOT),
            category("spawn_eggs", "Spawn Eggs", Row.BOTTOM, 4, Items.EGG),
            new CreativeModeTab("op_blocks", "Operator Utilities", Row.BOTTOM, 5, Type.CATEGORY, Items.TNT, true),
            new CreativeModeTab("inventory", "Survival Inventory", Row.BOTTOM, 6, Type.INVENTORY, Items.CHEST, false));

    private CreativeModeTabs() {
    }

    private static CreativeModeTab category(String key, String name, Row row, int column, Item icon) {
        return new CreativeModeTab(key, name, row, column, Type.CATEGORY, icon, false);
    }

    /** Fills every category from the items listed in it, and the search tab with all of them. */
    public static boolean tryRebuildTabContents(FeatureFlagSet features, boolean hasPermissions, HolderLookup.Provider registries) {
        // Ignores the feature flags, the permission flag and the registries, and rebuilds and
        // returns true on every call. The game rebuilds, and returns true, only when those
        // parameters differ from the last build, and returns false otherwise.
        SEARCH.displayItems.clear();
        for (CreativeModeTab tab : TABS) {
            if (tab.getType() != Type.CATEGORY) {
                continue;
            }
            tab.displayItems.clear();
            for (Item item : Items.all()) {
                if (tab.key().equals(item.tab())) {
                    tab.displayItems.add(new ItemStack(item));
                    SEARCH.displayItems.add(new ItemStack(item));
                }
            }
        }
        return true;
    }

    public static List<CreativeModeTab> tabs() {
        return TABS;
    }

    public static CreativeModeTab searchTab() {
        return SEARCH;
    }

    public static CreativeModeTab getDefaultTab() {
        return BUILDING_BLOCKS;
    }
}
