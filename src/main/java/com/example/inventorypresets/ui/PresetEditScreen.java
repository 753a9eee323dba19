/*
 * Edits one preset in a two-panel container screen: the vanilla player inventory is drawn on the
 * left, and the right panel shows either a creative-style item catalog or an enchantment-book
 * panel, with both panels backed by PresetMenu slots. Mouse clicks are tested in a fixed order:
 * the preset name label, then an open rename box, then the catalog tabs, scrollbar and book grid,
 * and only then the vanilla container handling, which runs with creative input switched on. The
 * flags renamingName, enchantTab and scrolling decide which widget receives keys and which panel
 * is drawn. On close, the held cursor stack is settled into the preset, the menu is written back
 * when a level's registries exist, the preset is saved through the manager, and the parent screen
 * is shown again.
 */
package com.example.inventorypresets.ui;

import com.example.inventorypresets.InventoryPresetsClient;
import com.example.inventorypresets.model.Preset;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * Preset inventory editor: vanilla inventory menu on the left, vanilla Creative Mode item
 * catalog on the right.
 */
public final class PresetEditScreen extends AbstractContainerScreen<PresetMenu> {
    /**
     * Full-sheet background textures, blitted with a 256x256 texture size; the search variant is
     * drawn only when the search tab is selected and the enchant panel is closed.
     */
    private static final Identifier INVENTORY_TEX =
            Identifier.withDefaultNamespace("textures/gui/container/inventory.png");
    private static final Identifier CREATIVE_TEX =
            Identifier.withDefaultNamespace("textures/gui/container/creative_inventory/tab_items.png");
    private static final Identifier CREATIVE_SEARCH_TEX =
            Identifier.withDefaultNamespace("textures/gui/container/creative_inventory/tab_item_search.png");
    /**
     * Sprite ids, drawn with blitSprite rather than blit; the disabled scroller is shown whenever
     * the catalog cannot scroll.
     */
    private static final Identifier SCROLLER =
            Identifier.withDefaultNamespace("container/creative_inventory/scroller");
    private static final Identifier SCROLLER_DISABLED =
            Identifier.withDefaultNamespace("container/creative_inventory/scroller_disabled");

    // Tab strip geometry (vanilla creative inventory tab textures).
    private static final int TAB_W = 26;
    private static final int TAB_H = 32;
    /**
     * Each row has seven tab slots and there are two rows, so 14 slots in all; the last column
     * (index 6) is also where non-category tabs are placed.
     */
    private static final int TABS_PER_ROW = 7;

    /**
     * Size of the catalog panel taken from the creative texture; tab rectangles are placed against
     * its left, top and bottom edges.
     */
    private static final int CREATIVE_W = 195;
    private static final int CREATIVE_H = 136;
    /**
     * Scrollbar track offsets relative to catalogLeft/catalogTop, shared by hit testing, dragging
     * and drawing.
     */
    private static final int SCROLL_X = 175;
    private static final int SCROLL_Y = 18;
    private static final int SCROLL_H = 112;
    private static final int SCROLLER_W = 12;
    private static final int SCROLLER_H = 15;

    /** Icon of the enchant tab. */
    private static final ItemStack ANVIL_ICON = new ItemStack(Items.ANVIL);

    // Editable preset title above the inventory panel.
    private static final int NAME_LABEL_CENTER_X = 88;
    /**
     * Panel-relative coordinates: extractLabels draws the name at this position directly, while
     * overNameLabel and the name box add leftPos/topPos; the negative Y puts the name above the
     * panel.
     */
    private static final int NAME_LABEL_Y = -12;
    private static final int NAME_BOX_W = 110;

