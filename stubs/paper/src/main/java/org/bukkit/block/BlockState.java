// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A snapshot of a block taken by Block.getState(); update() writes it back. */
public class BlockState {
    private final Block block;
    private final BlockData data;

    public BlockState(Block block, BlockData data) {
        this.block = block;
        this.data = data;
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return data.getMaterial();
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public World getWorld() {
        return block.getWorld();
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public int getX() {
        return block.getX();
    }

    public int getY() {
        return block.getY();
    }

    public int getZ() {
        return block.getZ();
    }

    public boolean update() {
        return update(false);
    }

    /** Fails (false) when the block has become another type since the snapshot, unless forced. */
    public boolean update(boolean force) {
        if (!force && block.getType() != getType()) {
            return false;
        }
        block.setBlockData(data);
        return true;
    }
}
