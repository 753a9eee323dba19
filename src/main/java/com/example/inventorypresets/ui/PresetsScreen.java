package com.example.inventorypresets.ui;

import com.example.inventorypresets.InventoryPresetsClient;
import com.example.inventorypresets.config.Settings;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.service.PresetManager;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Main preset manager screen. Three tabs:
 * <ul>
 *   <li>Main — capture toggles.</li>
 *   <li>Presets — single-preset-mode toggle, list with load/edit/delete,
 *       per-preset hotkey assign.</li>
 *   <li>Misc — save toast, load toast, discard toggle, custom click sound,
 *       suggestion box.</li>
 * </ul>
 */
public final class PresetsScreen extends Screen {
    /**
     * Width of every full-row toggle. Rows start at width/2 - ROW_W/2, so they span 115 pixels on
     * each side of the centre.
     */
    private static final int ROW_W = 230;

    /** Order is the left-to-right tab order. */
    private static final String[] TABS = {
            "inventory-presets.tab.main",
            "inventory-presets.tab.presets",
            "inventory-presets.tab.misc"
    };

    private final Screen parent;
    private final PresetListPanel list = new PresetListPanel();

    /**
     * Index into TABS. init never resets this field, so the selected tab survives rebuildWidgets
     * and returning from child screens.
     */
    private int currentTab = 0;

    private Settings s() { return InventoryPresetsClient.manager().settings(); }
    private PresetManager m() { return InventoryPresetsClient.manager(); }

    public PresetsScreen(Screen parent) {
        super(Component.translatable("inventory-presets.manager.title"));
        this.parent = parent;
    }

    /**
     * Runs on every rebuildWidgets and each time this screen is shown again, so all widgets and
     * the values they capture are rebuilt from the current settings. The suggestion refs are
     * cleared first so that render code for the Misc tab sees null on the other tabs.
     */
    @Override
    protected void init() {
        // Reset suggestion widget refs — rebuild destroys old widgets.
        suggestionEdit = null;
        suggestionSubmit = null;
        // A rebuild also cancels any running submit animation. The new Submit button starts with
        // its normal label.
        submitAnimStartMs = 0;

        // --- Tab header row (always visible) ---
        int centerX = this.width / 2;
        int tabW = 80;
        int tabGap = 4;
        // Example with three tabs: 80 * 3 + 4 * 2 = 248, so the row starts 124 pixels left of
        // centre.
        int totalTabW = tabW * TABS.length + tabGap * (TABS.length - 1);
        int tabStartX = centerX - totalTabW / 2;
        for (int i = 0; i < TABS.length; i++) {
            // The lambda needs an effectively final copy of the loop index.
            final int idx = i;
            // §n is the underline formatting code. The translation is resolved to a plain string
            // first so the code can be prefixed to it.
            String label = (currentTab == i ? "§n" : "")
                    + Component.translatable(TABS[i]).getString();
            // Keep a visible underline on the active tab label via font style.
            Component comp = Component.literal(label);
            addRenderableWidget(Button.builder(comp, b -> switchTab(idx))
                    .bounds(tabStartX + i * (tabW + tabGap), 30, tabW, 20)
                    .build());
        }

        // --- Tab body ---
        switch (currentTab) {
            case 0 -> buildMain();
            case 1 -> buildPresets();
            case 2 -> buildMisc();
            // Any out-of-range tab index falls back to the Main body.
            default -> buildMain();
        }

        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(centerX - 100, this.height - 28, 200, 20).build());

