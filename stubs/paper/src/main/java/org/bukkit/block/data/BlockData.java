// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/** Instances come from Material.createBlockData(); equal when getAsString() is equal. */
public interface BlockData {
    Material getMaterial();

    /** e.g. minecraft:oak_stairs[facing=north,half=bottom] */
    String getAsString();

    BlockData clone();
}
