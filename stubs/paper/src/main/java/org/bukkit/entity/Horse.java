// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Horse extends Entity {
    private boolean tamed;
    private AnimalTamer owner;
    private boolean adult = true;

    public Horse(Location location) {
        super(EntityType.HORSE, null, location);
    }

    public boolean isTamed() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    public AnimalTamer getOwner() {
        return owner;
    }

    public void setOwner(AnimalTamer owner) {
        this.owner = owner;
        tamed = owner != null;
    }

    /**
     * This stub always returns true, because adult starts true and only setAdult() ever sets it;
     * in Paper a baby horse reports false.
     */
    public boolean isAdult() {
        return adult;
    }

    public void setAdult() {
        adult = true;
    }
}