    /**
     * Shown again by onClose in place of this screen.
     */
    private final Screen parent;
    /**
     * Changed in place by the loose-match toggle and by write-back on close; renames go through
     * the manager.
     */
    private final Preset preset;
    /**
     * Holds the tab list, the selected tab, the filtered items and scrollOffs, the scroller
     * position as a fraction of the track; click, wheel and draw code all read it.
     */
    private final CatalogModel catalog = new CatalogModel();
    /** Enchantment-book editor for the enchant table overlay. */
    private final EnchantEditor enchant;
    /**
     * Null until init runs, which is why selectTab, searchActive and the enchant tab helpers check
     * for it.
     */
    private EditBox searchBox;
    /** Text box shown while the preset name is being edited. */
    private EditBox nameBox;
    /** Loose enchant match toggle, rendered as a real button on the enchant panel. */
    private Button enchantToggle;
    /**
     * While set, every key and character goes to nameBox and the drawn name label is hidden.
     */
    private boolean renamingName;
    /**
     * Set when a left click grabs the scrollbar and cleared on any mouse release; while set, drags
     * move the scroller instead of reaching slots.
     */
    private boolean scrolling;
    /** True while the enchant table overlay is shown instead of the item catalog. */
    private boolean enchantTab;

    /**
     * Needs a non-null client player, because the inventory is taken from it. The 379x166 image
     * area covers both panels side by side, and the height matches the 166-pixel inventory
     * background.
     */
    public PresetEditScreen(Screen parent, Preset preset, PresetMenu menu) {
        super(menu, Minecraft.getInstance().player.getInventory(),
                Component.translatable("inventory-presets.editor.title", preset.name()),
                379, 166);
        this.parent = parent;
        this.preset = preset;
        this.enchant = new EnchantEditor(menu);
    }

    /**
     * Screen-space origin of the catalog panel; leftPos/topPos are set in super.init, so these
     * values are valid only after it has run.
     */
    private int catalogLeft() {
        return leftPos + PresetMenu.CATALOG_X;
    }

    private int catalogTop() {
        return topPos + PresetMenu.CATALOG_Y;
    }

    @Override
    protected void init() {
        // Must come first: super.init computes leftPos/topPos, and every widget bound below is
        // based on them.
        super.init();
        HolderLookup.Provider registries = registries();
        // Both arguments are null when no level is loaded.
        catalog.ensureBuilt(registries, features());

        // Borderless search box, like the vanilla creative search.
        searchBox = new EditBox(font, catalogLeft() + 82, catalogTop() + 6, 80, 9,
                Component.translatable("inventory-presets.picker.search"));
        searchBox.setMaxLength(50);
        searchBox.setBordered(false);
        searchBox.setTextColor(0xFFFFFFFF);
        searchBox.setHint(Component.translatable("inventory-presets.picker.search"));
        // Every edit to the search text filters the catalog again through refresh.
        searchBox.setResponder(query -> catalog.refresh(query));
        // init also runs again when the window is resized, and widgets are rebuilt then, while
        // enchantTab and the selected tab persist; the visibility is therefore derived from that
        // state.
        searchBox.setVisible(catalog.isSearchTab() && !enchantTab);
        addRenderableWidget(searchBox);

        // A rename in progress is dropped on re-init, because the recreated name box starts
        // hidden.
        renamingName = false;
        nameBox = new EditBox(font, leftPos + NAME_LABEL_CENTER_X - NAME_BOX_W / 2, topPos + NAME_LABEL_Y - 3,
                NAME_BOX_W, 14, Component.translatable("inventory-presets.prompt.rename.title"));
        nameBox.setMaxLength(64);
        nameBox.setTextColor(0xFFFFFFFF);
        nameBox.setVisible(false);
        addRenderableWidget(nameBox);

        // Enchant-panel toggle: real vanilla button.
        enchantToggle = Button.builder(enchantToggleLabel(), btn -> {
            preset.setLooseEnchantMatch(!preset.looseEnchantMatch());
            enchantToggle.setMessage(enchantToggleLabel());
            InventoryPresetsClient.manager().update(preset);
        }).bounds(catalogLeft() + 8, catalogTop() + 109, 180, 20).build();
        enchantToggle.setTooltip(Tooltip.create(Component.translatable("inventory-presets.enchant.ignore.tooltip")));
        enchantToggle.visible = enchantTab;
        addRenderableWidget(enchantToggle);
    }

    /**
     * Produces, for example, the translated label followed by ": ON" when loose matching is
     * enabled.
     */
    private Component enchantToggleLabel() {
        return Component.translatable("inventory-presets.enchant.ignore")
                .copy().append(Component.literal(": " + (preset.looseEnchantMatch() ? "ON" : "OFF")));
    }

