// Stand-in for the game's data components that the mod and the stack codec use.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Only ids here; the game's component types are registered and carry codecs.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name");
    public static final DataComponentType<ItemLore> LORE = new DataComponentType<>("minecraft:lore");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS =
            new DataComponentType<>("minecraft:stored_enchantments");

    private DataComponents() {
    }
}
