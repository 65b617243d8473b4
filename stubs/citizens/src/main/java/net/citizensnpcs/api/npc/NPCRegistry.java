// Stand-in for Citizens' NPCRegistry (stubs/citizens): an in-memory registry handing out increasing ids.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;

public class NPCRegistry implements Iterable<NPC> {
    private final Plugin plugin;
    private final List<NPC> npcs = new ArrayList<>();
    private int nextId;

    public NPCRegistry(Plugin plugin) {
        this.plugin = plugin;
    }

    public NPC createNPC(EntityType type, String name) {
        NPC npc = new NPC(this, plugin, nextId++, type, name);
        npcs.add(npc);
        return npc;
    }

    /** The NPC whose spawned entity is the given one, or null. */
    public NPC getNPC(Entity entity) {
        for (NPC npc : npcs) {
            if (entity != null && npc.getEntity() == entity) {
                return npc;
            }
        }
        return null;
    }

    void deregister(NPC npc) {
        npcs.remove(npc);
    }

    @Override
    public Iterator<NPC> iterator() {
        return new ArrayList<>(npcs).iterator();
    }
}
