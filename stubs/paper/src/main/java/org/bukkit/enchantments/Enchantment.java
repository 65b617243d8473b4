// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** The vanilla enchantments (key and maximum level), looked up through Registry.ENCHANTMENT. */
public final class Enchantment {
    /**
     * The set is fixed at class load with the vanilla keys and maximum levels, unlike Paper, whose
     * registry also holds enchantments added by data packs.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment SHARPNESS = add("sharpness", 5);
    public static final Enchantment KNOCKBACK = add("knockback", 2);
    public static final Enchantment FIRE_ASPECT = add("fire_aspect", 2);
    public static final Enchantment POWER = add("power", 5);
    public static final Enchantment PROTECTION = add("protection", 4);
    public static final Enchantment EFFICIENCY = add("efficiency", 5);
    public static final Enchantment FORTUNE = add("fortune", 3);
    public static final Enchantment UNBREAKING = add("unbreaking", 3);
    public static final Enchantment MENDING = add("mending", 1);
    public static final Enchantment LOOTING = add("looting", 3);
    public static final Enchantment SILK_TOUCH = add("silk_touch", 1);

    static {
        String[] others = {"aqua_affinity:1", "bane_of_arthropods:5", "binding_curse:1", "blast_protection:4",
            "breach:4", "channeling:1", "density:5", "depth_strider:3", "feather_falling:4", "fire_protection:4",
            "flame:1", "frost_walker:2", "impaling:5", "infinity:1", "loyalty:3", "luck_of_the_sea:3", "lure:3",
            "multishot:1", "piercing:4", "projectile_protection:4", "punch:2", "quick_charge:3", "respiration:3",
            "riptide:3", "smite:5", "soul_speed:3", "sweeping_edge:3", "swift_sneak:3", "thorns:3",
            "vanishing_curse:1", "wind_burst:3"};
        for (String s : others) {
            int colon = s.indexOf(':');
            add(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1)));
        }
    }

    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(NamespacedKey key, int maxLevel) {
        this.key = key;
        this.maxLevel = maxLevel;
    }

    private static Enchantment add(String key, int maxLevel) {
        Enchantment e = new Enchantment(NamespacedKey.minecraft(key), maxLevel);
        BY_KEY.put(e.key, e);
        return e;
    }

    /** Null when unknown; backs Registry.ENCHANTMENT. */
    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
