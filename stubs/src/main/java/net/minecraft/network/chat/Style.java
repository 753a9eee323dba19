// Stand-in for the game's text style: italic and colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Boolean italic, ChatFormatting color) {
    public static final Style EMPTY = new Style(null, null);

    public Style withItalic(boolean italic) {
        return new Style(italic, color);
    }

    public Style withColor(ChatFormatting color) {
        return new Style(italic, color);
    }
}
