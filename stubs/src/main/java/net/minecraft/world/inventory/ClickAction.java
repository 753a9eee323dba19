// Stand-in for the game's mouse button of a click: primary (left) or secondary (right).
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY, SECONDARY
}