    /**
     * Returns null without a level; onClose then skips write-back and renderEnchantPanel passes
     * null to refresh.
     */
    private HolderLookup.Provider registries() {
        return minecraft.level == null ? null : minecraft.level.registryAccess();
    }

    private FeatureFlagSet features() {
        return minecraft.level == null ? null : minecraft.level.enabledFeatures();
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput type) {
        // When a slot was hit, its own index replaces the incoming id; with no slot the incoming
        // id is passed through unchanged.
        if (slot != null) {
            slotId = slot.index;
        }
        // All cursor behavior (take, place, swap, merge, auto-stack) lives in PresetMenu.
        menu.clicked(slotId, button, type, minecraft.player);
    }

    // Slot state changes are ignored in the editor.
    @Override
    protected void handleSlotStateChanged(int slotId, int containerId, boolean newState) {
    }

    @Override
    public void onClose() {
        // Runs first so the stack held on the cursor is part of what writeBackTo saves; without
        // registries the preset is neither written back nor saved here.
        menu.settleCursorIntoPreset();
        HolderLookup.Provider registries = registries();
        if (registries != null) {
            menu.writeBackTo(preset, registries);
            InventoryPresetsClient.manager().update(preset);
        }
        // Restores the parent rather than closing to the game.
        minecraft.gui.setScreen(parent);
    }

    /** Preset name label hitbox (two pixels of padding around the text). */
    private boolean overNameLabel(double mx, double my) {
        // While the name box is open the label is not drawn, so clicks over it must not start a
        // second rename.
        if (renamingName) {
            return false;
        }
        // Worked example: a 40-pixel name gives x from 66 to 110 and y from -14 to -2, relative to
        // leftPos/topPos. With odd widths, w / 2 rounds down.
        int w = font.width(preset.name());
        int x0 = leftPos + NAME_LABEL_CENTER_X - w / 2 - 2;
        int x1 = leftPos + NAME_LABEL_CENTER_X + w / 2 + 2;
        int y0 = topPos + NAME_LABEL_Y - 2;
        int y1 = topPos + NAME_LABEL_Y + 10;
        return mx >= x0 && mx < x1 && my >= y0 && my < y1;
    }

    private void beginRename() {
        renamingName = true;
        // While search is locked to focus it cannot lose focus, so it must be unlocked before it
        // is unfocused.
        if (searchActive()) { // hand focus from search to the name box
            searchBox.setCanLoseFocus(true);
            searchBox.setFocused(false);
        }
        // The value is set before the cursor is moved to the end and the highlight to 0, so the
        // whole name is selected and the first typed character replaces it.
        nameBox.setValue(preset.name());
        nameBox.moveCursorToEnd(false);
        nameBox.setHighlightPos(0); // select the whole name
        nameBox.setVisible(true);
        nameBox.setCanLoseFocus(false); // don't let clicks elsewhere bypass our commit handling
        nameBox.setFocused(true);
        // The screen's focus follows the box as well; keys and characters still reach nameBox
        // directly through keyPressed and charTyped.
        setFocused(nameBox);
    }

    private void endRename(boolean commit) {
        // Makes extra calls harmless, for example a click after Enter has already committed.
        if (!renamingName) {
            return;
        }
        if (commit) {
            // Trimmed first; an empty or unchanged name makes no rename call, so clearing the box
            // and committing keeps the old name.
            String newName = nameBox.getValue().trim();
            if (!newName.isEmpty() && !newName.equals(preset.name())) {
                InventoryPresetsClient.manager().rename(preset, newName);
            }
        }
        renamingName = false;
        nameBox.setCanLoseFocus(true);
        nameBox.setFocused(false);
        nameBox.setVisible(false);
        // Gives search back the locked focus that selectTab sets on the search tab; otherwise no
        // widget is focused.
        if (searchActive()) {
            searchBox.setCanLoseFocus(false);
            searchBox.setFocused(true);
            setFocused(searchBox);
        } else {
            setFocused(null);
        }
    }

