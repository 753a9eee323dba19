// Stand-in for the game's enchantment helper: an enchanted book keeps its enchantments in the
// stored-enchantments component, every other item in the enchantments component.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    private static DataComponentType<ItemEnchantments> componentType(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        ItemEnchantments enchantments = stack.get(componentType(stack));
        return enchantments == null ? ItemEnchantments.EMPTY : enchantments;
    }

    /**
     * Unlike the game's helper, which returns EMPTY without running the updater when the component
     * is absent and sets even an empty result, this stub runs the updater and removes empty
     * results.
     */
    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantmentsForCrafting(stack));
        updater.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        if (result.isEmpty()) {
            stack.remove(componentType(stack));
        } else {
            stack.set(componentType(stack), result);
        }
        return result;
    }
}
