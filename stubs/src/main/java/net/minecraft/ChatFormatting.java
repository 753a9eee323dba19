// Stand-in for the game's text colours and formats.
package net.minecraft;

public enum ChatFormatting {
    BLUE, AQUA, GRAY, YELLOW, WHITE
}
