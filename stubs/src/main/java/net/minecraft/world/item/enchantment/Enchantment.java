// Stand-in for the game's enchantment: its name, max level and the item tag it applies to.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class Enchantment {
    private final Component description;
    private final int maxLevel;
    private final String supportedItems;

    public Enchantment(Component description, int maxLevel, String supportedItems) {
        this.description = description;
        this.maxLevel = maxLevel;
        this.supportedItems = supportedItems;
    }

    public Component description() {
        return description;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean canEnchant(ItemStack stack) {
        return stack.getItem().hasTag(supportedItems);
    }
}
