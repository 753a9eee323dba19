// Stand-in for the game's menu: its slots, the stack carried on the cursor, the game's
// stack-moving and drag (quick-craft) rules, and plain clicks (PICKUP with the left and right
// button, THROW). Thrown stacks leave the menu, as if dropped into the world.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** The server would be told of changed slots here; the stand-in has no server. */
    public void broadcastChanges() {
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public boolean canDragTo(Slot slot) {
        return true;
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    /** Merges into matching stacks first, then fills empty slots that take the stack. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            boolean merge = pass == 0;
            if (merge && !stack.isStackable()) {
                continue;
            }
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack there = slot.getItem();
                if (merge && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(there) - there.getCount());
                    if (n > 0) {
                        there.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (!merge && there.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }

    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        if (clickType == ContainerInput.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            return;
        }
        // Shift-clicks, number keys, clone, drag and double-click do nothing here, unlike the
        // game's menu.
        if (clickType != ContainerInput.PICKUP || button != 0 && button != 1) {
            return;
        }
        // Clicks outside the window discard the carried stack (left) or one item (right), where
        // the game drops them into the world.
        if (slotId == -999) {
            if (button == 0) {
                carried = ItemStack.EMPTY;
            } else {
                carried.shrink(1);
            }
            return;
        }
        if (slotId < 0) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack clicked = slot.getItem();
        if (clicked.isEmpty()) {
            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int take = button == 0 ? clicked.getCount() : (clicked.getCount() + 1) / 2;
                slot.tryRemove(take, Integer.MAX_VALUE, player).ifPresent(stack -> {
                    carried = stack;
                    slot.onTake(player, stack);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(clicked, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack held = carried;
                    carried = clicked;
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(clicked, carried)) {
                slot.tryRemove(clicked.getCount(), carried.getMaxStackSize() - carried.getCount(), player)
                        .ifPresent(stack -> carried.grow(stack.getCount()));
            }
        }
        slot.setChanged();
    }

    /** Called when the screen showing this menu closes. */
    public void removed(Player player) {
    }

    public static boolean canItemQuickReplace(Slot slot, ItemStack stack, boolean stackSizeMatters) {
        if (slot == null || !slot.hasItem()) {
            return true;
        }
        return ItemStack.isSameItemSameComponents(stack, slot.getItem())
                && slot.getItem().getCount() + (stackSizeMatters ? 0 : stack.getCount()) <= stack.getMaxStackSize();
    }

    /** Type 0 splits the stack evenly, 1 places one each, 2 (creative) a full stack each. */
    public static int getQuickCraftPlaceCount(int slotCount, int type, ItemStack stack) {
        return switch (type) {
            case 0 -> stack.getCount() / Math.max(1, slotCount);
            case 1 -> 1;
            default -> stack.getMaxStackSize();
        };
    }

    public static int getQuickcraftHeader(int mask) {
        return mask & 3;
    }

    public static int getQuickcraftType(int mask) {
        return mask >> 2 & 3;
    }

    public static int getQuickcraftMask(int header, int type) {
        return header & 3 | (type & 3) << 2;
    }

    public static boolean isValidQuickcraftType(int type, Player player) {
        return type == 0 || type == 1 || type == 2 && player.hasInfiniteMaterials();
    }
}
