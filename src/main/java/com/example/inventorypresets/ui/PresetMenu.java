package com.example.inventorypresets.ui;

import com.example.inventorypresets.InventoryPresets;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.example.inventorypresets.persistence.PresetCodec;
import com.example.inventorypresets.persistence.PresetParseException;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Container for the preset editor. Holds:
 * <ul>
 *   <li><b>Preset slots:</b> 27 main + 9 hotbar + 4 armor + 1 offhand.</li>
 *   <li><b>Catalog:</b> 45 phantom cells (5×9), click-to-pick.</li>
 *   <li><b>Enchantment tab (gated on enchantMode):</b> one input slot and a 27-slot (3×9)
 *       book grid.</li>
 * </ul>
 *
 * <p>All click handling runs through {@link #clicked}, which catches any runtime exception,
 * logs it and resets the drag state.</p>
 */
public final class PresetMenu extends AbstractContainerMenu {

    // ---- preset area slot indices ----
    private static final int PRESET_SLOTS = 41;
    /**
     * The preset container layout is 0..26 main, 27..35 hotbar, 36..39 armor and 40 offhand.
     * containerIndex and keyForContainerIndex must agree with these bounds.
     */
    private static final int MAIN_END = 27;     // 0..26 main inventory
    private static final int HOTBAR_END = 36;   // 27..35 hotbar
    private static final int ARMOR_END = 40;    // 36..39 armor, 40 offhand

    /**
     * The preset slots are added to the menu first. Because of that, menu slot index 0..40 equals
     * the index in this container, and every moveItemStackTo(…, 0, PRESET_SLOTS, …) range depends
     * on it.
     */
    private final SimpleContainer presetContainer = new SimpleContainer(PRESET_SLOTS);

    // ---- catalog ----
    static final int CATALOG_COLS = 9;
    static final int CATALOG_ROWS = 5;
    static final int CATALOG_CELLS = CATALOG_COLS * CATALOG_ROWS;   // 45
    /** Catalog grid origin, shared with PresetEditScreen. */
    static final int CATALOG_X = 184;
    static final int CATALOG_Y = 15;
    /**
     * Catalog cells come next and take menu slots 41..85. The enchant input is slot 86 and the
     * book cells are 87..113.
     */
    final SimpleContainer catalogContainer = new SimpleContainer(CATALOG_CELLS);

    // ---- enchantment mode ----
    /** Enchant-mode book grid: 3 rows of 9 cells. */
    static final int ENCHANT_BOOK_ROWS = 3;
    static final int ENCHANT_BOOK_CELLS = ENCHANT_BOOK_ROWS * 9;  // 27
    /** Position of the input slot and the book grid, shared with PresetEditScreen for layout. */
    static final int ENCHANT_INPUT_X = 273;
    static final int ENCHANT_INPUT_Y = 34;
    static final int ENCHANT_BOOKS_Y = 69;
    final SimpleContainer enchantInputContainer = new SimpleContainer(1);
    final SimpleContainer enchantBookContainer = new SimpleContainer(ENCHANT_BOOK_CELLS);
    private boolean enchantMode;

    /**
     * The nine preset hotbar cells, indexable 0-8 (the number-key button). They serve as
     * targets for number-key swaps.
     */
    private final Slot[] presetHotbar = new Slot[9];
    private Slot presetOffhand;

    boolean enchantMode() {
        return enchantMode;
    }

    void setEnchantMode(boolean on) {
        this.enchantMode = on;
        // clear any leftover catalog cells when entering enchant mode
        if (on) catalogContainer.clearContent();
    }

    /** The stack in the enchant input slot, or {@link ItemStack#EMPTY}. */
    ItemStack enchantInput() {
        return enchantInputContainer.getItem(0);
    }

    /** Builds the menu and fills the preset area from {@code preset}. */
    public static PresetMenu create(Preset preset, Player player, HolderLookup.Provider registries) {
        PresetMenu menu = new PresetMenu(player);
        // A missing preset or registry still returns a fully built menu with an empty preset area.
        if (preset == null || registries == null) return menu;
        for (SlotGroup group : SlotGroup.values()) {
            // Cells of uncaptured groups stay empty even if the preset holds entries for them.
            if (!preset.capturedGroups().contains(group)) continue;
            for (int i = 0; i < group.size(); i++) {
                SlotKey key = new SlotKey(group, i);
                StoredStack stored = preset.slot(key);
                if (stored == null || stored.isEmpty()) continue;
                // A stack that fails to decode is logged and skipped, and the other stacks still
                // load.
                try {
                    menu.presetContainer.setItem(containerIndex(group, i), PresetCodec.decode(stored.data(), registries));
                } catch (PresetParseException e) {
                    InventoryPresets.LOGGER.warn("Editor: could not load a stored stack ({})", e.getMessage());
                }
            }
        }
        return menu;
    }

    private PresetMenu(Player player) {
        // no menu type
        super(null, 0);

        // preset: main 3×9
        for (int i = 0; i < MAIN_END; i++) {
            // The slots form a 3×9 grid at 18 px pitch. For example, i = 10 sits at x = 8 + 1*18 =
            // 26 and y = 84 + 1*18 = 102.
            addSlot(new Slot(presetContainer, i, 8 + (i % 9) * 18, 84 + (i / 9) * 18));
        }
        // preset: hotbar (also number-key swap targets)
        for (int i = 0; i < 9; i++) {
            presetHotbar[i] = addSlot(new Slot(presetContainer, MAIN_END + i, 8 + i * 18, 142));
        }
        // preset: armor — head, chest, legs, feet (top→bottom) with ghost icons
        EquipmentSlot[] eq = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        Identifier[] icons = {
            InventoryMenu.EMPTY_ARMOR_SLOT_HELMET, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE,
            InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS
        };
        for (int i = 0; i < 4; i++) {
            // The head, chest, legs, feet order must match ARMOR index 0..3, which
            // keyForContainerIndex maps from 36..39.
            addSlot(new PresetSlots.ArmorSlot(presetContainer, HOTBAR_END + i, 8, 8 + i * 18, player, eq[i], icons[i]));
        }
        // preset: offhand
        presetOffhand = addSlot(new PresetSlots.OffhandSlot(presetContainer, ARMOR_END, 77, 62));

        // catalog cells — only active outside enchant mode
        for (int r = 0; r < CATALOG_ROWS; r++) {
            for (int c = 0; c < CATALOG_COLS; c++) {
                // The lambda reads enchantMode on each call, so toggling the mode takes effect
                // without rebuilding the slots.
                addSlot(new PresetSlots.CatalogSlot(catalogContainer, r * CATALOG_COLS + c,
                        193 + c * 18, 33 + r * 18, () -> !enchantMode));
            }
        }

        // enchant mode: 1 input slot + 3 rows of 9 book cells — only active in enchant mode
        addSlot(new PresetSlots.EnchantInputSlot(enchantInputContainer, 0,
                ENCHANT_INPUT_X, ENCHANT_INPUT_Y, () -> enchantMode));
        for (int r = 0; r < ENCHANT_BOOK_ROWS; r++) {
            for (int c = 0; c < 9; c++) {
                addSlot(new PresetSlots.EnchantBookSlot(enchantBookContainer, r * 9 + c,
                        193 + c * 18, ENCHANT_BOOKS_Y + r * 18, () -> enchantMode));
            }
        }
    }

    /** Maps a flat preset-container index back to its {@link SlotKey}. */
    static SlotKey keyForContainerIndex(int idx) {
        // Only 0..40 are meaningful. Any index of 40 or above yields the offhand key.
        if (idx < MAIN_END) return new SlotKey(SlotGroup.MAIN, idx);
        if (idx < HOTBAR_END) return new SlotKey(SlotGroup.HOTBAR, idx - MAIN_END);
        if (idx < ARMOR_END) return new SlotKey(SlotGroup.ARMOR, idx - HOTBAR_END);
        return new SlotKey(SlotGroup.OFFHAND, 0);
    }

    private static int containerIndex(SlotGroup group, int indexInGroup) {
        return switch (group) {
            case MAIN -> indexInGroup;
            case HOTBAR -> MAIN_END + indexInGroup;
            case ARMOR -> HOTBAR_END + indexInGroup;
            // OFFHAND has a single cell, so indexInGroup is ignored.
            case OFFHAND -> ARMOR_END;
        };
    }

    SimpleContainer presetContainer() {
        return presetContainer;
    }

    /**
     * The preset slot a number-key swap targets. Takes the raw button (0-8 = hotbar,
     * 40 = offhand); any other value resolves to null.
     */
    Slot presetSwapTarget(int button) {
        // 40 is checked first because it lies outside the hotbar array.
        if (button == 40) return presetOffhand;
        if (button < 0 || button >= presetHotbar.length) return null;
        return presetHotbar[button];
    }

    /** Moves the cursor stack and the enchant input stack into the preset area before saving. */
    void settleCursorIntoPreset() {
        ItemStack carried = getCarried();
        if (!carried.isEmpty()) {
            // The cursor is cleared even if part of the stack found no room in the preset area.
            moveItemStackTo(carried, 0, PRESET_SLOTS, false);
            setCarried(ItemStack.EMPTY);
        }
        // a stack waiting in the enchant input goes back into the preset as well
        ItemStack enchantSlot = enchantInputContainer.getItem(0);
        if (!enchantSlot.isEmpty()) {
            moveItemStackTo(enchantSlot, 0, PRESET_SLOTS, false);
            enchantInputContainer.setItem(0, ItemStack.EMPTY);
        }
    }

    /** Writes the preset-area contents back into {@code preset}. */
    void writeBackTo(Preset preset, HolderLookup.Provider registries) {
        if (preset == null || registries == null) {
            InventoryPresets.LOGGER.warn("Editor: cannot save, no world loaded");
            return;
        }
        // Groups are only ever added here. A group captured earlier stays captured even if all its
        // cells are now empty.
        EnumSet<SlotGroup> captured = preset.capturedGroups();
        // A group holding any non-empty item becomes captured.
        Map<SlotKey, StoredStack> out = new LinkedHashMap<>();
        for (int idx = 0; idx < PRESET_SLOTS; idx++) {
            SlotKey key = keyForContainerIndex(idx);
            ItemStack stack = presetContainer.getItem(idx);
            boolean has = !stack.isEmpty();
            if (has) captured.add(key.group());
            // Empty cells are stored as StoredStack.empty() so a captured group records which of
            // its slots are empty.
            out.put(key, has ? StoredStack.of(PresetCodec.encode(stack, registries)) : StoredStack.empty());
        }
        // Captured groups keep their empty slots too; uncaptured groups are dropped.
        out.keySet().removeIf(k -> !captured.contains(k.group()));
        preset.setCapturedGroups(captured);
        // The slot map is replaced as a whole, so no entry from the previous contents survives.
        preset.slots().clear();
        preset.slots().putAll(out);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public boolean canDragTo(Slot slot) {
        // Drags never deposit into the catalog or enchant-book grids.
        return !(slot instanceof PresetSlots.CatalogSlot) && !(slot instanceof PresetSlots.EnchantBookSlot);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collect never pulls from the catalog or enchant-book grids.
        return !(slot instanceof PresetSlots.CatalogSlot) && !(slot instanceof PresetSlots.EnchantBookSlot);
    }

    /**
     * Shift-click. Virtual-grid slots are never consumed: catalog cells copy a full stack into
     * the preset, book cells do nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // An out-of-range index throws. On the clicked path the exception is logged and the drag
        // state is reset.
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;

        // enchant-book slots never source a shift-click
        if (slot instanceof PresetSlots.EnchantBookSlot) return ItemStack.EMPTY;

        if (slot instanceof PresetSlots.EnchantInputSlot) {
            // shift-clicking the input moves it into the preset
            ItemStack source = slot.getItem();
            // moveItemStackTo shrinks source in place, so the slot is cleared only when everything
            // fitted.
            moveItemStackTo(source, 0, PRESET_SLOTS, false);
            if (source.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            // Returning EMPTY ends the repeat loop in the QUICK_MOVE handler after one pass.
            return ItemStack.EMPTY;
        }

        if (slot instanceof PresetSlots.CatalogSlot) {
            ItemStack source = slot.getItem();
            // The cell itself is never consumed. Returning EMPTY is what stops the repeat loop,
            // because the cell never runs out.
            ItemStack snapshot = source.copyWithCount(source.getMaxStackSize());
            moveItemStackTo(snapshot, 0, PRESET_SLOTS, false);
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        // Range ends are exclusive. Main moves into the hotbar, the hotbar moves into main, and
        // armor or offhand moves into either.
        if (index < MAIN_END) {
            moved = moveItemStackTo(stack, MAIN_END, HOTBAR_END, false);    // main → hotbar
        } else if (index < HOTBAR_END) {
            moved = moveItemStackTo(stack, 0, MAIN_END, false);             // hotbar → main
        } else {
            moved = moveItemStackTo(stack, 0, HOTBAR_END, false);           // armor/offhand → main or hotbar
        }
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // The caller repeats while this stays non-empty and the slot still holds the same item.
        return original;
    }

    /**
     * The single entry point for all clicks. Any runtime exception is logged as an error and
     * the in-progress drag state is reset.
     */
    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        try {
            doClickVirtual(slotId, button, clickType, player);
        } catch (RuntimeException e) {
            InventoryPresets.LOGGER.error(
                    "Preset editor click failed (slot={}, button={}, type={})",
                    slotId, button, clickType, e);
            resetQc();
        }
    }

    /** Our own click dispatcher. */
    private void doClickVirtual(int slotId, int button, ContainerInput clickType, Player player) {
        // Drag steps are dispatched before the in-drag check below. Otherwise every drag step
        // would abort its own drag.
        if (clickType == ContainerInput.QUICK_CRAFT) {
            quickCraft(slotId, button, player);
            return;
        }

        // any other click while a drag is in progress aborts the drag
        if (qcStatus != 0) {
            resetQc();
            return;
        }

        // PICKUP/QUICK_MOVE only with buttons 0/1, SWAP only with 0-8 or 40; anything else is a no-op
        if (clickType == ContainerInput.PICKUP || clickType == ContainerInput.QUICK_MOVE) {
            if (button != 0 && button != 1) return;
        } else if (clickType == ContainerInput.SWAP && (button < 0 || button >= 9) && button != 40) {
            return;
        }

        if (clickType == ContainerInput.SWAP) {
            Slot target = presetSwapTarget(button);
            if (target == null || slotId < 0) return;
            Slot slot = slots.get(slotId);
            // Swapping from a catalog cell copies its item and leaves the cell unchanged. The
            // count is capped by both limits, so an item with a max stack size of 16 put into a
            // slot allowing 64 gets 16.
            if (slot instanceof PresetSlots.CatalogSlot) {
                ItemStack snapshot = slot.getItem();
                if (!snapshot.isEmpty() && target.mayPlace(snapshot)) {
                    target.setByPlayer(snapshot.copyWithCount(
                            Math.min(snapshot.getMaxStackSize(), target.getMaxStackSize(snapshot))));
                }
                return;
            }
            swapWithPresetSlot(slot, target, player);
            return;
        }

        if (clickType == ContainerInput.CLONE && getCarried().isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            // Book cells cannot be cloned. Any other item is cloned as a full stack.
            if (slot instanceof PresetSlots.EnchantBookSlot) return;
            if (slot.hasItem()) {
                ItemStack stack = slot.getItem();
                setCarried(stack.copyWithCount(stack.getMaxStackSize()));
            }
            return;
        }

        if (clickType == ContainerInput.THROW && getCarried().isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (slot instanceof PresetSlots.CatalogSlot) return;   // phantom — nothing to drop
            // Button 0 takes one item and any other button takes the whole stack.
            int count = (button == 0) ? 1 : slot.getItem().getCount();
            slot.safeTake(count, Integer.MAX_VALUE, player);
            return;
        }

        if (clickType == ContainerInput.PICKUP_ALL && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack carried = getCarried();
            // This runs only with a cursor stack, and only when the clicked slot is empty or
            // cannot be picked up from.
            if (carried.isEmpty() || (slot.hasItem() && slot.mayPickup(player))) return;
            int start = (button == 0) ? 0 : slots.size() - 1;
            int step = (button == 0) ? 1 : -1;
            // Pass 0 skips full stacks so partial stacks are used up first, and pass 1 takes from
            // full ones too. For example, a cursor of 10 (max 64) with a partial 20 and a full 64
            // takes 20 and then 34, reaching 64.
            for (int pass = 0; pass < 2; pass++) {
                for (int i = start; i >= 0 && i < slots.size() && carried.getCount() < carried.getMaxStackSize(); i += step) {
                    Slot from = slots.get(i);
                    if (!from.hasItem() || !canItemQuickReplace(from, carried, true)
                            || !from.mayPickup(player) || !canTakeItemForPickAll(carried, from)) continue;
                    ItemStack stack = from.getItem();
                    if (pass == 0 && stack.getCount() == stack.getMaxStackSize()) continue;
                    ItemStack taken = from.safeTake(stack.getCount(),
                            carried.getMaxStackSize() - carried.getCount(), player);
                    carried.grow(taken.getCount());
                }
            }
            return;
        }

        if ((clickType == ContainerInput.PICKUP || clickType == ContainerInput.QUICK_MOVE) &&
                (button == 0 || button == 1)) {
            ClickAction action = (button == 0) ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            // Clicking outside the window uses this id. LMB clears the whole cursor stack and RMB
            // clears one item.
            if (slotId == -999) {
                if (getCarried().isEmpty()) return;
                if (action == ClickAction.PRIMARY) setCarried(ItemStack.EMPTY);
                else getCarried().shrink(1);
                return;
            }
            if (clickType == ContainerInput.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                // The catalog and enchant-input branches of quickMoveStack return EMPTY, so those
                // slots move once per click.
                for (ItemStack moved = quickMoveStack(player, slotId);
                     !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved);
                     moved = quickMoveStack(player, slotId)) {
                    // repeat shift-click while the same item keeps moving
                }
                return;
            }
            // other negative slot ids are ignored
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (slot instanceof PresetSlots.CatalogSlot) {
                catalogClick(slot, action);
                return;
            }
            ItemStack clicked = slot.getItem();
            ItemStack carried = getCarried();
            if (clicked.isEmpty()) {
                if (!carried.isEmpty()) {
                    // LMB places the whole cursor and RMB places one item.
                    int place = (action == ClickAction.PRIMARY) ? carried.getCount() : 1;
                    setCarried(slot.safeInsert(carried, place));
                }
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    // RMB takes half rounded up, so 5 gives 3.
                    int take = (action == ClickAction.PRIMARY) ? clicked.getCount() : (clicked.getCount() + 1) / 2;
                    Optional<ItemStack> taken = slot.tryRemove(take, Integer.MAX_VALUE, player);
                    taken.ifPresent(stack -> {
                        setCarried(stack);
                        slot.onTake(player, stack);
                    });
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(clicked, carried)) {
                        int place = (action == ClickAction.PRIMARY) ? carried.getCount() : 1;
                        setCarried(slot.safeInsert(carried, place));
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        setCarried(clicked);
                        slot.setByPlayer(carried);
                    }
                } else if (ItemStack.isSameItemSameComponents(clicked, carried)) {
                    Optional<ItemStack> taken = slot.tryRemove(clicked.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                    taken.ifPresent(stack -> {
                        carried.grow(stack.getCount());
                        slot.onTake(player, stack);
                    });
                }
            }
            slot.setChanged();
        }
    }

    /**
     * Number-key swap (0-8 hotbar, 40 offhand) between a slot and a preset slot.
     */
    private void swapWithPresetSlot(Slot slot, Slot target, Player player) {
        ItemStack targetStack = target.getItem();
        ItemStack slotStack = slot.getItem();
        if (targetStack.isEmpty() && slotStack.isEmpty()) return;
        if (targetStack.isEmpty()) {
            if (slot.mayPickup(player) && target.mayPlace(slotStack)) {
                target.setByPlayer(slotStack);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, slotStack);
            }
        } else if (slotStack.isEmpty()) {
            if (slot.mayPlace(targetStack)) {
                int max = slot.getMaxStackSize(targetStack);
                // split mutates targetStack. Only max items move into the slot and the rest stays
                // in the target; 64 into a slot allowing 1 leaves 63.
                if (targetStack.getCount() > max) {
                    slot.setByPlayer(targetStack.split(max));
                } else if (target.mayPickup(player)) {
                    target.setByPlayer(ItemStack.EMPTY);
                    slot.setByPlayer(targetStack);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(targetStack) && target.mayPickup(player) && target.mayPlace(slotStack)) {
            int max = slot.getMaxStackSize(targetStack);
            if (targetStack.getCount() > max) {
                slot.setByPlayer(targetStack.split(max));
                slot.onTake(player, slotStack);
                // The displaced slot stack is pushed into the free room in the preset area; what
                // finds no room goes onto the cursor, which a number-key swap leaves empty.
                moveItemStackTo(slotStack, 0, PRESET_SLOTS, false);
                if (!slotStack.isEmpty()) setCarried(slotStack);
            } else {
                target.setByPlayer(slotStack);
                slot.setByPlayer(targetStack);
                slot.onTake(player, slotStack);
            }
        }
    }

    /**
     * Click on a catalog cell. With an empty cursor, LMB takes a full stack and RMB half a
     * stack (at least 1). With the same item on the cursor, LMB adds one (up to the max) and
     * RMB removes one. With another item on the cursor, LMB clears it and RMB removes one.
     * Ignored in enchant mode.
     */
    private void catalogClick(Slot slot, ClickAction action) {
        // A click can still arrive with a catalog slot id while the slot is inactive.
        if (enchantMode) return;
        ItemStack cell = slot.getItem();
        ItemStack carried = getCarried();
        boolean full = action == ClickAction.PRIMARY;
        if (!carried.isEmpty() && !cell.isEmpty() && ItemStack.isSameItemSameComponents(carried, cell)) {
            if (full) {
                if (carried.getCount() < carried.getMaxStackSize()) carried.grow(1);
            } else {
                carried.shrink(1);
                // shrink(1) can leave a zero-count stack, which is replaced by EMPTY.
                if (carried.isEmpty()) setCarried(ItemStack.EMPTY);
            }
        } else if (carried.isEmpty()) {
            if (!cell.isEmpty()) {
                // RMB gives half of the max stack size, with a minimum of 1. A max of 16 gives 8,
                // and a max of 1 gives 1.
                setCarried(cell.copyWithCount(full ? cell.getMaxStackSize() : Math.max(1, cell.getMaxStackSize() / 2)));
            }
        } else {
            if (full) setCarried(ItemStack.EMPTY);
            else {
                carried.shrink(1);
                if (carried.isEmpty()) setCarried(ItemStack.EMPTY);
            }
        }
    }

    // ---- drag (quick-craft) state, driven through the static getQuickcraft* helpers.
    // Status: 0 = start, 1 = continue, 2 = end. Type 2 = clone drag. ----
    private int qcStatus = 0;
    private int qcType = 0;
    private final Set<Slot> qcSlots = new HashSet<>();

    /** Clears the in-progress drag. */
    private void resetQc() {
        qcStatus = 0;
        qcSlots.clear();
    }

    /** How many items each dragged-over slot receives for the current drag type. */
    private int placeCount(ItemStack carried) {
        return AbstractContainerMenu.getQuickCraftPlaceCount(
                this.qcSlots.size(), this.qcType, carried);
    }

    /**
     * Drag handling: start picks the drag type, continue collects slots, end distributes the
     * cursor stack over them. A single collected slot becomes a plain PICKUP click.
     */
    private void quickCraft(int slotId, int button, Player player) {
        int prev = qcStatus;
        qcStatus = AbstractContainerMenu.getQuickcraftHeader(button);
        // Only a repeated status or continue→end is accepted. Any other transition aborts the
        // drag.
        if ((prev != 1 || qcStatus != 2) && prev != qcStatus) { resetQc(); return; }
        if (getCarried().isEmpty()) { resetQc(); return; }

        if (qcStatus == 0) {
            qcType = AbstractContainerMenu.getQuickcraftType(button);
            if (AbstractContainerMenu.isValidQuickcraftType(qcType, player)) {
                // After a valid start the status jumps to 1, so the next continue step matches
                // prev.
                qcStatus = 1;
                qcSlots.clear();
            } else {
                resetQc();
            }
            return;
        }

        if (qcStatus == 1) {
            Slot slot = slots.get(slotId);
            ItemStack carried = getCarried();
            // Without a clone drag, each slot needs at least one item. A cursor of 3 can therefore
            // collect at most 3 slots.
            if (!AbstractContainerMenu.canItemQuickReplace(slot, carried, true)
                    || !slot.mayPlace(carried)
                    || (qcType != 2
                    && carried.getCount() <= qcSlots.size())
                    || !canDragTo(slot)) {
                return;
            }
            qcSlots.add(slot);
            return;
        }

        if (qcStatus == 2) {
            if (qcSlots.isEmpty()) { resetQc(); return; }
            if (qcSlots.size() == 1) {
                // a single slot collapses to a PICKUP at its index
                int single = qcSlots.iterator().next().index;
                // The drag state is reset before the recursive call, or the dispatcher would treat
                // the PICKUP as an interrupted drag. qcType becomes the button: 0 places all, 1
                // places one, and 2 is rejected by the button check.
                resetQc();
                doClickVirtual(single, qcType, ContainerInput.PICKUP, player);
                return;
            }

            // live is a copy, so getCarried() keeps its original count for the checks inside the
            // loop.
            ItemStack live = getCarried().copy();
            if (live.isEmpty()) { resetQc(); return; }
            int remaining = getCarried().getCount();
            for (Slot slot : qcSlots) {
                ItemStack carried = getCarried();
                if (slot == null || !AbstractContainerMenu.canItemQuickReplace(slot, carried, true)
                        || !slot.mayPlace(carried)
                        || (qcType != 2
                        && carried.getCount() < qcSlots.size())
                        || !canDragTo(slot)) continue;
                int onDrop = slot.hasItem() ? slot.getItem().getCount() : 0;
                int clampedOnDrop = Math.min(live.getMaxStackSize(), slot.getMaxStackSize(live));
                // The existing count is added and the total is capped at both the item and slot
                // limits. remaining drops only by what was actually added.
                int newOnDrop = Math.min(placeCount(live) + onDrop, clampedOnDrop);
                remaining -= newOnDrop - onDrop;
                slot.setByPlayer(live.copyWithCount(newOnDrop));
            }
            // The items left after distribution become the new cursor stack.
            live.setCount(remaining);
            setCarried(live);
            resetQc();
            return;
        }

        resetQc();
    }
}
