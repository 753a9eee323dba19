// Stand-in for the game's sprite button; the hover sprite shows while hovered or focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

public class ImageButton extends Button {
    private final WidgetSprites sprites;

    public ImageButton(int x, int y, int width, int height, WidgetSprites sprites, OnPress onPress, Component message) {
        super(x, y, width, height, message, onPress);
        this.sprites = sprites;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Inactive buttons keep the normal sprites here; the game switches to disabled ones.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprites.get(isHoveredOrFocused()), getX(), getY(), width, height);
    }
}
