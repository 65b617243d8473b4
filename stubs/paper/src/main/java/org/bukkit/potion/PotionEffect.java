// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.potion;

import java.util.Objects;

/** Duration in ticks; amplifier 0 is level I. */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        // A null type throws NullPointerException here, while Bukkit rejects it with
        // IllegalArgumentException.
        this.type = Objects.requireNonNull(type, "type");
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionEffect p && p.type == type && p.duration == duration && p.amplifier == amplifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, duration, amplifier);
    }

    /** e.g. speed:12000t-x1 */
    @Override
    public String toString() {
        return type.getKey().getKey() + ":" + duration + "t-x" + amplifier;
    }
}
