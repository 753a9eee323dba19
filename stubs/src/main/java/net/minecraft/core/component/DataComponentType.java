// Stand-in for the game's data component type, named by its id.
package net.minecraft.core.component;

public record DataComponentType<T>(String id) {
    @Override
    public String toString() {
        return id;
    }
}
