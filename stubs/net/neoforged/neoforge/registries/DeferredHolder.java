// Stand-in for NeoForge's DeferredHolder: a registry entry that exists once RegisterEvent has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder<R> bound;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    void bind(Holder<R> holder) { bound = holder; }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (bound == null) throw new NullPointerException("Registry object not present: " + key.location());
        return (T) bound.value();
    }

    @Override
    public R value() { return get(); }

    @Override
    public ResourceKey<R> key() { return key; }

    @Override
    public boolean equals(Object o) { return o instanceof Holder<?> h && key.equals(h.key()); }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return key.location().toString(); }
}
