// Stand-in for the player's inventory: 0-8 hotbar, 9-35 main, 36-39 armor feet..head, 40 off-hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public final class Inventory extends SimpleContainer {
    public Inventory() {
        super(41);
    }
}
