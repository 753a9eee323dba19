/*
 * Shows a short save or load confirmation in the client's toast stack: showSaved and showLoaded
 * build a translatable header and the literal preset name, then queue a new toast with a chest
 * icon. The toast manager polls update with the elapsed time, which flips the wanted visibility to
 * HIDE once the display time has passed, and reads it back through getWantedVisibility.
 */
package com.example.inventorypresets.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Transient notification confirming a save/load. Pushed via
 * {@code gui.toastManager().addToast(...)}.
 *
 * <p>Carries the translatable header, the literal preset name as the body line, and a
 * {@link Items#CHEST} icon.</p>
 */
public final class PresetToast implements Toast {

    private static final Identifier BACKGROUND = Identifier.withDefaultNamespace("toast/advancement");

    private static final int DISPLAY_TIME_MS = 5000;

    private final Component header;
    private final Component body;
    private final ItemStack icon;

    /**
     * Starts as SHOW; only update changes it.
     */
    private Visibility wantedVisibility = Visibility.SHOW;

    private PresetToast(Component header, Component body, ItemStack icon) {
        this.header = header;
        this.body = body;
        this.icon = icon;
    }

    public static void showSaved(String presetName) {
        show(Component.translatable("inventory-presets.toast.saved"), Component.literal(presetName));
    }

    public static void showLoaded(String presetName) {
        show(Component.translatable("inventory-presets.toast.loaded"), Component.literal(presetName));
    }

    private static void show(Component header, Component body) {
        Minecraft mc = Minecraft.getInstance();
        // When getInstance yields null, no toast is queued and the call returns quietly.
        if (mc == null) return;
        mc.gui.toastManager().addToast(new PresetToast(header, body, new ItemStack(Items.CHEST)));
    }

    @Override
    public Visibility getWantedVisibility() {
        return this.wantedVisibility;
    }

    @Override
    public void update(ToastManager toastManager, long visibleTimeMs) {
        // The 5000 ms base is scaled by the player's display-time multiplier before comparing;
        // with a multiplier of 1.5 the limit is 7500, so the toast shows at 7499 ms and hides from
        // 7500 ms.
        this.wantedVisibility = visibleTimeMs >= (long) (DISPLAY_TIME_MS * toastManager.getNotificationDisplayTimeMultiplier())
                ? Visibility.HIDE : Visibility.SHOW;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long visibleTimeMs) {
        // The background sprite is stretched over the full 160×32 box from width() and height().
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, this.width(), this.height());
        // Both text lines start at x 30, to the right of the 16-pixel icon drawn at 8,8.
        graphics.text(font, this.header, 30, 7, -256, false);
        graphics.text(font, this.body, 30, 18, -1, false);
        graphics.item(this.icon, 8, 8);
    }

    @Override
    public int width() {
        return 160;
    }

    @Override
    public int height() {
        return 32;
    }
}
