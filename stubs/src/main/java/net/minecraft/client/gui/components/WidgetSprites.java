// Stand-in for the game's widget sprites: one for rest, one for hover or focus.
package net.minecraft.client.gui.components;

import net.minecraft.resources.Identifier;

public record WidgetSprites(Identifier enabled, Identifier enabledFocused) {
    public Identifier get(boolean hoveredOrFocused) {
        return hoveredOrFocused ? enabledFocused : enabled;
    }
}
