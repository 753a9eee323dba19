// Stand-in for the game's GUI draw-call collector. The renderer is not rebuilt: sprites, fills
// and items are dropped, and the text drawn in a frame is recorded for the host to show.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphicsExtractor {
    private final List<String> text = new ArrayList<>();
    private String tooltip;

    /** The text drawn so far, each as "x,y: text". */
    public List<String> text() {
        return text;
    }

    /** The tooltip asked for in this frame, or null. */
    public String tooltip() {
        return tooltip;
    }

    public void text(Font font, String value, int x, int y, int color, boolean shadow) {
        text.add(x + "," + y + ": " + value);
    }

    public void text(Font font, Component value, int x, int y, int color, boolean shadow) {
        text(font, value.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component value, int x, int y, int color) {
        text(font, value, x - font.width(value) / 2, y, color, true);
    }

    public void setTooltipForNextFrame(Font font, Component value, int x, int y) {
        tooltip = value.getString();
    }

    public void blit(RenderPipelines.Pipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
    }

    public void blitSprite(RenderPipelines.Pipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void blitSprite(RenderPipelines.Pipeline pipeline, Identifier sprite, int x, int y, int width, int height, float alpha) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }
}
