// Stand-in for the game's plain list-backed container.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Unlike the game's, this neither caps the count nor calls setChanged.
        items.set(slot, stack);
    }

    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
    }
}
