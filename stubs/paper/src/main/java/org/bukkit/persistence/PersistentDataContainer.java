// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.persistence;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;

/** In-memory, type-checked store; reading a key with another type than it was written with throws. */
public class PersistentDataContainer {
    private record Entry(PersistentDataType<?, ?> type, Object value) {
    }

    private final Map<NamespacedKey, Entry> values = new LinkedHashMap<>();

    public PersistentDataContainer() {
    }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(value, "value");
        values.put(key, new Entry(type, type.getComplexType().cast(value)));
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry e = values.get(key);
        // Matches by the type object itself. Paper compares the stored primitive type instead, so
        // there two data types that share one primitive class both match.
        return e != null && e.type() == type;
    }

    public boolean has(NamespacedKey key) {
        return values.containsKey(key);
    }

    /** Null when absent; IllegalArgumentException when stored with another type. */
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry e = values.get(key);
        if (e == null) return null;
        if (e.type() != type) {
            throw new IllegalArgumentException("The value at " + key + " is a " + e.type() + ", not a " + type);
        }
        return type.getComplexType().cast(e.value());
    }

    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C value = get(key, type);
        return value != null ? value : defaultValue;
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    public Set<NamespacedKey> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet()));
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** e.g. {wishmaster:extra_wishes=2, wishmaster:last_wish=1700000000000} */
    @Override
    public String toString() {
        Map<String, Object> plain = new LinkedHashMap<>();
        values.forEach((k, e) -> plain.put(k.toString(), e.value()));
        return plain.toString();
    }
}
