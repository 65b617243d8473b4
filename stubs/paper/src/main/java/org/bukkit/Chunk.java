// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.generator.structure.Structure;

/** One per generated 16x16 column; the blocks themselves live in the World. */
public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    public boolean isGenerated() {
        return true;
    }

    public Collection<GeneratedStructure> getStructures(Structure structure) {
        return world.structuresIn(x, z, structure);
    }

    @Override
    public String toString() {
        return "Chunk{" + world.getName() + "," + x + "," + z + "}";
    }
}
