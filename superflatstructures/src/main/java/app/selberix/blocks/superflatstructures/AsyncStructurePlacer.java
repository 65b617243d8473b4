/*
 * Places a prepared list of blocks into the world a slice at a time. start puts run on the Bukkit
 * scheduler's timer every tick, beginning at once, and each run places up to 50 entries and
 * resumes where the last one stopped. Entries are applied strictly in list order, so a later entry
 * at the same spot wins.
 */
package app.selberix.blocks.superflatstructures;

import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AsyncStructurePlacer extends BukkitRunnable {

    private final Plugin plugin;
    private final List<BlockPlacement> placements;
    /**
     * Index of the next entry to place; it persists across ticks and only grows.
     */
    private int currentIndex = 0;
    private static final int BLOCKS_PER_TICK = 50;

    public AsyncStructurePlacer(Plugin plugin, List<BlockPlacement> placements) {
        this.plugin = plugin;
        this.placements = placements;
    }

    public void start() {
        // An empty list is never scheduled, so no timer is left running for it.
        if (!placements.isEmpty()) {
            this.runTaskTimer(plugin, 0L, 1L);
        }
    }

    @Override
    public void run() {
        int placed = 0;
        while (currentIndex < placements.size() && placed < BLOCKS_PER_TICK) {
            BlockPlacement bp = placements.get(currentIndex);
            placeBlock(bp);
            currentIndex++;
            placed++;
        }

        // Cancels once the last entry is placed; for example, 147 entries take three ticks (50,
        // 50, 47).
        if (currentIndex >= placements.size()) {
            this.cancel();
        }
    }

    private void placeBlock(BlockPlacement bp) {
        if (bp.location().getWorld() == null) {
            return;
        }

        Block block = bp.location().getBlock();
        // Passing false turns physics off, so neighbouring blocks don't react while the structure
        // is half built.
        block.setType(bp.material(), false);

        if (bp.blockData() != null) {
            block.setBlockData(bp.blockData(), false);
        }

        if (bp.chestContents() != null && block.getState() instanceof Chest chest) {
            Inventory inv = chest.getInventory();
            for (Map.Entry<Integer, ItemStack> entry : bp.chestContents().items().entrySet()) {
                inv.setItem(entry.getKey(), entry.getValue());
            }
            chest.update();
        }
    }
}
