// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit;

import java.util.function.Function;

import org.bukkit.enchantments.Enchantment;

public final class Registry<T> {
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Enchantment::getByKey);

    private final Function<NamespacedKey, T> lookup;

    private Registry(Function<NamespacedKey, T> lookup) {
        this.lookup = lookup;
    }

    /** Null when no entry has that key. */
    public T get(NamespacedKey key) {
        return lookup.apply(key);
    }
}
