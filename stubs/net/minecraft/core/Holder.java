// Stand-in for Minecraft's Holder: a registered value with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    ResourceKey<T> key();

    default boolean is(ResourceKey<T> key) {
        return key.equals(key());
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() { return value; }

        @Override
        public ResourceKey<T> key() { return key; }

        /** Holders of one key are equal, whichever way they were obtained. */
        @Override
        public boolean equals(Object o) { return o instanceof Holder<?> h && key.equals(h.key()); }

        @Override
        public int hashCode() { return key.hashCode(); }

        @Override
        public String toString() { return key.location().toString(); }
    }
}
