/*
 * Immutable record of one block to set: where, which material, optional block data applied after
 * the type, and optional chest contents; the shorter constructors pass null for these.
 */
package app.selberix.blocks.superflatstructures;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.jetbrains.annotations.Nullable;

public record BlockPlacement(
        Location location,
        Material material,
        @Nullable BlockData blockData,
        @Nullable ChestContents chestContents
) {
    public BlockPlacement(Location location, Material material) {
        this(location, material, null, null);
    }

    public BlockPlacement(Location location, Material material, BlockData blockData) {
        this(location, material, blockData, null);
    }
}
