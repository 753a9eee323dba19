// Stand-in for the game's registry holder: a registered value with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    /** A holder registered under a key; equal when the keys are. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Reference<?> other && key.equals(other.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        /**
         * Prints only the key's location; the game's Reference prints both its key and its value.
         */
        @Override
        public String toString() {
            return key.location().toString();
        }
    }
}
