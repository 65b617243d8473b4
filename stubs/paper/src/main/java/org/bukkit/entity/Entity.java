// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/** An entity of any kind; subclasses add what their kind needs. Lives in its world's entity list while spawned. */
public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uuid;
    private final EntityType type;
    private final Map<String, List<MetadataValue>> metadata = new LinkedHashMap<>();
    private Location location;
    private boolean inWorld;
    private String customName;

    public Entity(EntityType type, UUID uuid, Location location) {
        this.type = type;
        this.uuid = uuid != null ? uuid : UUID.nameUUIDFromBytes(("entity:" + entityId).getBytes(StandardCharsets.UTF_8));
        this.location = location.clone();
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location target) {
        if (target == null || target.getWorld() == null) {
            throw new IllegalArgumentException("location and its world must not be null");
        }
        World from = getWorld();
        location = target.clone();
        if (inWorld && from != target.getWorld()) {
            from.removeEntity(this);
            target.getWorld().addEntity(this);
        }
        return true;
    }

    public boolean teleport(Location target, PlayerTeleportEvent.TeleportCause cause) {
        return teleport(target);
    }

    /** Server side: puts the entity into (or takes it out of) its world's entity list. */
    public void setInWorld(boolean inWorld) {
        if (this.inWorld == inWorld) {
            return;
        }
        this.inWorld = inWorld;
        if (inWorld) {
            getWorld().addEntity(this);
        } else {
            getWorld().removeEntity(this);
        }
    }

    public void remove() {
        setInWorld(false);
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public String getCustomName() {
        return customName;
    }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    /** Server side: the metadata by key, for the console. */
    public Map<String, List<MetadataValue>> metadataView() {
        return metadata;
    }

    /** Called by the server once per tick while the entity is in a world. */
    public void tick() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{#" + entityId + "}";
    }
}
