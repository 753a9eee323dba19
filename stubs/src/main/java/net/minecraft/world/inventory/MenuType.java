// Stand-in for the game's menu type; only named by menu constructors.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
}
