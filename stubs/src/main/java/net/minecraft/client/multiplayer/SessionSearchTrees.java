// Stand-in for the game's creative search trees: items found by name (or id) and by tag.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public final class SessionSearchTrees {
    /** A search over a fixed list. */
    public interface SearchTree<T> {
        List<T> search(String query);
    }

    private List<ItemStack> byName = List.of();
    private List<ItemStack> byTag = List.of();

    public void updateCreativeTooltips(HolderLookup.Provider registries, List<ItemStack> items) {
        byName = new ArrayList<>(items);
    }

    public void updateCreativeTags(List<ItemStack> items) {
        byTag = new ArrayList<>(items);
    }

    /** Items whose name or id contains the query. */
    public SearchTree<ItemStack> creativeNameSearch() {
        return query -> byName.stream().filter(stack ->
                stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query)
                        || stack.getItem().id().toString().contains(query)).toList();
    }

    /** Items with a tag whose path (or whole id) starts with the query. */
    public SearchTree<ItemStack> creativeTagSearch() {
        return query -> byTag.stream().filter(stack -> stack.getItem().tags().stream().anyMatch(tag ->
                tag.startsWith(query) || tag.substring(tag.indexOf(':') + 1).startsWith(query))).toList();
    }
}
