// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.generator.structure;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class Structure {
    private static final Map<String, Structure> BY_NAME = new LinkedHashMap<>();

    /**
     * Unlike Bukkit, where each constant is looked up in the server's structure registry, this
     * stub builds each one locally from its minecraft key.
     */
    public static final Structure ANCIENT_CITY = add("ancient_city");
    public static final Structure BASTION_REMNANT = add("bastion_remnant");
    public static final Structure BURIED_TREASURE = add("buried_treasure");
    public static final Structure DESERT_PYRAMID = add("desert_pyramid");
    public static final Structure END_CITY = add("end_city");
    public static final Structure FORTRESS = add("fortress");
    public static final Structure IGLOO = add("igloo");
    public static final Structure JUNGLE_PYRAMID = add("jungle_pyramid");
    public static final Structure MANSION = add("mansion");
    public static final Structure MINESHAFT = add("mineshaft");
    public static final Structure MONUMENT = add("monument");
    public static final Structure NETHER_FOSSIL = add("nether_fossil");
    public static final Structure OCEAN_RUIN_COLD = add("ocean_ruin_cold");
    public static final Structure PILLAGER_OUTPOST = add("pillager_outpost");
    public static final Structure RUINED_PORTAL = add("ruined_portal");
    public static final Structure SHIPWRECK = add("shipwreck");
    public static final Structure STRONGHOLD = add("stronghold");
    public static final Structure SWAMP_HUT = add("swamp_hut");
    public static final Structure TRAIL_RUINS = add("trail_ruins");
    public static final Structure TRIAL_CHAMBERS = add("trial_chambers");
    public static final Structure VILLAGE_DESERT = add("village_desert");
    public static final Structure VILLAGE_PLAINS = add("village_plains");
    public static final Structure VILLAGE_SAVANNA = add("village_savanna");
    public static final Structure VILLAGE_SNOWY = add("village_snowy");
    public static final Structure VILLAGE_TAIGA = add("village_taiga");

    private final NamespacedKey key;

    private Structure(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    private static Structure add(String key) {
        Structure s = new Structure(key);
        BY_NAME.put(key, s);
        return s;
    }

    /** "village_plains", "VILLAGE_PLAINS" or "minecraft:village_plains"; null when unknown. */
    public static Structure byName(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.startsWith("minecraft:")) n = n.substring("minecraft:".length());
        return BY_NAME.get(n);
    }

    public static Collection<Structure> values() {
        return Collections.unmodifiableCollection(BY_NAME.values());
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