    private void selectTab(CreativeModeTab tab) {
        closeEnchantTab(); // clicking any catalog tab leaves the enchant panel
        // Passes the current query, or "" before init; the box is then cleared below, which
        // filters the list again through the responder.
        catalog.selectTab(tab, searchBox == null ? "" : searchBox.getValue());
        boolean search = catalog.isSearchTab();
        if (searchBox != null) {
            searchBox.setVisible(search);
            // On the search tab focus is locked, so typing always goes to search; other tabs
            // release it.
            searchBox.setCanLoseFocus(!search);
            searchBox.setFocused(search);
            searchBox.setValue(""); // listener rebuilds the list through refresh
            setFocused(search ? searchBox : null);
        }
    }

    /** Search box is both visible (enchant tab hides it) and on the search tab. */
    private boolean searchActive() {
        return searchBox != null && searchBox.isVisible() && catalog.isSearchTab() && !enchantTab;
    }

    // ---- Enchant table overlay (anvil tab) ----

    private void openEnchantTab() {
        enchantTab = true;
        // The menu's mode is kept in step with the flag; closeEnchantTab turns both off together.
        menu.setEnchantMode(true);
        if (searchBox != null) {
            searchBox.setCanLoseFocus(true);
            searchBox.setFocused(false);
            // Search is unlocked, unfocused and hidden, so searchActive turns false and keys fall
            // through to vanilla handling.
            searchBox.setVisible(false);
        }
        if (enchantToggle != null) {
            enchantToggle.visible = true;
        }
        setFocused(null);
    }

    private void closeEnchantTab() {
        // Leaves the search box hidden; selectTab sets it again right after calling this.
        enchantTab = false;
        menu.setEnchantMode(false);
        if (enchantToggle != null) {
            enchantToggle.visible = false;
        }
    }

    // ---- Tab strip geometry (slot/background coordinates) ----

    private int enchantTabIndex() {
        return Math.min(catalog.tabs().size(), TABS_PER_ROW * 2 - 1); // next free slot after the categories
    }

    private static boolean topRow(CreativeModeTab tab) {
        // In the occupied grid of enchantTabPos, the top row is row 1 and the bottom row is row 0.
        return tab.row() == CreativeModeTab.Row.TOP;
    }

    private static boolean alignedRight(CreativeModeTab tab) {
        // These tabs are placed in the rightmost slot of their row.
        return tab.getType() != CreativeModeTab.Type.CATEGORY; // inventory / hotbar / search
    }

    /**
     * Returns {x, y, width, height} in screen space. A left-aligned column 2 gives x = catalogLeft
     * + 54; a right-aligned tab gives catalogLeft + 169. Top tabs sit at catalogTop - 28 and
     * bottom tabs at catalogTop + 132, so each overlaps the panel edge by 4 pixels.
     */
    private int[] tabRectAt(boolean top, int col, boolean alignedRight) {
        int x = alignedRight
                ? catalogLeft() + CREATIVE_W - TAB_W
                : catalogLeft() + col * (TAB_W + 1);
        int y = top ? catalogTop() - TAB_H + 4 : catalogTop() + CREATIVE_H - 4;
        return new int[]{x, y, TAB_W, TAB_H};
    }

    private int[] tabRect(CreativeModeTab tab) {
        // Columns above 6 are clamped, so they stack on the last slot.
        return tabRectAt(topRow(tab), Math.min(tab.column(), TABS_PER_ROW - 1), alignedRight(tab));
    }

    /** Anvil tab position: column 5 of the bottom row, then of the top row, then any free slot. */
    private int[] enchantTabPos() {
        // All right-aligned tabs mark column 6; duplicate tabs in the same slot simply mark it
        // again.
        boolean[][] occupied = new boolean[2][TABS_PER_ROW];
        for (CreativeModeTab tab : catalog.tabs()) {
            int row = topRow(tab) ? 1 : 0;
            int col = alignedRight(tab) ? TABS_PER_ROW - 1 : Math.min(tab.column(), TABS_PER_ROW - 1);
            occupied[row][col] = true;
        }
        // Preferred slot: bottom row, column index 5.
        if (!occupied[0][TABS_PER_ROW - 2]) {
            return new int[]{0, TABS_PER_ROW - 2};
        }
        if (!occupied[1][TABS_PER_ROW - 2]) {
            return new int[]{1, TABS_PER_ROW - 2};
        }
        for (int row = 0; row < 2; row++) { // fallback: first free slot anywhere
            for (int col = 0; col < TABS_PER_ROW; col++) {
                if (!occupied[row][col]) {
                    return new int[]{row, col};
                }
            }
        }
        // With all 14 slots taken, the anvil overlaps whatever tab is at bottom column 5.
        return new int[]{0, TABS_PER_ROW - 2}; // all slots taken
    }

