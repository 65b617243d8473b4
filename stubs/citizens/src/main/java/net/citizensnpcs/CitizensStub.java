// Stand-in for the Citizens plug-in (stubs/citizens): holds the temporary NPC registry and turns entity clicks into NPC clicks.
package net.citizensnpcs;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CitizensStub extends JavaPlugin implements Listener {
    private NPCRegistry registry;

    @Override
    public void onEnable() {
        registry = new NPCRegistry(this);
        CitizensAPI.setTemporaryNPCRegistry(registry);
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        for (NPC npc : registry) {
            npc.despawn();
        }
        CitizensAPI.setTemporaryNPCRegistry(null);
    }

    @EventHandler
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        // Only right-clicks become NPC events in this stub; Citizens also fires NPCLeftClickEvent
        // when a player hits an NPC.
        NPC npc = registry.getNPC(event.getRightClicked());
        if (npc != null) {
            Bukkit.getPluginManager().callEvent(new NPCRightClickEvent(npc, event.getPlayer()));
        }
    }
}
