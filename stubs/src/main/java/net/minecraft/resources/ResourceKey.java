// Stand-in for the game's registry key: a registry name plus an element id.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, Identifier location) {
        return new ResourceKey<>(registry.location(), location);
    }

    public static <T> ResourceKey<T> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }
}
