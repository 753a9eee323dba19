// Stand-in for the game's creative inventory tab: its place in the tab strip, its type and the
// items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class CreativeModeTab {
    public enum Row { TOP, BOTTOM }

    public enum Type { CATEGORY, INVENTORY, HOTBAR, SEARCH }

    private final String key;
    private final Component displayName;
    private final Row row;
    private final int column;
    private final Type type;
    private final Item icon;
    private final boolean hidden;
    final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(String key, String name, Row row, int column, Type type, Item icon, boolean hidden) {
        this.key = key;
        this.displayName = Component.literal(name);
        this.row = row;
        this.column = column;
        this.type = type;
        this.icon = icon;
        this.hidden = hidden;
    }

    String key() {
        return key;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Row row() {
        return row;
    }

    public int column() {
        return column;
    }

    public Type getType() {
        return type;
    }

    public ItemStack getIconItem() {
        // Builds a new stack on every call, where the game's tab creates its icon stack once and
        // returns that same stack each time.
        return new ItemStack(icon);
    }

    /** Category tabs show once they list something; the operator tab never does here. */
    public boolean shouldDisplay() {
        return !hidden && (type != Type.CATEGORY || !displayItems.isEmpty());
    }

    public boolean showTitle() {
        return type != Type.SEARCH;
    }

    public boolean canScroll() {
        return type != Type.INVENTORY;
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public boolean contains(ItemStack stack) {
        return displayItems.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack));
    }
}
