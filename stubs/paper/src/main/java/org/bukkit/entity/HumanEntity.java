// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public abstract class HumanEntity extends Entity {
    protected HumanEntity(EntityType type, UUID uuid, Location location) {
        super(type, uuid, location);
    }
}
