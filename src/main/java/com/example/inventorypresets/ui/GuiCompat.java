/*
 * Thin wrappers that pass the editor's texture, sprite and tooltip drawing on to
 * GuiGraphicsExtractor, supplying the GUI_TEXTURED pipeline on each blit so callers never pass
 * one.
 */
package com.example.inventorypresets.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The drawing calls the editor uses, kept in one place because their signatures move between
 * game versions.
 */
final class GuiCompat {
    private GuiCompat() {
    }

    static void blit(GuiGraphicsExtractor g, Identifier texture, int x, int y, int u, int v,
                     int width, int height, int textureWidth, int textureHeight) {
        // u and v are widened to float for this overload. textureWidth and textureHeight give the
        // full texture size that u and v are measured in.
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, (float) u, (float) v, width, height, textureWidth, textureHeight);
    }

    static void blitSprite(GuiGraphicsExtractor g, Identifier sprite, int x, int y, int w, int h) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, w, h);
    }

    static void tooltipAtMouse(GuiGraphicsExtractor g, Font font, Component text, int mouseX, int mouseY) {
        // This only sets the tooltip for the next frame, so it has to be called on every frame the
        // tooltip should stay up.
        g.setTooltipForNextFrame(font, text, mouseX, mouseY);
    }
}
