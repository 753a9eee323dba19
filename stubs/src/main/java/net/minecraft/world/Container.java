// Stand-in for the game's container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /**
     * A default here; the game's interface leaves removal to each container.
     */
    default ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    default int getMaxStackSize() {
        return 99;
    }

    default void setChanged() {
    }
}
