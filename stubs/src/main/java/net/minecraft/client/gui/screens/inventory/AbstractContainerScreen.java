// Stand-in for the game's container screen: the menu's panel centred on the screen, the slot
// under the mouse, and mouse and keys turned into slot clicks: PICKUP, QUICK_MOVE with Shift,
// CLONE with the middle button in creative, PICKUP_ALL on a double click, SWAP on 1-9 and F,
// THROW on Q, and a carried stack dragged over several slots as QUICK_CRAFT start, slots, end;
// a click outside the panel is slot -999. It implements the mod's accessor in place of the
// Mixin runtime.
package net.minecraft.client.gui.screens.inventory;

import com.example.inventorypresets.mixin.client.AbstractContainerScreenAccessor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen
        implements AbstractContainerScreenAccessor {
    protected final T menu;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;
    private final Set<Slot> quickCraftSlots = new LinkedHashSet<>();
    private boolean isQuickCrafting;
    private int quickCraftingButton;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void removed() {
        // Runs even when there is no player; the game skips this call when its player is null.
        menu.removed(minecraft.player);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = slotAt(mouseX, mouseY);
        extractLabels(graphics, mouseX, mouseY);
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            List<Component> lines = getTooltipFromContainerItem(hoveredSlot.getItem());
            StringBuilder tooltip = new StringBuilder();
            // Joins the lines into one literal with " | ", where the game shows each tooltip line
            // on its own row.
            lines.forEach(line -> tooltip.append(tooltip.length() == 0 ? "" : " | ").append(line.getString()));
            graphics.setTooltipForNextFrame(font, Component.literal(tooltip.toString()), mouseX, mouseY);
        }
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Draws only the title; the game also draws the player inventory label.
        graphics.text(font, title, 8, 6, 0xFF404040, false);
    }

    /** The item's name, then its lore lines. */
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        // Only the name and lore go in here; the game's tooltip also adds other parts, such as
        // enchantments.
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            lines.addAll(lore.lines());
        }
        return lines;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput type) {
        if (slot != null) {
            slotId = slot.index;
        }
        // Runs the click on the menu directly; the game passes it to its game mode, which also
        // sends it to the server.
        menu.clicked(slotId, button, type, minecraft.player);
    }

    protected void handleSlotStateChanged(int slotId, int containerId, boolean newState) {
    }

    private Slot slotAt(double x, double y) {
        for (Slot slot : menu.slots) {
            double sx = x - leftPos - slot.x;
            double sy = y - topPos - slot.y;
            if (slot.isActive() && sx >= -1 && sy >= -1 && sx < 17 && sy < 17) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        Slot slot = slotAt(event.x(), event.y());
        boolean outside = event.x() < leftPos || event.y() < topPos
                || event.x() >= leftPos + imageWidth || event.y() >= topPos + imageHeight;
        int slotId = slot != null ? slot.index : outside ? -999 : -1;
        int button = event.button();
        boolean carrying = !menu.getCarried().isEmpty();
        boolean creative = minecraft.player.hasInfiniteMaterials();
        if (slot != null && doubleClick && button == 0 && carrying) {
            slotClicked(slot, slotId, 0, ContainerInput.PICKUP_ALL);
            return true;
        }
        if (button == 2 && creative && slot != null && slot.hasItem() && !carrying) {
            slotClicked(slot, slotId, 2, ContainerInput.CLONE);
            return true;
        }
        if (slot != null && carrying && !event.hasShiftDown() && (button < 2 || creative)) {
            isQuickCrafting = true;
            quickCraftingButton = button;
            quickCraftSlots.clear();
            quickCraftSlots.add(slot);
            return true;
        }
        if (slotId == -1 || button > 1) {
            return false;
        }
        slotClicked(slot, slotId, button, event.hasShiftDown() && slot != null ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (!isQuickCrafting) {
            return super.mouseDragged(event, dragX, dragY);
        }
        Slot slot = slotAt(event.x(), event.y());
        ItemStack carried = menu.getCarried();
        if (slot != null && !carried.isEmpty() && AbstractContainerMenu.canItemQuickReplace(slot, carried, true)
                && slot.mayPlace(carried) && menu.canDragTo(slot)
                && (quickCraftingButton == 2 || carried.getCount() > quickCraftSlots.size())) {
            quickCraftSlots.add(slot);
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (!isQuickCrafting || event.button() != quickCraftingButton) {
            return super.mouseReleased(event);
        }
        isQuickCrafting = false;
        if (quickCraftSlots.size() == 1) {
            Slot slot = quickCraftSlots.iterator().next();
            slotClicked(slot, slot.index, quickCraftingButton, ContainerInput.PICKUP);
        } else {
            slotClicked(null, -999, AbstractContainerMenu.getQuickcraftMask(0, quickCraftingButton), ContainerInput.QUICK_CRAFT);
            for (Slot slot : quickCraftSlots) {
                slotClicked(slot, slot.index, AbstractContainerMenu.getQuickcraftMask(1, quickCraftingButton), ContainerInput.QUICK_CRAFT);
            }
            slotClicked(null, -999, AbstractContainerMenu.getQuickcraftMask(2, quickCraftingButton), ContainerInput.QUICK_CRAFT);
        }
        quickCraftSlots.clear();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) {
            return true;
        }
        if (minecraft.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        if (hoveredSlot == null) {
            return false;
        }
        // The fixed keys Q, 1-9 and F stand in for the drop, hotbar and offhand-swap key mappings
        // that the game checks, so rebinding those mappings has no effect here.
        if (event.key() == 81 && hoveredSlot.hasItem()) {
            slotClicked(hoveredSlot, hoveredSlot.index, event.hasControlDown() ? 1 : 0, ContainerInput.THROW);
            return true;
        }
        int button = event.key() == 70 ? 40 : event.key() - 49;
        if (menu.getCarried().isEmpty() && (button == 40 || button >= 0 && button < 9)) {
            slotClicked(hoveredSlot, hoveredSlot.index, button, ContainerInput.SWAP);
            return true;
        }
        return false;
    }

    @Override
    public void inventorypresets$slotClicked(Slot slot, int slotId, int mouseButton, ContainerInput type) {
        slotClicked(slot, slotId, mouseButton, type);
    }

    @Override
    public int inventorypresets$getLeftPos() {
        return leftPos;
    }

    @Override
    public int inventorypresets$getTopPos() {
        return topPos;
    }

    @Override
    public int inventorypresets$getImageWidth() {
        return imageWidth;
    }

    @Override
    public int inventorypresets$getImageHeight() {
        return imageHeight;
    }
}