        // Discord link, only shown on the Misc tab.
        if (currentTab == 2) {
            addRenderableWidget(DiscordButton.bottomLeft(this.height));
        }
    }

    private void switchTab(int idx) {
        currentTab = idx;
        bindingHotkey = null; // cancel any in-progress hotkey binding
        rebuildWidgets();
    }

    // ---------- MAIN tab (captures) ----------

    private void buildMain() {
        int x = this.width / 2 - ROW_W / 2;
        int y = 60;
        int step = 24;

        addToggle(x, y, "capture_main", s().captureMain, v -> s().captureMain = v);
        addToggle(x, y + step, "capture_hotbar", s().captureHotbar, v -> s().captureHotbar = v);
        addToggle(x, y + step * 2, "capture_armor", s().captureArmor, v -> s().captureArmor = v);
        addToggle(x, y + step * 3, "capture_offhand", s().captureOffhand, v -> s().captureOffhand = v);

    }

    // ---------- PRESETS tab ----------

    private void buildPresets() {
        addRenderableWidget(Button.builder(toggleLabel("single_preset_mode", s().singlePresetMode), b -> {
            // The label was built from the old value, so the rebuild is what shows the new ON/OFF
            // state.
            m().setSinglePresetMode(!s().singlePresetMode);
            rebuildWidgets();
        }).bounds(this.width / 2 - 100, 56, 200, 20).build());

        // Refresh list widgets.
        list.configure(
                m().presets(),
                m().activeId(),
                s().singlePresetMode,
                bindingHotkey == null ? null : bindingHotkey.id(),
                this::loadPreset,
                p -> { m().setActive(p.id()); rebuildWidgets(); },
                p -> {
                    Minecraft mc = Minecraft.getInstance();
                    // With no level loaded, the edit menu receives a null registry access.
                    RegistryAccess ra = mc.level != null ? mc.level.registryAccess() : null;
                    mc.gui.setScreen(new PresetEditScreen(this, p, PresetMenu.create(p, mc.player, ra)));
                },
                p -> { bindingHotkey = p; rebuildWidgets(); },
                this::confirmDelete,
                (from, to) -> { m().reorder(from, to); rebuildWidgets(); }
        );

        // The list spans y 82 to height - 56, leaving room for Add current (height - 50) and Done
        // (height - 28). With height 240 that is list 82..184, Add 190..210 and Done 212..232.
        int top = 82;
        int bottom = this.height - 56;
        // List rows are added through this screen, so they are discarded and rebuilt together with
        // every other widget.
        list.build(w -> addRenderableWidget(w), this.width, top, bottom);

        // Save-current button at the bottom.
        addRenderableWidget(Button.builder(Component.translatable("inventory-presets.manager.add_current"),
                b -> addCurrent())
                .bounds(this.width / 2 - 100, this.height - 50, 200, 20)
                .build());
    }

    /**
     * Loads a preset. With infinite materials the load runs without a
     * container screen. Otherwise the parent AbstractContainerScreen is reused
     * if there is one, or the player's inventory screen is opened.
     */
    private void loadPreset(Preset p) {
        Minecraft mc = Minecraft.getInstance();

        // Creative (or any infinite-materials session): act immediately, silently.
        if (mc.player != null && mc.player.hasInfiniteMaterials()) {
            // On this path a null screen is passed and no container screen is opened.
            InventoryPresetsClient.actions().loadPreset(null, p);
            return;
        }

        // Survival path — need a handled screen. Reuse the parent if it is one,
        // otherwise open the player's inventory (InventoryScreen).
        AbstractContainerScreen<?> invScreen = parent instanceof AbstractContainerScreen<?> acs
                ? acs
                : new InventoryScreen(mc.player);
        // The container screen is shown before the load starts, so the load works on the screen
        // that is now open.
        mc.gui.setScreen(invScreen);
        InventoryPresetsClient.actions().loadPreset(invScreen, p);
    }

    private void confirmDelete(Preset p) {
        Minecraft mc = Minecraft.getInstance();
        // Returning to this screen re-runs init, so the list reflects the outcome whether the user
        // confirmed or cancelled.
        mc.gui.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) m().delete(p.id());
            mc.gui.setScreen(this);
        }, Component.translatable("inventory-presets.confirm.delete.title"),
                Component.translatable("inventory-presets.confirm.delete.msg", p.name())));
    }

    private void addCurrent() {
        // The default name is numbered one past the current count: with 3 presets the argument is
        // 4. After deletions, this number can match the name of an existing preset.
        String name = Component.translatable("inventory-presets.preset.default_name",
                m().presets().size() + 1).getString();
        InventoryPresetsClient.actions().saveCurrentInventory(name);
        // Rebuild so the new preset shows in the list.
        rebuildWidgets();
    }

    // ---------- MISC tab (discard + toasts + click + suggestion) ----------

    private void buildMisc() {
        int x = this.width / 2 - ROW_W / 2;
        int y = 60;
        int step = 24;

        // Toast toggles at the top so they sit near each other.
        addToggle(x, y, "toast_on_save", s().toastOnSave, v -> s().toastOnSave = v);
        addToggle(x, y + step, "toast_on_load", s().toastOnLoad, v -> s().toastOnLoad = v);

        // This is not built with addToggle, because turning discard on needs a confirmation step.
        addRenderableWidget(Button.builder(toggleLabel("discard", s().discardItemsNotInPreset),
                b -> onDiscardToggle())
                .bounds(x, y + step * 2, ROW_W, 20).build());

        addToggle(x, y + step * 3, "custom_click_sound", s().customClickSound,
                v -> { s().customClickSound = v; });

        // Suggestion input + submit button, centered, only on this tab.
        buildSuggestionBox();
    }

    // Suggestion widget references (rebuilt every init — stored for render access).
    private EditBox suggestionEdit;
    private Button suggestionSubmit;
    /** Start time of the Submit button's label animation; 0 while none is running. */
    private long submitAnimStartMs;
    /**
     * These are the bounds of the drawn backdrop, not of the EditBox, which sits inset inside
     * them.
     */
    private int suggestionBoxX, suggestionBoxY, suggestionBoxW, suggestionBoxH;

    private void buildSuggestionBox() {
        int sBoxH = 20;
        int sGap = 4;
        int sSubmitW = 80;
        int sBoxW = 140;
        // 140 + 4 + 80 = 224, so the row starts 112 pixels left of centre.
        int sTotalW = sBoxW + sGap + sSubmitW;
        // The row spans height - 64 to height - 44. That keeps it above the cooldown text at
        // height - 38 and the Done button at height - 28.
        int sY = this.height - 64;
        int sX = this.width / 2 - sTotalW / 2;

        suggestionBoxX = sX;
        suggestionBoxY = sY;
        suggestionBoxW = sBoxW;
        suggestionBoxH = sBoxH;

        int ip = 3; // inner padding
        int ipv = 2; // inner padding vertical

        // Inset by 3 pixels horizontally and 2 vertically, the box is 134 x 16 inside the 140 x 20
        // backdrop.
        suggestionEdit = new EditBox(
                this.font,
                sX + ip, sY + ipv,
                sBoxW - ip * 2, sBoxH - ipv * 2,
                Component.translatable("inventory-presets.suggestion.placeholder"));
        // This cap is below the sender's 1900-character limit, so text from this box is never cut
        // there.
        suggestionEdit.setMaxLength(500);
        suggestionEdit.setBordered(false); // we draw our own border in extractRenderState
        suggestionEdit.setTextColor(0xFFFFFFFF);
        addRenderableWidget(suggestionEdit);

        suggestionSubmit = Button.builder(
                Component.translatable("inventory-presets.suggestion.submit"),
                b -> submitSuggestion())
                .bounds(sX + sBoxW + sGap, sY, sSubmitW, sBoxH)
                .build();
        addRenderableWidget(suggestionSubmit);
    }

    private void submitSuggestion() {
        if (suggestionEdit == null) return;
        // If a submit animation is still running, ignore the click (both to
        // avoid double-processing and to protect the "✓ Submitted" label).
        if (submitAnimStartMs > 0) return;

        // Whitespace-only input is ignored, and no sound plays.
        String text = suggestionEdit.getValue().trim();
        if (text.isEmpty()) return;

        // Respect the cooldown — SuggestionSender silently drops sends that come too soon.
        if (SuggestionSender.isCoolingDown()) {
            // Play the denied sound instead of sending.
            Sounds.playSuggestionDenied();
            return;
        }

        // The box is cleared only after the cooldown check here passed. On a denied click the text
        // stays so the user can retry. sendAsync still repeats its own checks.
        SuggestionSender.sendAsync(text);
        suggestionEdit.setValue("");

        // Trigger the vertical text-switch animation on the Submit button.
        submitAnimStartMs = System.currentTimeMillis();
        if (suggestionSubmit != null) {
            // The label is emptied so the only text visible inside the button is the animated text
            // drawn in extractRenderState.
            suggestionSubmit.setMessage(Component.empty());
        }
    }

    private static final long SUBMIT_ANIM_UP_MS = 320;
    private static final long SUBMIT_ANIM_HOLD_MS = 1400;
    private static final long SUBMIT_ANIM_DOWN_MS = 320;
    /**
     * 320 + 1400 + 320 = 2040 ms from the click until the label returns.
     */
    private static final long SUBMIT_ANIM_TOTAL_MS =
            SUBMIT_ANIM_UP_MS + SUBMIT_ANIM_HOLD_MS + SUBMIT_ANIM_DOWN_MS;

    /** Ease-in-out cubic for smooth tween motion (start + end both ease). */
    private static float easeInOut(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        // The two halves meet at 0.5 and mirror each other: t = 0.25 gives 0.0625 and t = 0.75
        // gives 0.9375. The checks above clamp inputs outside 0..1.
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }

    /**
     * The confirm path needs no rebuild because init re-runs when this screen is shown again. The
     * off path rebuilds directly.
     */
    private void onDiscardToggle() {
        Settings settings = s();
        // Only confirm the transition from false -> true; turning it off
        // happens immediately.
        if (!settings.discardItemsNotInPreset) {
            Minecraft mc = Minecraft.getInstance();
            mc.gui.setScreen(new ConfirmScreen(confirmed -> {
                if (confirmed) {
                    // Writes through the settings object fetched before the dialog opened.
                    settings.discardItemsNotInPreset = true;
                }
                mc.gui.setScreen(this);
            }, Component.translatable("inventory-presets.confirm.discard.title"),
                Component.translatable("inventory-presets.confirm.discard.msg")));
        } else {
            settings.discardItemsNotInPreset = false;
            rebuildWidgets();
        }
    }

    /**
     * The button captures value at build time and writes its negation. This stays correct only
     * because every click rebuilds the widgets with the new value.
     */
    private void addToggle(int x, int y, String key, boolean value, Consumer<Boolean> setter) {
        addRenderableWidget(Button.builder(toggleLabel(key, value), b -> {
            setter.accept(!value);
            rebuildWidgets();
        }).bounds(x, y, ROW_W, 20).build());
    }

    /**
     * For example, key "discard" gives the translated config label followed by ": ON" or ": OFF".
     * ON and OFF are not translated.
     */
    private Component toggleLabel(String key, boolean value) {
        return Component.translatable("inventory-presets.config." + key).copy()
                .append(Component.literal(": " + (value ? "ON" : "OFF")));
    }

    @Override
    public void onClose() {
        // Toggle changes only edit the settings in memory. They are saved here, on close through
        // Done or Escape, not on each click.
        m().saveSettings();
        Minecraft.getInstance().gui.setScreen(parent);
    }

    /**
     * Draw order matters. The backdrop goes before super so the borderless EditBox draws on top of
     * it, and the list overlay goes after so it covers the widgets.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float dt) {
        // Layout prep for the list only when the list tab is active.
        if (currentTab == 1) list.prepare();

        // Suggestion box backdrop (fill + border) rendered BEHIND the
        // borderless EditBox.
        if (currentTab == 2 && suggestionEdit != null) {
            renderSuggestionBackdrop(g);
        }

        super.extractRenderState(g, mouseX, mouseY, dt);
        // The title sits at y 14, above the tab row at y 30.
        g.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFFFF);

        // Second pass: the list overlay is drawn on top of the widgets.
        if (currentTab == 1) list.renderOverlay(g, this.font, mouseX, mouseY);

        // Cooldown hint + "✓ Submitted" flash under the suggestion row.
        if (currentTab == 2 && suggestionEdit != null) {
            renderSuggestionFeedback(g);
        }
    }

    /** Dark backdrop + 1px border drawn UNDER the borderless EditBox widget. */
    private void renderSuggestionBackdrop(GuiGraphicsExtractor g) {
        // Fill — semi-transparent dark.
        g.fill(suggestionBoxX, suggestionBoxY,
                suggestionBoxX + suggestionBoxW, suggestionBoxY + suggestionBoxH,
                0x80101010);
        // Border — white when focused; grey when unfocused.
        boolean focused = suggestionEdit.isFocused();
        int border = focused ? 0xFFFFFFFF : 0xFF6E6E6E;
        // The border sits one pixel outside the stored box, so the outline spans 142 x 22 around
        // the 140 x 20 fill.
        int bx0 = suggestionBoxX - 1, by0 = suggestionBoxY - 1;
        int bx1 = suggestionBoxX + suggestionBoxW + 1, by1 = suggestionBoxY + suggestionBoxH + 1;
        g.fill(bx0, by0, bx1, by0 + 1, border);   // top
        g.fill(bx0, by1 - 1, bx1, by1, border);   // bottom
        g.fill(bx0, by0, bx0 + 1, by1, border);   // left
        g.fill(bx1 - 1, by0, bx1, by1, border);   // right

        // Dim centered placeholder label when not focused and empty.
        if (!focused && suggestionEdit.getValue().isEmpty()) {
            Component hint = Component.translatable("inventory-presets.suggestion.placeholder");
            String hintStr = hint.getString();
            int hintW = this.font.width(hintStr);
            int tx = suggestionBoxX + (suggestionBoxW - hintW) / 2;
            // 8 is taken as the glyph height: (20 - 8) / 2 = 6 pixels down.
            int ty = suggestionBoxY + (suggestionBoxH - 8) / 2;
            g.text(this.font, hintStr, tx, ty, 0xFF808080, false);
        }
    }

    private void renderSuggestionFeedback(GuiGraphicsExtractor g) {
        // Cooldown text below the row (always visible while on the Misc tab).
        String cooldownMsg = Component.translatable("inventory-presets.suggestion.cooldown").getString();
        int mw = this.font.width(cooldownMsg);
        g.text(this.font, cooldownMsg, (this.width - mw) / 2, this.height - 38, 0xFFCCCCCC, false);

        // A submitAnimStartMs of 0 means no animation is running.
        if (suggestionSubmit == null || submitAnimStartMs <= 0) return;

        long elapsed = System.currentTimeMillis() - submitAnimStartMs;
        // The label is restored here, during rendering. If the screen is rebuilt first, init
        // resets the timer and the new button already has its label.
        if (elapsed >= SUBMIT_ANIM_TOTAL_MS) {
            // Animation done — clear state so we stop drawing and restore the
            // Submit label for the next use.
            submitAnimStartMs = 0;
            suggestionSubmit.setMessage(Component.translatable(
                    "inventory-presets.suggestion.submit"));
            return;
        }

        // Compute the label position. We draw the new text using vanilla font
        // over the (empty-message) button so it animates inside its bounds.
        final int bx = suggestionSubmit.getX();
        final int by = suggestionSubmit.getY();
        final int bw = suggestionSubmit.getWidth();
        final int bh = suggestionSubmit.getHeight();
        // §a is the green formatting code. This label is not a translation key.
        String msg = "§a✓ Submitted";
        int textW = this.font.width(msg);
        int textX = bx + (bw - textW) / 2;
        // With a 20-pixel button the text rests 6 pixels down. hiddenY is the button's bottom
        // edge, where the scissor clips the text fully.
        int textYRest = by + (bh - 8) / 2;
        int hiddenY = by + bh;

        // Phase 1 (0..UP): rises from just below the button to rest
        // Phase 2 (UP..UP+HOLD): stays at rest
        // Phase 3 (UP+HOLD..UP+HOLD+DOWN): sinks back below the button
        int textY;
        if (elapsed < SUBMIT_ANIM_UP_MS) {
            float t = easeInOut((float) elapsed / SUBMIT_ANIM_UP_MS);
            // Example: at 160 ms t = 0.5, so the text sits halfway, at by + 13.
            textY = Math.round(hiddenY + (textYRest - hiddenY) * t);
        } else if (elapsed < SUBMIT_ANIM_UP_MS + SUBMIT_ANIM_HOLD_MS) {
            textY = textYRest;
        } else {
            long downElapsed = elapsed - SUBMIT_ANIM_UP_MS - SUBMIT_ANIM_HOLD_MS;
            float t = easeInOut((float) downElapsed / SUBMIT_ANIM_DOWN_MS);
            textY = Math.round(textYRest + (hiddenY - textYRest) * t);
        }

        // Scissor the text to the button's own bounds so it doesn't show
        // outside the button during the transition.
        g.enableScissor(bx, by, bx + bw, by + bh);
        g.text(this.font, msg, textX, textY, 0xFF55FF55, false);
        g.disableScissor();
    }

    /**
     * Escape arrives here as null. Either way the capture ends and the list is rebuilt.
     */
    private void applyHotkey(String name) {
        m().setHotkey(bindingHotkey, name);
        bindingHotkey = null;
        rebuildWidgets();
    }

    // ---------- Input routing ----------

    private Preset bindingHotkey;

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While a hotkey is being captured, every key is consumed, Escape included. Escape
        // therefore cancels the capture instead of closing the screen.
        if (bindingHotkey != null) {
            applyHotkey(event.isEscape() ? null : InputConstants.getKey(event).getName());
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any click during capture cancels it without binding anything. The click does not reach
        // the widgets or the list.
        if (bindingHotkey != null) {
            bindingHotkey = null;
            rebuildWidgets();
            return true;
        }
        if (currentTab == 1) {
            // On the Presets tab the list gets the click before the regular widgets.
            if (list.mouseClicked(event.x(), event.y(), event.buttonInfo().button())) return true;
        }

        // If the suggestion EditBox was focused before the click and the
        // click left no widget focused, re-assert focus on it.
        boolean editWasFocused = currentTab == 2 && suggestionEdit != null && suggestionEdit.isFocused();
        boolean handled = super.mouseClicked(event, doubleClick);
        if (editWasFocused && suggestionEdit != null && getFocused() == null) {
            // Keep the EditBox focused for continued typing.
            this.setFocused(suggestionEdit);
            suggestionEdit.setFocused(true);
        }
        return handled;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (currentTab == 1 && list.mouseDragged(event.x(), event.y())) return true;
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // The list is told about every release on its tab, and super still receives it as well.
        if (currentTab == 1) list.mouseReleased();
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Only vertical scroll is passed to the list.
        if (currentTab == 1 && list.mouseScrolled(mouseX, mouseY, deltaY)) return true;
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }
}
