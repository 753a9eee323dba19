// Stand-in for the game's registry lookups.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    Stream<Holder.Reference<T>> listElements();

    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return listElements().filter(holder -> holder.key().equals(key)).findFirst();
    }

    /** Every registry of a world. */
    interface Provider {
        <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey);

        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            return RegistryOps.create(ops, this);
        }
    }
}
