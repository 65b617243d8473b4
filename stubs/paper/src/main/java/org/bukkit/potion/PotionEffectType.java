// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

/**
 * Only five types, with no lookup by key or name such as Bukkit's getByKey.
 */
public final class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType("speed");
    public static final PotionEffectType STRENGTH = new PotionEffectType("strength");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("invisibility");
    public static final PotionEffectType RESISTANCE = new PotionEffectType("resistance");
    public static final PotionEffectType REGENERATION = new PotionEffectType("regeneration");

    private final NamespacedKey key;

    private PotionEffectType(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