    private boolean inScrollbar(double mx, double my) {
        int x = catalogLeft() + SCROLL_X;
        int y = catalogTop() + SCROLL_Y;
        // The hit area is two pixels wider than the scroller and covers the whole 112-pixel track,
        // so a click anywhere on the track grabs and jumps the scroller.
        return mx >= x && mx < x + SCROLLER_W + 2 && my >= y && my < y + SCROLL_H;
    }

    private boolean overCatalogGrid(double mx, double my) {
        // A 9x5 grid of 18-pixel cells, 162 by 90 pixels, starting at (9, 18) inside the panel.
        int x = catalogLeft() + 9;
        int y = catalogTop() + 18;
        return mx >= x && mx < x + 162
                && my >= y && my < y + 90;
    }

    private void updateScrollFromMouse(double my) {
        // Converts the mouse Y, together with the track's top, its length and the scroller height,
        // into the scroll fraction.
        catalog.scrollOffs = CatalogModel.scrollFromDrag(
                my, catalogTop() + SCROLL_Y, SCROLL_H, SCROLLER_H);
    }

    private static boolean inRect(int[] r, double mx, double my) {
        // Ranges are half-open: the right and bottom edges are excluded.
        return mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
    }

    private boolean handleCatalogClick(double mx, double my, int button) {
        if (button == 0) { // catalog tabs and scrollbar are left-click only
            // Catalog tabs are tested before the anvil, so when the anvil shares a taken slot, the
            // catalog tab gets the click.
            for (CreativeModeTab tab : catalog.tabs()) {
                if (inRect(tabRect(tab), mx, my)) {
                    selectTab(tab);
                    return true;
                }
            }
            int[] pos = enchantTabPos();
            if (inRect(tabRectAt(pos[0] == 1, pos[1], false), mx, my)) {
                openEnchantTab();
                return true;
            }
            // The scrollbar can be grabbed only on the catalog; the enchant panel scrolls only
            // with the wheel.
            if (!enchantTab && catalog.canScroll() && inScrollbar(mx, my)) {
                scrolling = true;
                updateScrollFromMouse(my);
                return true;
            }
        }
        if (enchantTab && (button == 0 || button == 1)) {
            int cell = enchantBookCellAt(mx, my);
            // The page-turn sound plays only when clickBook returns true; otherwise
            // handleCatalogClick returns false and mouseClicked passes the click on to vanilla
            // handling.
            if (cell >= 0 && enchant.clickBook(cell, button == 0)) {
                Minecraft.getInstance().getSoundManager()
                        .play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
                return true;
            }
        }
        return false;
    }

