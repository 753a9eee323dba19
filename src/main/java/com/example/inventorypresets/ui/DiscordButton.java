/*
 * Draws a logo sprite that, when pressed, opens a fixed invite URI through the platform's URI
 * opener and ignores any exception it throws. Each frame, frame() eases the time since the last
 * hover change with a cubic ease-out over 150 ms. It then blends the scale between 1 and 1.1 and
 * the alpha between 0.75 and 1. The widget's bounds are fixed at the fully hovered size, so the
 * sprite grows inside them, anchored to their bottom-left corner.
 */
package com.example.inventorypresets.ui;

import java.net.URI;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/** Logo button that opens the community invite link; grows and brightens on hover. */
public final class DiscordButton extends AbstractButton {

    /**
     * Bounds hold the fully hovered sprite: 80 × 1.1 = 88 wide, and 16 × 1.1 = 17.6, rounded to 18
     * high.
     */
    private static final int BASE_W = 80, BASE_H = 16, BOUNDS_W = Math.round(BASE_W * 1.1f), BOUNDS_H = Math.round(BASE_H * 1.1f), ANIM_MS = 150;
    public static final int EDGE_PADDING = 4;
    private static final float HOVER_SCALE = 1.1f, MIN_ALPHA = 0.75f, MAX_ALPHA = 1.0f;
    private static final Identifier SPRITE = Identifier.fromNamespaceAndPath("inventory-presets", "discord_logo");
    private static final URI INVITE_URL = URI.create("https://chat.example/invite");
    private long animStartMs = 0;
    private boolean lastHovered = false;

    public DiscordButton(int x, int y) { super(x, y, BOUNDS_W, BOUNDS_H, Component.translatable("button.inventory-presets.discord")); }
    /**
     * y = height − 18 − 4 puts the button's bottom edge 4 px above the screen bottom.
     */
    public static DiscordButton bottomLeft(int height) { return new DiscordButton(EDGE_PADDING, height - BOUNDS_H - EDGE_PADDING); }
    @Override public void onPress(InputWithModifiers input) { openInvite(); }

    private void openInvite() {
        try {
            Util.getPlatform().openUri(INVITE_URL);
        } catch (Exception ignored) {}
    }

    @Override protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float pt) {
        float[] f = frame();
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SPRITE, (int) f[0], (int) f[1], (int) f[2], (int) f[3], f[4]);
    }

    /** Current sprite x, y, width, height and alpha; a hover change mid-animation reverses from the current point. */
    private float[] frame() {
        boolean h = this.isHoveredOrFocused();
        long now = System.currentTimeMillis();
        // On a hover change the start time is moved back by whatever the old run had left. For
        // example, 50 ms into a grow leaves r = 100, so the shrink begins 100 ms along and picks
        // up near the size already reached.
        if (h != lastHovered) { long e = Math.max(0, now - animStartMs); long r = Math.max(0, ANIM_MS - e); animStartMs = now - r; lastHovered = h; }
        // Progress stops at 1 once 150 ms have passed, so the scale and alpha stay at their end
        // values.
        float p = easeOutCubic(Math.min(1f, (now - animStartMs) / (float) ANIM_MS));
        float s = h ? lerp(1f, HOVER_SCALE, p) : lerp(HOVER_SCALE, 1f, p), a = h ? lerp(MIN_ALPHA, MAX_ALPHA, p) : lerp(MAX_ALPHA, MIN_ALPHA, p);
        // y moves down by BOUNDS_H − ht so the sprite's bottom stays on the bounds' bottom edge;
        // at rest ht is 16, giving an offset of 2.
        int w = Math.round(BASE_W * s), ht = Math.round(BASE_H * s), x = this.getX(), y = this.getY() + (BOUNDS_H - ht);
        return new float[]{x, y, w, ht, a};
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput o) { this.defaultButtonNarrationText(o); }
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
    private static float easeOutCubic(float t) { float u = 1f - t; return 1f - u * u * u; }
}
