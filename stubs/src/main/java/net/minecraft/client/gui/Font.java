// Stand-in for the game's font: nothing is drawn; a character is taken as 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class Font {
    public final int lineHeight = 9;

    /** Formatting codes (a section sign and the letter after it) take no width. */
    public int width(String text) {
        return text.replaceAll("\u00a7.", "").length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
