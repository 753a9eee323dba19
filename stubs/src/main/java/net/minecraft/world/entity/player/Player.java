// Stand-in for the game's player: inventory, inventory menu and abilities.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory, this);

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public BlockPos blockPosition() {
        return new BlockPos(0, 64, 0);
    }

    /** Where the item is worn; anything not worn goes to the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        EquipmentSlot slot = stack.getItem().equipmentSlot();
        return slot == null ? EquipmentSlot.MAINHAND : slot;
    }
}
