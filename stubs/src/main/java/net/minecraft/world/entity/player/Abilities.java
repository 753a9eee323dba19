// Stand-in for the player's abilities; instabuild is creative mode's infinite materials.
package net.minecraft.world.entity.player;

public final class Abilities {
    public boolean instabuild;
}
