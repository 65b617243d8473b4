// Stand-in for Citizens' NPC (stubs/citizens): only the members this project calls, backed by a stand-in world entity.
package net.citizensnpcs.api.npc;

import java.util.LinkedHashMap;
import java.util.Map;

import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class NPC {
    private final NPCRegistry registry;
    private final Plugin plugin;
    private final int id;
    private final EntityType type;
    private final String name;
    private final Map<Class<? extends Trait>, Trait> traits = new LinkedHashMap<>();
    private Entity entity;

    NPC(NPCRegistry registry, Plugin plugin, int id, EntityType type, String name) {
        this.registry = registry;
        this.plugin = plugin;
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * This stub builds the trait with its no-argument constructor and only stores it, whereas
     * Citizens also links the trait to the NPC and calls its attach hook.
     */
    public <T extends Trait> T getOrAddTrait(Class<T> clazz) {
        Trait trait = traits.get(clazz);
        if (trait == null) {
            try {
                trait = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create trait " + clazz.getName(), e);
            }
            traits.put(clazz, trait);
        }
        return clazz.cast(trait);
    }

    public boolean isSpawned() {
        return entity != null;
    }

    public boolean spawn(Location location) {
        if (entity != null || location == null || location.getWorld() == null) {
            return false;
        }
        entity = location.getWorld().spawnEntity(location, type);
        entity.setCustomName(name);
        entity.setMetadata("NPC", new FixedMetadataValue(plugin, true));
        // Read live by the stand-in server's `entities` console line (value().toString() = this.toString()).
        entity.setMetadata("NPC-info", new FixedMetadataValue(plugin, this));
        return true;
    }

    public boolean despawn() {
        if (entity == null) {
            return false;
        }
        entity.remove();
        entity = null;
        return true;
    }

    public void destroy() {
        despawn();
        registry.deregister(this);
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * The teleport cause is ignored in this stub; Citizens passes it along with the teleport.
     */
    public void teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        if (entity != null) {
            entity.teleport(location);
        }
    }

    /** One-line description: id, name and every trait's state. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NPC #" + id + " " + name);
        for (Trait trait : traits.values()) {
            sb.append(' ').append(trait);
        }
        return sb.toString();
    }
}
