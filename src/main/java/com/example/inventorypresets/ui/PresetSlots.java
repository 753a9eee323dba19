package com.example.inventorypresets.ui;

import java.util.function.BooleanSupplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The {@link PresetMenu}'s own slot kinds. Catalog and book cells are phantom: nothing is
 * placed into them, and book cells cannot be taken from either.
 */
public final class PresetSlots {
    private PresetSlots() {
    }

    /** A preset armor cell: one item, only for its equipment slot, with a ghost icon. */
    public static class ArmorSlot extends Slot {
        private final Player owner;
        private final EquipmentSlot equipmentSlot;
        private final Identifier emptyIcon;

        public ArmorSlot(SimpleContainer container, int slot, int x, int y, Player owner,
                         EquipmentSlot equipmentSlot, Identifier emptyIcon) {
            super(container, slot, x, y);
            this.owner = owner;
            this.equipmentSlot = equipmentSlot;
            this.emptyIcon = emptyIcon;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return owner.getEquipmentSlotForItem(stack) == equipmentSlot;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public Identifier getNoItemIcon() {
            return emptyIcon;
        }
    }

    /** The preset off-hand cell, showing the shield ghost icon. */
    public static class OffhandSlot extends Slot {
        public OffhandSlot(SimpleContainer container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public Identifier getNoItemIcon() {
            return InventoryMenu.EMPTY_ARMOR_SLOT_SHIELD;
        }
    }

    /** A slot shown only while its supplier says so. */
    private static class GatedSlot extends Slot {
        private final BooleanSupplier active;

        GatedSlot(SimpleContainer container, int slot, int x, int y, BooleanSupplier active) {
            super(container, slot, x, y);
            this.active = active;
        }

        @Override
        public boolean isActive() {
            return active.getAsBoolean();
        }
    }

    /** A catalog cell. Stays pickable so the menu's shift-click copy path runs. */
    public static class CatalogSlot extends GatedSlot {
        public CatalogSlot(SimpleContainer container, int slot, int x, int y, BooleanSupplier active) {
            super(container, slot, x, y, active);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }

    /** The enchant tab's input slot: one item. */
    public static class EnchantInputSlot extends GatedSlot {
        public EnchantInputSlot(SimpleContainer container, int slot, int x, int y, BooleanSupplier active) {
            super(container, slot, x, y, active);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    /** An enchant tab book cell. */
    public static class EnchantBookSlot extends GatedSlot {
        public EnchantBookSlot(SimpleContainer container, int slot, int x, int y, BooleanSupplier active) {
            super(container, slot, x, y, active);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
