// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

/** A position in a world; reads and writes go straight to the world's storage. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.blockDataAt(x, y, z).getMaterial();
    }

    /** Replaces the block with the material's default state (kept as is when it already is that material). */
    public void setType(Material type) {
        setType(type, true);
    }

    public void setType(Material type, boolean applyPhysics) {
        if (!type.isBlock()) {
            throw new IllegalArgumentException("Cannot set block to non-block material " + type);
        }
        if (getType() != type) {
            world.setBlockDataAt(x, y, z, type.createBlockData());
        }
    }

    /** A copy: changing it changes the world only through setBlockData. */
    public BlockData getBlockData() {
        return world.blockDataAt(x, y, z).clone();
    }

    public void setBlockData(BlockData data) {
        setBlockData(data, true);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.setBlockDataAt(x, y, z, data);
    }

    /** A snapshot: a Chest (with a copy of its inventory) for chest blocks, else a plain BlockState. */
    public BlockState getState() {
        Inventory chest = world.chestInventoryAt(x, y, z);
        return chest != null ? new Chest(this, getBlockData(), chest.getContents()) : new BlockState(this, getBlockData());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getBlockData().getAsString() + "}";
    }
}
