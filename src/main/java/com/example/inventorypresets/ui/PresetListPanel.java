package com.example.inventorypresets.ui;

import com.example.inventorypresets.model.Preset;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class PresetListPanel {
    private static final int ENTRY_HEIGHT = 24;
    private static final int SELECT_W = 20;
    private static final int NAME_W = 132;
    private static final int LOAD_W = 40;
    private static final int EDIT_W = 36;
    private static final int KEY_W = 28;
    private static final int DELETE_W = 20;
    private static final int GAP = 4;
    private static final int ROW_WIDTH = SELECT_W + GAP + NAME_W + GAP + LOAD_W + GAP + EDIT_W + GAP + KEY_W + GAP + DELETE_W;
    private static final int SCROLLBAR_W = 6;

    private static final int HANDLE_CLICK_W = 14; // width at the start of the name button used as the drag grip
    private static final int OVERSHOOT = 14; // how far the dragged row may go past the first/last slot

    public interface Reorder {
        void apply(int from, int to);
    }

    private static final class Row {
        final Preset preset; final Button dot, name, load, edit, key, del;
        Row(Preset preset, Button dot, Button name, Button load, Button edit, Button key, Button del) {
            this.preset = preset; this.dot = dot; this.name = name; this.load = load; this.edit = edit; this.key = key; this.del = del;
        }
        void setY(int y) { dot.setY(y); name.setY(y); load.setY(y); edit.setY(y); key.setY(y); del.setY(y); }
        void setVisible(boolean v, boolean locked) {
            dot.visible = v; name.visible = v; load.visible = v; edit.visible = v; key.visible = v; del.visible = v;
            // When locked, rows stay visible but no button reacts.
            boolean interactable = v && !locked;
            dot.active = interactable; name.active = interactable; load.active = interactable; edit.active = interactable; key.active = interactable; del.active = interactable;
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private final Map<String, Float> animY = new HashMap<>();

    private List<Preset> presets = List.of();
    private String activeId;
    private boolean locked;
    private String listeningId;

    private Consumer<Preset> onLoad = p -> {};
    private Consumer<Preset> onSetActive = p -> {};
    private Consumer<Preset> onEdit = p -> {};
    private Consumer<Preset> onBindKey = p -> {};
    private Consumer<Preset> onDelete = p -> {};
    private Reorder onReorder = (from, to) -> {};

    private int listTopY, listBottomY, rowStartX;
    private float scrollOffset = 0f;
    private boolean scrollbarDragging = false;
    private int draggedIndex = -1;
    private String releasingId; // row that just stopped being dragged; kept visible until it reaches its slot
    private int dragTargetSlot = -1; // slot the dragged row would be dropped into
    private int dragGrabOffsetY = 0; // mouse-to-row-top offset so the row does not snap under the cursor
    private double dragMouseY = 0;

    /** Sets the data and callbacks used by {@link #build}. */
    public void configure(List<Preset> presets, String activeId, boolean locked, String listeningId,
            Consumer<Preset> onLoad, Consumer<Preset> onSetActive, Consumer<Preset> onEdit, Consumer<Preset> onBindKey,
            Consumer<Preset> onDelete, Reorder onReorder) {
        this.presets = presets;
        this.activeId = activeId;
        this.locked = locked;
        this.listeningId = listeningId;
        this.onLoad = onLoad;
        this.onSetActive = onSetActive;
        this.onEdit = onEdit;
        this.onBindKey = onBindKey;
        this.onDelete = onDelete;
        this.onReorder = onReorder;
    }

    /** Builds the preset rows (registering the buttons via addWidget) within a Y-zone. */
    public void build(Consumer<Button> addWidget, int screenWidth, int topY, int bottomY) {
        rows.clear();
        this.listTopY = topY;
        this.listBottomY = bottomY;
        // Columns are laid out left to right as key, select, name, load, edit, delete. Their sum
        // equals ROW_WIDTH even though that constant lists them in a different order.
        rowStartX = screenWidth / 2 - ROW_WIDTH / 2;

        int keyX = rowStartX;
        int selX = keyX + KEY_W + GAP;
        int nameX = selX + SELECT_W + GAP;
        int loadX = nameX + NAME_W + GAP;
        int editX = loadX + LOAD_W + GAP;
        int delX = editX + EDIT_W + GAP;

        for (int i = 0; i < presets.size(); i++) {
            Preset p = presets.get(i);
            // Initial Y already includes the scroll. animY is keyed by preset id and survives
            // rebuilds, so existing rows keep animating from where they were.
            int y = listTopY + i * ENTRY_HEIGHT - (int) scrollOffset;
            boolean isActive = p.id().equals(activeId);

            Button dot = Button.builder(Component.literal(isActive ? "§a✔" : "○"), b -> onSetActive.accept(p))
                    .bounds(selX, y, SELECT_W, 20).build();
            Button name = Button.builder(Component.literal(p.name()), b -> onSetActive.accept(p))
                    .bounds(nameX, y, NAME_W, 20).build();
            Button load = Button.builder(Component.translatable("inventory-presets.action.load"), b -> onLoad.accept(p))
                    .bounds(loadX, y, LOAD_W, 20).build();
            Button edit = Button.builder(Component.translatable("inventory-presets.action.edit"), b -> onEdit.accept(p))
                    .bounds(editX, y, EDIT_W, 20).build();
            Button key = Button.builder(hotkeyLabel(p), b -> onBindKey.accept(p))
                    .bounds(keyX, y, KEY_W, 20).build();
            Button del = Button.builder(Component.literal("§c✘"), b -> onDelete.accept(p))
                    .bounds(delX, y, DELETE_W, 20).build();

            addWidget.accept(dot); addWidget.accept(name); addWidget.accept(load);
            addWidget.accept(edit); addWidget.accept(key); addWidget.accept(del);
            rows.add(new Row(p, dot, name, load, edit, key, del));
        }
    }

    private Component hotkeyLabel(Preset p) {
        Component current;
        if (p.hotkey() == null) current = Component.literal("+");
        else {
            // A hotkey name that InputConstants does not recognize makes getKey throw, and the
            // button then shows "?" instead.
            try { current = InputConstants.getKey(p.hotkey()).getDisplayName(); }
            catch (IllegalArgumentException e) { current = Component.literal("?"); }
        }
        // The preset currently waiting for a key press is shown in yellow between "> " and " <".
        if (p.id().equals(listeningId)) return Component.literal("> ").append(current.copy()).append(" <").withStyle(ChatFormatting.YELLOW);
        return current;
    }

    /** Updates positions (lerp) before rendering. */
    public void prepare() {
        updatePositions();
    }

    /** Draws the drag handles (hamburger) and the scrollbar. */
    public void renderOverlay(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        if (presets.isEmpty()) {
            g.centeredText(font, Component.translatable("inventory-presets.list.empty"),
                    rowStartX + ROW_WIDTH / 2, listTopY + 20, 0xFF808080);
            return;
        }
        int nameX = rowStartX + KEY_W + GAP + SELECT_W + GAP;
        for (Row row : rows) {
            // Rows that have not animated yet fall back to their built button Y.
            int y = Math.round(animY.getOrDefault(row.preset.id(), (float) row.name.getY()));
            if (y + ENTRY_HEIGHT < listTopY || y > listBottomY) continue; // outside the viewport
            // handle (hamburger) on the name bar: white when hovered
            boolean hoverHandle = !locked && mouseX >= nameX && mouseX < nameX + HANDLE_CLICK_W
                    && mouseY >= y && mouseY < y + ENTRY_HEIGHT && mouseY >= listTopY && mouseY < listBottomY;
            int col = locked ? 0xFF555555 : (hoverHandle ? 0xFFFFFFFF : 0xFFBBBBBB);
            // nameX + 7 is the center of the 14px HANDLE_CLICK_W grip. The three 1px bars sit at
            // cy-4, cy and cy+4.
            int cx = nameX + HANDLE_CLICK_W / 2, cy = y + 10; // hamburger centered in HANDLE_CLICK_W, in the row start
            g.fill(cx - 4, cy - 4, cx + 4, cy - 3, col);
            g.fill(cx - 4, cy,     cx + 4, cy + 1, col);
            g.fill(cx - 4, cy + 4, cx + 4, cy + 5, col);
        }

        // Scrollbar
        int totalContent = presets.size() * ENTRY_HEIGHT;
        int viewport = listBottomY - listTopY;
        if (totalContent > viewport) {
            float maxScroll = totalContent - viewport;
            int trackX = rowStartX + ROW_WIDTH + 4;
            // The thumb is scaled by viewport/content but never drawn shorter than 20px. For
            // example, 120/240 × 120 = 60.
            int thumbH = Math.max(20, (int) ((float) viewport / totalContent * viewport));
            int thumbY = listTopY + (int) (scrollOffset / maxScroll * (viewport - thumbH));
            g.fill(trackX, listTopY, trackX + SCROLLBAR_W, listBottomY, 0xFF202020);
            g.fill(trackX, thumbY, trackX + SCROLLBAR_W, thumbY + thumbH, 0xFFAAAAAA);
        }
    }

    /** Calculates animated target positions based on visual index (accounts for dragging). */
    private void updatePositions() {
        // configure may have swapped the list without a rebuild. Indices would then not match
        // rows, so positioning waits for build.
        if (presets.size() != rows.size()) return;
        int totalContent = presets.size() * ENTRY_HEIGHT;
        int viewport = listBottomY - listTopY;
        // Scroll clamping happens only here, once per frame. mouseScrolled may push scrollOffset
        // out of range until the next prepare.
        float maxScroll = Math.max(0, totalContent - viewport);
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;

        // The target slot follows the pointer, so the other rows spread away from the empty space
        if (draggedIndex >= 0) {
            double relY = dragMouseY - listTopY + scrollOffset - dragGrabOffsetY;
            // relY is the top of the dragged row in content space. Rounding picks the nearest
            // slot, so relY 35 → round(1.46) = slot 1, and the result is clamped to an existing
            // index.
            dragTargetSlot = Math.max(0, Math.min(presets.size() - 1, (int) Math.round(relY / ENTRY_HEIGHT)));
        }

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            int visualIndex = computeVisualIndex(i);
            // The dragged row follows the pointer (clamped a little past the list edges);
            // the others animate toward their visual slot.
            float targetY = (i == draggedIndex)
                    ? clampDragY((float) (dragMouseY - dragGrabOffsetY))
                    : listTopY + visualIndex * ENTRY_HEIGHT - scrollOffset;

            float cur = animY.getOrDefault(row.preset.id(), targetY);
            // Other rows close 35% of the remaining gap each frame. The dragged row jumps straight
            // to the pointer so it never lags behind the cursor.
            float lerped = (i == draggedIndex) ? targetY : cur + (targetY - cur) * 0.35f;
            animY.put(row.preset.id(), lerped);
            int ry = Math.round(lerped);
            row.setY(ry);

            // Under half a pixel, Math.round already yields the target Y, so the row counts as
            // arrived.
            boolean settled = Math.abs(lerped - targetY) < 0.5f;
            boolean releasing = !settled && row.preset.id().equals(releasingId);
            // The dragged row and a row returning from a drag stay visible; others only when fully inside the viewport.
            boolean inView = (i == draggedIndex) || releasing || (ry >= listTopY && ry + 20 <= listBottomY);
            row.setVisible(inView, locked);

            // The released row has reached its slot
            if (settled && row.preset.id().equals(releasingId)) releasingId = null;
        }
    }

    /** Limits the dragged row's visual Y, letting it go over/under the first/last slot. */
    private float clampDragY(float y) {
        float minY = listTopY - OVERSHOOT;
        // The drag limit allows for the 20px button height, so the row can overshoot the last slot
        // by OVERSHOOT pixels.
        float maxY = listBottomY - 20 + OVERSHOOT;
        return y < minY ? minY : (y > maxY ? maxY : y);
    }

    /** Computes the visual index of a row (fixed list index) considering the current drag. */
    private int computeVisualIndex(int i) {
        // Worked example with the row at index 1 dragged to slot 3 and five rows: 0→0, 2→1, 3→2,
        // 1→3, 4→4. Rows between the source and the target shift up one, so every slot stays
        // filled exactly once.
        if (draggedIndex < 0 || dragTargetSlot < 0) return i;
        if (i == draggedIndex) return dragTargetSlot;
        int v = i;
        if (i > draggedIndex) v--;
        if (v >= dragTargetSlot) v++;
        return v;
    }

    /** Starts a row drag on a handle or a scrollbar drag on the track. */
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || my < listTopY || my >= listBottomY) return false;

        if (!locked) {
            // Only the hamburger (first HANDLE_CLICK_W) engages the drag,
            // leaving the rest of the name bar available for clicks
            int nameX = rowStartX + KEY_W + GAP + SELECT_W + GAP;
            if (mx >= nameX && mx < nameX + HANDLE_CLICK_W) {
                for (int i = 0; i < rows.size(); i++) {
                    // Hit-testing uses the animated Y, the same position that is drawn, so a press
                    // during an animation grabs the row under the cursor.
                    int y = Math.round(animY.getOrDefault(rows.get(i).preset.id(), 0f));
                    if (my >= y && my < y + ENTRY_HEIGHT) {
                        draggedIndex = i;
                        dragMouseY = my;
                        // The grab offset is subtracted from the pointer in updatePositions.
                        // Without it the row top would jump to the cursor.
                        dragGrabOffsetY = (int) (my - y);     // keep the grab point under the cursor
                        dragTargetSlot = i;
                        return true;
                    }
                }
            }
        }

        int totalContent = presets.size() * ENTRY_HEIGHT;
        int viewport = listBottomY - listTopY;
        if (totalContent > viewport) {
            int trackX = rowStartX + ROW_WIDTH + 4;
            if (mx >= trackX && mx < trackX + SCROLLBAR_W) {
                scrollbarDragging = true;
                updateScrollFromMouse(my);
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(double mx, double my) {
        if (draggedIndex >= 0) { dragMouseY = my; return true; } // the row follows the pointer (visual clamp)
        if (scrollbarDragging) { updateScrollFromMouse(my); return true; }
        return false;
    }

    /** Ends any drag. Reorders only when the row is dropped on another slot. */
    public void mouseReleased() {
        // This guards against a rebuild that shrank the list while a drag was in progress.
        if (draggedIndex >= 0 && draggedIndex < rows.size()) {
            releasingId = rows.get(draggedIndex).preset.id(); // keep it visible while it animates to its slot
            // from and to are fixed list indices. A drop back on the original slot triggers no
            // reorder.
            if (dragTargetSlot >= 0 && dragTargetSlot != draggedIndex) onReorder.apply(draggedIndex, dragTargetSlot);
        }
        draggedIndex = -1;
        dragTargetSlot = -1;
        scrollbarDragging = false;
    }

    public boolean mouseScrolled(double mx, double my, double scrollY) {
        // The hit zone reaches 20px right of the row so the wheel also works over the scrollbar
        // track, which ends 10px past the row.
        if (mx >= rowStartX - 10 && mx < rowStartX + ROW_WIDTH + 20 && my >= listTopY && my < listBottomY) {
            // One wheel notch scrolls exactly one row (24px).
            scrollOffset -= (float) scrollY * ENTRY_HEIGHT;
            return true;
        }
        return false;
    }

    private void updateScrollFromMouse(double my) {
        int totalContent = presets.size() * ENTRY_HEIGHT;
        int viewport = listBottomY - listTopY;
        float maxScroll = Math.max(0, totalContent - viewport);
        if (maxScroll <= 0) { scrollOffset = 0; return; }
        int thumbH = Math.max(20, (int) ((float) viewport / totalContent * viewport));
        // This centers the thumb on the cursor. With viewport 120 and content 240, thumbH is 60,
        // so a cursor 60px below listTopY gives rel 0.5 → scrollOffset 60.
        double rel = (my - listTopY - thumbH / 2.0) / (viewport - thumbH);
        scrollOffset = (float) Math.max(0, Math.min(1, rel)) * maxScroll;
    }
}
