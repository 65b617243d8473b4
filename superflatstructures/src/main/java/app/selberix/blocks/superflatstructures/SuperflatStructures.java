/*
 * Builds the config and the structure manager at setup, registers the sfs command group with both,
 * and sends each newly generated chunk from the chunk-load event to the manager one tick later.
 */
package app.selberix.blocks.superflatstructures;

import app.selberix.blocks.blueprints.AbstractSelberixPlugin;
import app.selberix.blocks.superflatstructures.commands.SfsCommandGroup;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

public class SuperflatStructures extends AbstractSelberixPlugin implements Listener {

    private StructureConfig config;
    private StructureManager manager;

    @Override
    protected void setup() {
        this.config = new StructureConfig(this);
        this.config.load();

        this.manager = new StructureManager(this, config);

        registerCommand("sfs", new SfsCommandGroup(config, manager));

        log().info("SuperflatStructures enabled - structures will spawn in new chunks");
    }

    @Override
    protected void teardown() {
        // manager stays null if setup never assigned it.
        if (manager != null) {
            manager.clearCache();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkLoad(ChunkLoadEvent event) {
        // Only new chunks are processed; chunks loaded from disk return here.
        if (!event.isNewChunk()) {
            return;
        }

        Chunk chunk = event.getChunk();
        // processChunk runs on the scheduler one tick after the event instead of inside the
        // handler.
        Bukkit.getScheduler().runTaskLater(this, () -> manager.processChunk(chunk), 1L);
    }
}
