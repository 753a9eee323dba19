/*
 * Checks EnchantEditor's book cells through a PresetMenu in enchant mode. input() puts an item in
 * the enchant input slot, refreshes the editor and returns the listed enchantment whose holder
 * prints as minecraft:<name>. click() presses that enchantment's cell, refreshes again and reads
 * the level now on the input. The cases cover stepping a level up and down, wrapping at both ends,
 * and turning a book into an enchanted book and back.
 */
package com.example.inventorypresets.ui;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import org.junit.jupiter.api.Test;

class EnchantEditorTest {
    static final RegistryAccess REG = new RegistryAccess();
    final PresetMenu menu = PresetMenu.create(null, new LocalPlayer(), null);
    final EnchantEditor editor = new EnchantEditor(menu);

    Holder<Enchantment> input(ItemStack stack, String enchantment) {
        // Enchant mode is switched on before the item goes in, and the refresh must follow so that
        // available() reflects the new input.
        menu.setEnchantMode(true);
        menu.enchantInputContainer.setItem(0, stack);
        editor.refresh(REG);
        return editor.available().stream().filter(h -> h.toString().equals("minecraft:" + enchantment)).findFirst().orElseThrow();
    }

    /** Clicks the enchantment's book cell, then returns its level on the input item. */
    int click(Holder<Enchantment> ench, boolean primary) {
        // The cell index is the enchantment's position in the available list. A cell of 27 or
        // more, or a click the editor rejects, fails the test.
        int cell = editor.available().indexOf(ench);
        assertTrue(cell < 27 && editor.clickBook(cell, primary));
        editor.refresh(REG);
        // getEnchantmentsForCrafting reads stored enchantments on an enchanted book and normal
        // ones otherwise, so this works after a book changes type.
        return EnchantmentHelper.getEnchantmentsForCrafting(menu.enchantInput()).getLevel(ench);
    }

    @Test
    void primaryRaisesAndSecondaryLowersByOneLevel() {
        Holder<Enchantment> sharpness = input(new ItemStack(Items.DIAMOND_SWORD), "sharpness");
        assertEquals(1, click(sharpness, true));
        assertEquals(2, click(sharpness, true));
        assertEquals(1, click(sharpness, false));
        assertTrue(menu.enchantInput().is(Items.DIAMOND_SWORD));
    }

    @Test
    void levelsWrapPastTheMaximumAndBelowZero() {
        Holder<Enchantment> sharpness = input(new ItemStack(Items.DIAMOND_SWORD), "sharpness");
        // Lowering from 0 wraps to sharpness's maximum of 5, and raising past it returns to 0.
        // After that the item carries no enchantments component at all.
        assertEquals(5, click(sharpness, false));
        assertEquals(0, click(sharpness, true));
        assertNull(menu.enchantInput().get(DataComponents.ENCHANTMENTS));
    }

    @Test
    void aPlainBookBecomesAnEnchantedBookAndBack() {
        Holder<Enchantment> efficiency = input(new ItemStack(Items.BOOK), "efficiency");
        assertEquals(1, click(efficiency, true));
        assertTrue(menu.enchantInput().is(Items.ENCHANTED_BOOK));
        assertNotNull(menu.enchantInput().get(DataComponents.STORED_ENCHANTMENTS));
        // Removing the last stored enchantment must give back a plain book equal to a new one, not
        // an empty enchanted book.
        assertEquals(0, click(efficiency, false));
        assertTrue(ItemStack.matches(new ItemStack(Items.BOOK), menu.enchantInput()), menu.enchantInput().toString());
    }
}
