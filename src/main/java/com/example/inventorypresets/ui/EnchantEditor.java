package com.example.inventorypresets.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * The enchantment-editing state behind the preset menu's right panel: which enchantments the
 * menu's input item can take, and the scrollable grid of book "buttons" that change them.
 *
 * <p>The slots belong to the {@code PresetMenu}; this class only decides what to show and
 * applies a book click to the input item through {@link PresetMenu#enchantInput()} / the input
 * container.</p>
 */
final class EnchantEditor {

    private final PresetMenu menu;

    private List<Holder<Enchantment>> available = List.of();
    private ItemStack lastInput = ItemStack.EMPTY;
    /**
     * -1 is never a real row, so the first refresh always repaints.
     */
    private int lastRowIndex = -1;
    /**
     * Starts dirty so the first refresh fills the window.
     */
    private boolean dirty = true;

    /** Vertical scrollbar position, 0 = top, 1 = bottom. */
    float scrollOffs = 0.0F;

    EnchantEditor(PresetMenu menu) {
        this.menu = menu;
    }

    /** Currently bookable enchantments. */
    List<Holder<Enchantment>> available() {
        return this.available;
    }

    /**
     * Cheap per-frame refresh: the enchantment list recomputes only when the input item changes,
     * and the visible book window repaints only when the scroll row moves or something changed.
     */
    void refresh(HolderLookup.Provider registries) {
        ItemStack input = this.menu.enchantInput();
        if (!ItemStack.matches(input, this.lastInput)) {
            // The stored copy matters because clickBook edits a non-book input in place; comparing
            // against the same object would never notice that change.
            this.lastInput = input.copy();
            List<Holder<Enchantment>> fresh = applicable(registries, input);
            // The scroll resets only when the list itself changes, so changing a level on the same
            // item keeps the position.
            if (!fresh.equals(this.available)) {
                this.available = fresh;
                this.scrollOffs = 0.0F;
            }
            // The level shown on the books changes even when the list does not, so the window
            // always repaints.
            this.dirty = true;
        }
        int row = this.rowIndex();
        if (this.dirty || row != this.lastRowIndex) {
            this.lastRowIndex = row;
            this.dirty = false;
            windowBooks(row);
        }
    }

    /** Every enchantment that can be placed on this item — a book accepts all of them — sorted
     *  by name so the grid order is stable. */
    private static List<Holder<Enchantment>> applicable(HolderLookup.Provider registries, ItemStack input) {
        if (registries == null || input.isEmpty()) return List.of();
        // A plain or enchanted book accepts every enchantment, so the item check is skipped.
        boolean book = input.is(Items.BOOK) || input.is(Items.ENCHANTED_BOOK);
        List<Holder<Enchantment>> list = new ArrayList<>();
        registries.lookupOrThrow(Registries.ENCHANTMENT)
                .listElements()
                .filter(holder -> book || holder.value().canEnchant(input))
                .forEach(list::add);
        // The order follows the displayed names, so it depends on the client's language.
        list.sort(Comparator.comparing(holder -> holder.value().description().getString()));
        return list;
    }

    /**
     * Applies a one-level change for the clicked book to the enchantment-input item. A plain book
     * becomes an enchanted book, and an enchanted book that loses its last enchantment turns back
     * into a plain book.
     */
    boolean clickBook(int cell, boolean primary) {
        // Maps a grid cell to a list index through the scroll row. For example, row 2 and cell 10
        // give (2 + 1) * 9 + 1 = 28.
        int idx = (this.rowIndex() + cell / 9) * 9 + cell % 9;
        if (idx < 0 || idx >= this.available.size()) return false;
        ItemStack input = this.menu.enchantInput();
        if (input.isEmpty()) return false;
        Holder<Enchantment> ench = this.available.get(idx);
        // This is 0 when the item lacks the enchantment.
        int cur = EnchantmentHelper.getEnchantmentsForCrafting(input).getLevel(ench);
        int max = ench.value().getMaxLevel();
        // Primary raises and wraps to 0 past max; secondary lowers and wraps to max below 0.
        int next = primary ? (cur >= max ? 0 : cur + 1) : (cur == 0 ? max : cur - 1);
        // Only a plain book is swapped for an enchanted-book copy; any other item, including an
        // enchanted book, is edited in place.
        ItemStack result = input.is(Items.BOOK) ? input.transmuteCopy(Items.ENCHANTED_BOOK) : input;
        ResourceKey<Enchantment> key = ench.unwrapKey().orElse(null);
        EnchantmentHelper.updateEnchantments(result, enchantments -> {
            // Removal matches by registry key, so a holder without a key removes nothing.
            if (next <= 0) enchantments.removeIf(holder -> key != null && holder.is(key));
            else enchantments.set(ench, next);
        });
        if (result.is(Items.ENCHANTED_BOOK) && EnchantmentHelper.getEnchantmentsForCrafting(result).isEmpty()) {
            result = result.transmuteCopy(Items.BOOK);
        }
        this.menu.enchantInputContainer.setItem(0, result);
        this.dirty = true;  // force the window repaint on the next refresh
        return true;
    }

    /** Stamp the visible window of books from row {@code row}; cleared slots past the list end. */
    private void windowBooks(int row) {
        ItemStack input = this.menu.enchantInput();
        // 27 cells are three rows of nine.
        for (int cell = 0; cell < PresetMenu.ENCHANT_BOOK_CELLS; cell++) {
            int idx = (row + cell / 9) * 9 + cell % 9;
            this.menu.enchantBookContainer.setItem(
                    cell, idx < this.available.size() ? displayBook(this.available.get(idx), input) : ItemStack.EMPTY);
        }
    }

    /**
     * A clickable "button" for one enchantment: an enchanted book at the current level if the
     * item already has it (aqua name), otherwise a plain book (white name), with lore lines
     * describing what each click does.
     */
    private static ItemStack displayBook(Holder<Enchantment> ench, ItemStack input) {
        int cur = input.isEmpty() ? 0 : EnchantmentHelper.getEnchantmentsForCrafting(input).getLevel(ench);
        int max = ench.value().getMaxLevel();
        ItemStack book;
        if (cur > 0) {
            book = new ItemStack(Items.ENCHANTED_BOOK);
            EnchantmentHelper.updateEnchantments(book, enchantments -> enchantments.set(ench, cur));
        } else {
            book = new ItemStack(Items.BOOK);
        }
        // The name is the bare enchantment name; the level changes are in the lore lines.
        book.set(DataComponents.CUSTOM_NAME,
                ench.value().description().copy().withStyle(s -> s.withItalic(false).withColor(cur > 0 ? ChatFormatting.AQUA : ChatFormatting.WHITE)));
        book.set(DataComponents.LORE, new ItemLore(hints(cur, max)));
        return book;
    }

    /** Lore lines beneath a book's name: a single toggle/remove line for single-level
     *  enchantments, otherwise the primary-click line followed by the secondary-click line. */
    private static List<Component> hints(int cur, int max) {
        List<Component> lines = new ArrayList<>(2);
        if (max <= 1) {
            lines.add(hint(cur > 0 ? "remove" : "toggle"));
        } else if (cur == 0) {
            lines.add(hint("apply", roman(1)));
            lines.add(hint("apply_max", roman(max)));
        } else {
            // These lines follow clickBook's wrapping: primary at max removes the enchantment, and
            // secondary at level 1 removes it.
            lines.add(cur >= max ? hint("remove_left") : hint("raise", roman(cur + 1)));
            lines.add(cur == 1 ? hint("remove_right") : hint("lower", roman(cur - 1)));
        }
        return lines;
    }

    /** One gray, non-italic {@code inventory-presets.enchant.hint.*} tooltip line. */
    private static Component hint(String key, Object... args) {
        return Component.translatable("inventory-presets.enchant.hint." + key, args)
                .withStyle(s -> s.withItalic(false).withColor(ChatFormatting.GRAY));
    }

    /** Vanilla's localized level numeral (via {@code enchantment.level.N}). */
    private static Component roman(int level) {
        return Component.translatable("enchantment.level." + level);
    }

    /** Books shown by the window (books past the list end are invisible). */
    int visibleBookCount() {
        // Example: with 40 books at row 2, 40 - 18 = 22 books show; a result past the end is
        // clamped to 0.
        return Math.max(0, Math.min(PresetMenu.ENCHANT_BOOK_CELLS, this.available.size() - this.rowIndex() * 9));
    }

    /** Whether the scrollbar is live: there is more than one screenful of books. */
    boolean canScroll() {
        return this.extraRows() > 0;
    }

    /** Moves the scroll offset by one wheel notch, clamped to {@code [0, 1]}. */
    void scrollByWheel(double scrollY) {
        int extra = this.extraRows();
        // With nothing to scroll, the offset is pinned to the top.
        this.scrollOffs = extra <= 0 ? 0.0F
                : clamp01(this.scrollOffs - (float) (scrollY / extra));
    }

    private int rowIndex() {
        return Math.max(0, (int) (this.scrollOffs * this.extraRows() + 0.5F));
    }

    /** Scrollable book rows beyond the three visible: ceil(books / 9) minus 3. */
    private int extraRows() {
        // Example: 40 books fill 5 rows, so 2 rows are scrollable.
        int rows = (this.available.size() + 9 - 1) / 9;
        return Math.max(0, rows - PresetMenu.ENCHANT_BOOK_ROWS);
    }

    private static float clamp01(float value) {
        return value < 0.0F ? 0.0F : (value > 1.0F ? 1.0F : value);
    }
}
