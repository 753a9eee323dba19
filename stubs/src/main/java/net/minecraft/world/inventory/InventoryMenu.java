// Stand-in for the survival inventory menu, 46 slots in the game's order: 0 crafting result,
// 1-4 crafting grid, 5-8 armor head..feet (each takes only its own armor, one item),
// 9-35 main, 36-44 hotbar, 45 off-hand.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class InventoryMenu extends AbstractContainerMenu {
    public static final Identifier EMPTY_ARMOR_SLOT_HELMET = Identifier.withDefaultNamespace("container/slot/helmet");
    public static final Identifier EMPTY_ARMOR_SLOT_CHESTPLATE = Identifier.withDefaultNamespace("container/slot/chestplate");
    public static final Identifier EMPTY_ARMOR_SLOT_LEGGINGS = Identifier.withDefaultNamespace("container/slot/leggings");
    public static final Identifier EMPTY_ARMOR_SLOT_BOOTS = Identifier.withDefaultNamespace("container/slot/boots");
    public static final Identifier EMPTY_ARMOR_SLOT_SHIELD = Identifier.withDefaultNamespace("container/slot/shield");

    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public InventoryMenu(Inventory inventory, Player owner) {
        super(null, 0);
        SimpleContainer crafting = new SimpleContainer(5);
        // Nothing ever fills the result slot, since the grid crafts nothing here, unlike the
        // game's.
        addSlot(new Slot(crafting, 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(crafting, 1 + i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            EquipmentSlot worn = ARMOR[i];
            // Unlike the game's armor slots, these let Curse of Binding items be taken off and
            // show no empty-slot icon.
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return owner.getEquipmentSlotForItem(stack) == worn;
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        for (int i = 0; i < 27; i++) {
            addSlot(new Slot(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inventory, i, 8 + i * 18, 142));
        }
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Shift-clicks are not played by the stand-in's own menu. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /** The carried stack goes back into the main inventory and hotbar, as the server does. */
    @Override
    public void removed(Player player) {
        // Whatever does not fit is lost, where the game drops it; items in the crafting grid are
        // not returned.
        moveItemStackTo(getCarried(), 9, 45, false);
        setCarried(ItemStack.EMPTY);
    }
}