    /** Book grid cell under the mouse (9 columns, 3 rows), or -1. */
    private int enchantBookCellAt(double mx, double my) {
        int x0 = catalogLeft() + 8;
        int y0 = topPos + PresetMenu.ENCHANT_BOOKS_Y - 1;
        // Math.floor keeps points left of or above the grid negative; a plain int cast would round
        // -0.5 to 0 and hit cell 0. For example, 40 pixels right and 20 pixels down gives col 2,
        // row 1, cell 11.
        int col = (int) Math.floor((mx - x0) / 18.0);
        int row = (int) Math.floor((my - y0) / 18.0);
        if (col >= 0 && col < 9 && row >= 0 && row < PresetMenu.ENCHANT_BOOK_ROWS) {
            return row * 9 + col;
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Order matters: while renaming, overNameLabel returns false, so a click on the label area
        // commits instead of restarting the rename.
        if (event.button() == 0 && overNameLabel(event.x(), event.y())) {
            beginRename();
            return true;
        }
        // A click inside the name box is not swallowed; it goes on to Screen's widget dispatch in
        // super, which can place the cursor.
        if (renamingName && !nameBox.isMouseOver(event.x(), event.y())) {
            endRename(true); // click elsewhere: commit the new name
            return true;     // and swallow the click
        }
        if (handleCatalogClick(event.x(), event.y(), event.button())) {
            return true;
        }
        // Vanilla slot handling runs only after every custom hit test has missed.
        return withCreativeInput(() -> super.mouseClicked(event, doubleClick));
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // While the scroller is held, drags never reach slots.
        if (scrolling) {
            updateScrollFromMouse(event.y());
            return true;
        }
        return withCreativeInput(() -> super.mouseDragged(event, dragX, dragY));
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared on any button's release, before vanilla handling runs.
        scrolling = false;
        return withCreativeInput(() -> super.mouseReleased(event));
    }

    /**
     * Runs the handler with the player's instabuild flag temporarily set, so vanilla slot
     * logic treats the input as creative; the previous value is restored afterwards.
     */
    private boolean withCreativeInput(BooleanSupplier handler) {
        // The finally block restores the previous value even if the handler throws, so the
        // player's real flag is never left changed.
        Abilities abilities = minecraft.player.getAbilities();
        boolean previous = abilities.instabuild;
        abilities.instabuild = true;
        try {
            return handler.getAsBoolean();
        } finally {
            abilities.instabuild = previous;
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While renaming, every key is consumed, so inventory shortcuts and Escape-to-close cannot
        // fire; Escape cancels the rename instead.
        if (renamingName) {
            if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
                endRename(true);
                return true;
            }
            if (event.isEscape()) {
                endRename(false);
                return true;
            }
            if (nameBox.keyPressed(event)) { // EditBox handles Backspace/Delete/Arrows/Ctrl+A
                return true;
            }
            return true; // swallow everything else while renaming
        }
        // Escape is not swallowed here, so super can still close the screen while searching.
        if (searchActive()) {
            if (searchBox.keyPressed(event)) {
                return true;
            }
            if (searchBox.isFocused() && !event.isEscape()) {
                return true; // don't trigger inventory shortcuts while searching
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (renamingName) {
            // The return value is ignored; every character is consumed while renaming.
            nameBox.charTyped(event);
            return true;
        }
        if (searchActive() && searchBox.charTyped(event)) {
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // In enchant mode the wheel never moves the catalog, even when the enchant list cannot
        // scroll.
        if (enchantTab) {
            if (enchant.canScroll() && overCatalogGrid(mouseX, mouseY)) {
                enchant.scrollByWheel(scrollY);
                return true;
            }
        } else if (catalog.canScroll() && overCatalogGrid(mouseX, mouseY)) {
            // The number of scrollable rows comes from the item count, and the wheel delta is
            // applied to the current fraction.
            catalog.scrollOffs = CatalogModel.scrollAfterWheel(
                    catalog.scrollOffs, scrollY, CatalogModel.scrollableRows(catalog.itemCount()));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        List<Component> base = super.getTooltipFromContainerItem(stack);
        // Only catalog slots get category lines; an empty tooltip is left as it is.
        if (base.isEmpty() || !(hoveredSlot instanceof PresetSlots.CatalogSlot)) {
            return base;
        }
        // Vanilla creative-inventory behavior: list every category tab the item belongs to.
        List<Component> lines = new ArrayList<>(base);
        // The counter grows with each match, so matching tabs fill indices 1, 2 and so on in tab
        // order, pushing the original lines after the name further down.
        int insert = 1; // after the item name
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            if (tab.getType() == CreativeModeTab.Type.CATEGORY && tab.contains(stack)) {
                lines.add(insert++, tab.getDisplayName().copy().withStyle(ChatFormatting.BLUE));
            }
        }
        return lines;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Runs on every frame the catalog is shown and is skipped while the enchant panel is open.
        if (!enchantTab) {
            catalog.windowInto(menu.catalogContainer);
        }

        // Left: vanilla player inventory background.
        GuiCompat.blit(graphics, INVENTORY_TEX, leftPos, topPos, 0, 0, 176, 166, 256, 256);
        // The player model is drawn in the inventory's preview box, from (26, 8) to (75, 78) in
        // panel space, at scale 30.
        InventoryScreen.extractEntityInInventoryFollowsMouse(graphics,
                leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 30, 0.0625f, mouseX, mouseY, minecraft.player);

        // Right: unselected tabs behind the panel, then the panel, then the selected tab on top.
        List<CreativeModeTab> tabs = catalog.tabs();
        // Null while enchanting, so every catalog tab is drawn unselected.
        CreativeModeTab selected = enchantTab ? null : catalog.selectedTab();
        for (CreativeModeTab tab : tabs) {
            if (tab != selected) {
                drawTab(graphics, tab, false);
            }
        }
        if (!enchantTab) {
            drawAnvilTab(graphics, false);
        }
        Identifier window = !enchantTab && catalog.isSearchTab() ? CREATIVE_SEARCH_TEX : CREATIVE_TEX;
        GuiCompat.blit(graphics, window,
                catalogLeft(), catalogTop(), 0, 0, CREATIVE_W, CREATIVE_H, 256, 256);

        if (enchantTab) {
            renderEnchantPanel(graphics);
        } else {
            Identifier scrollerSprite = catalog.canScroll() ? SCROLLER : SCROLLER_DISABLED;
            // SCROLL_H - SCROLLER_H is 97 (112 - 15), so an offset of 0.5 moves the scroller down
            // 48 pixels.
            int scrollerY = catalogTop() + SCROLL_Y + (int) ((SCROLL_H - SCROLLER_H) * catalog.scrollOffs);
            GuiCompat.blitSprite(graphics, scrollerSprite, catalogLeft() + SCROLL_X, scrollerY, SCROLLER_W, SCROLLER_H);
        }
        if (enchantTab) {
            drawAnvilTab(graphics, true); // selected anvil tab on top, like a held tab
        } else if (selected != null) {
            drawTab(graphics, selected, true);
        }
    }

    // ---- Enchant panel rendering ----

    private void renderEnchantPanel(GuiGraphicsExtractor graphics) {
        // Refreshed on every frame the panel is drawn, with registries that may be null.
        enchant.refresh(registries());
        int left = catalogLeft();
        int top = catalogTop();
        // Light panel plate behind the enchant editor.
        graphics.fill(left + 7, top + 17, left + 188, top + 131, 0xFFC6C6C6);
        // Input slot with a ring around it.
        int anvilX = left + 88;
        int anvilY = top + 18;
        drawSlotBox(graphics, anvilX, anvilY);
        // The ring is 22 pixels square, two pixels outside the 18-pixel slot box.
        drawRing(graphics, anvilX - 2, anvilY - 2, anvilX + 20, anvilY + 20, 0xFF7A4FA0);
        // Book grid: one cell per visible book.
        int count = enchant.visibleBookCount();
        // Nine boxes per row: for example, i = 10 goes to column 1, row 1, at left + 26, top + 71.
        for (int i = 0; i < count; i++) {
            drawSlotBox(graphics, left + 8 + (i % 9) * 18,
                    top + 53 + (i / 9) * 18);
        }
    }

    private static void drawSlotBox(GuiGraphicsExtractor graphics, int x, int y) {
        // An 18-pixel slot bevel: dark top and left edges, white bottom and right edges, and a
        // 16-pixel grey interior.
        graphics.fill(x, y, x + 17, y + 1, 0xFF373737);
        graphics.fill(x, y + 1, x + 1, y + 17, 0xFF373737);
        graphics.fill(x + 1, y + 17, x + 18, y + 18, 0xFFFFFFFF);
        graphics.fill(x + 17, y + 1, x + 18, y + 17, 0xFFFFFFFF);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
    }

    /** 1px rectangle outline. */
    private static void drawRing(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int color) {
        // x1 and y1 are exclusive, so the outline's outer edge ends one pixel before them.
        graphics.fill(x0, y0, x1, y0 + 1, color);
        graphics.fill(x0, y1 - 1, x1, y1, color);
        graphics.fill(x0, y0 + 1, x0 + 1, y1 - 1, color);
        graphics.fill(x1 - 1, y0 + 1, x1, y1 - 1, color);
    }

    private void drawTab(GuiGraphicsExtractor graphics, CreativeModeTab tab, boolean selected) {
        // Uses the same column rule as enchantTabPos, so the drawn tabs match the occupied grid.
        int col = alignedRight(tab) ? TABS_PER_ROW - 1 : Math.min(tab.column(), TABS_PER_ROW - 1);
        drawTabAt(graphics, topRow(tab), col, tab.getIconItem(), selected, false);
    }

    private void drawAnvilTab(GuiGraphicsExtractor graphics, boolean selected) {
        int[] pos = enchantTabPos();
        drawTabAt(graphics, pos[0] == 1, pos[1], ANVIL_ICON, selected, true);
    }

    /**
     * Draws a creative tab frame with its icon.
     *
     * <p>{@code ring}: draws a ring around the icon.
     */
    private void drawTabAt(GuiGraphicsExtractor graphics, boolean top, int col, ItemStack icon,
            boolean selected, boolean ring) {
        // Right alignment is decided by the column, so any tab drawn in column 6, including the
        // anvil, is placed at the panel's right edge.
        int[] tabRect = tabRectAt(top, col, col == TABS_PER_ROW - 1);
        // Sprite numbers are 1-based: a top-row tab at column index 2 uses tab_top_selected_3 when
        // selected.
        Identifier sprite = Identifier.withDefaultNamespace("container/creative_inventory/tab_"
                + (top ? "top" : "bottom") + "_" + (selected ? "selected" : "unselected") + "_" + (col + 1));
        GuiCompat.blitSprite(graphics, sprite, tabRect[0], tabRect[1], TAB_W, TAB_H);
        int iconX = tabRect[0] + 5;
        // Top and bottom tab sprites need different vertical icon offsets, 9 and 7 pixels.
        int iconY = tabRect[1] + (top ? 9 : 7);
        graphics.item(icon, iconX, iconY);
        if (ring) {
            drawRing(graphics, iconX - 2, iconY - 2, iconX + 18, iconY + 18, 0xFF7A4FA0);
        }
    }

    /** Panel titles without shadow, the preset name and the tab tooltips. */
    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Coordinates are panel-relative, so x 192 and the centre at 274 lie inside the catalog
        // panel.
        if (enchantTab) {
            // Panel title plus a status line: placement hint, no enchantments, or the item's name.
            graphics.text(font, Component.translatable("inventory-presets.enchant.title"),
                    192, 21, 0xFF404040, false);
            ItemStack input = menu.enchantInput();
            // Order of choice: an empty input gives the hint, no available enchantments gives the
            // none text, and otherwise the item's name is shown.
            Component line = input.isEmpty() ? Component.translatable("inventory-presets.enchant.place_hint")
                    : enchant.available().isEmpty() ? Component.translatable("inventory-presets.enchant.none")
                    : input.getHoverName();
            int cx = 274;
            graphics.text(font, line, cx - font.width(line) / 2, 56, 0xFF404040, false);
        }
        CreativeModeTab tab = catalog.selectedTab();
        // The catalog title is skipped while enchanting, so it never overlaps the enchant title.
        if (!enchantTab && tab != null && tab.showTitle()) {
            graphics.text(font, tab.getDisplayName(), 192, 21, 0xFF404040, false);
        }
        // Hidden while the name box is shown, so the name is not drawn twice.
        if (!renamingName) {
            String name = preset.name();
            int w = font.width(name);
            int x = NAME_LABEL_CENTER_X - w / 2;
            graphics.text(font, name, x, NAME_LABEL_Y, 0xFFFFFFFF, true);
            // Given screen-space mouse coordinates, which overNameLabel compares against its
            // offset hitbox.
            if (overNameLabel(mouseX, mouseY)) {
                graphics.fill(x, NAME_LABEL_Y + 9, x + w, NAME_LABEL_Y + 10, 0xFFFFFFFF); // underline cue
            }
        }
        renderTabTooltips(graphics, mouseX, mouseY);
    }

    private void renderTabTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The first matching catalog tab wins, and the anvil tooltip is checked only when no
        // catalog tab is under the mouse.
        for (CreativeModeTab hovered : catalog.tabs()) {
            if (inRect(tabRect(hovered), mouseX, mouseY)) {
                GuiCompat.tooltipAtMouse(graphics, font, hovered.getDisplayName(), mouseX, mouseY);
                return;
            }
        }
        int[] pos = enchantTabPos();
        if (inRect(tabRectAt(pos[0] == 1, pos[1], false), mouseX, mouseY)) {
            GuiCompat.tooltipAtMouse(graphics, font,
                    Component.translatable("inventory-presets.enchant.title"), mouseX, mouseY);
        }
    }
}
