package app.selberix.blocks.wishmaster;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Builds a hollow box around the player's block: floor at dy 0, perimeter walls from dy 1 to
 * height-1, a flat roof at dy height, then the door and the chest. Interior blocks are never
 * cleared.
 */
public class HouseBuilder {

    private final WishConfig config;

    public HouseBuilder(WishConfig config) {
        this.config = config;
    }

    public void build(Player player, Material blockMaterial) {
        Location center = player.getLocation().getBlock().getLocation();
        int size = config.getHouseSize();
        int height = config.getHouseHeight();
        // The footprint is always odd. Size 7 gives halfSize 3, spanning -3..3, which is 7 blocks.
        // Size 8 gives 4, spanning 9 blocks.
        int halfSize = size / 2;

        // Determine door direction based on player facing (cardinal direction)
        BlockFace facing = getCardinalDirection(player);

        // Build floor
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                setBlock(center, x, 0, z, blockMaterial);
            }
        }

        // Build walls
        for (int y = 1; y < height; y++) {
            for (int x = -halfSize; x <= halfSize; x++) {
                for (int z = -halfSize; z <= halfSize; z++) {
                    boolean isEdge = (x == -halfSize || x == halfSize ||
                                     z == -halfSize || z == halfSize);
                    if (isEdge) {
                        // Add windows on the sides (middle of each wall at eye level)
                        boolean isWindowHeight = (y == 2);
                        boolean isWindowX = (x == 0 && (z == -halfSize || z == halfSize));
                        boolean isWindowZ = (z == 0 && (x == -halfSize || x == halfSize));

                        if (isWindowHeight && (isWindowX || isWindowZ)) {
                            setBlock(center, x, y, z, Material.GLASS_PANE);
                        } else {
                            setBlock(center, x, y, z, blockMaterial);
                        }
                    }
                }
            }
        }

        // Build roof
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                // The roof sits at dy height, leaving height-1 rows of wall; the default of 5
                // gives four rows.
                setBlock(center, x, height, z, blockMaterial);
            }
        }

        // Place a two-block-high door on the player-facing wall
        placeDoor(center, facing, halfSize);

        // Place chest with starting items in corner
        placeChest(center);
    }

    private void setBlock(Location center, int dx, int dy, int dz, Material material) {
        Block block = center.clone().add(dx, dy, dz).getBlock();
        block.setType(material);
    }

    /**
     * Bukkit yaw is 0 for south, 90 for west, 180 for north and 270 (or -90) for east. Adding 360
     * once maps, for example, -100 to 260, which is EAST.
     */
    private BlockFace getCardinalDirection(Player player) {
        float yaw = player.getLocation().getYaw();
        // Normalize yaw to 0-360
        if (yaw < 0) yaw += 360;

        // Map to cardinal directions
        if (yaw >= 315 || yaw < 45) return BlockFace.SOUTH;
        // Lower bounds are inclusive: exactly 45 is WEST and exactly 315 is SOUTH.
        if (yaw >= 45 && yaw < 135) return BlockFace.WEST;
        if (yaw >= 135 && yaw < 225) return BlockFace.NORTH;
        return BlockFace.EAST; // yaw >= 225 && yaw < 315
    }

    /**
     * This must run after the walls, since it overwrites the wall block at dy 1 and the window at
     * dy 2. The default branch is never reached from getCardinalDirection, which returns only the
     * four cardinal faces.
     */
    private void placeDoor(Location center, BlockFace facing, int halfSize) {
        // Calculate door position on the correct wall based on facing direction
        int doorX = 0;
        int doorZ = 0;

        switch (facing) {
            case SOUTH -> doorZ = halfSize;   // Door on south wall
            case NORTH -> doorZ = -halfSize;  // Door on north wall
            case EAST -> doorX = halfSize;    // Door on east wall
            case WEST -> doorX = -halfSize;   // Door on west wall
            default -> doorZ = halfSize;
        }

        Block lowerDoor = center.clone().add(doorX, 1, doorZ).getBlock();
        Block upperDoor = center.clone().add(doorX, 2, doorZ).getBlock();

        // Set door halves and orientation
        lowerDoor.setType(Material.OAK_DOOR);
        if (lowerDoor.getBlockData() instanceof Door lowerDoorData) {
            lowerDoorData.setHalf(Bisected.Half.BOTTOM);
            lowerDoorData.setFacing(facing.getOppositeFace());
            lowerDoor.setBlockData(lowerDoorData);
        }

        // Without physics: a new door is a lower half, and a lower half above the lower door
        // would break both before the upper half is set.
        upperDoor.setType(Material.OAK_DOOR, false);
        if (upperDoor.getBlockData() instanceof Door upperDoorData) {
            upperDoorData.setHalf(Bisected.Half.TOP);
            upperDoorData.setFacing(facing.getOppositeFace());
            upperDoor.setBlockData(upperDoorData);
        }
    }

    private void placeChest(Location center) {
        // The offset is fixed rather than scaled by halfSize. With halfSize 3 it sits in the
        // interior's north-west corner; with halfSize 2 it replaces that corner's wall block.
        Block chestBlock = center.clone().add(-2, 1, -2).getBlock();
        chestBlock.setType(Material.CHEST);

        if (chestBlock.getBlockData() instanceof Directional directional) {
            directional.setFacing(BlockFace.SOUTH);
            chestBlock.setBlockData(directional);
        }

        // getState is a snapshot; update() writes the filled inventory back to the world.
        if (chestBlock.getState() instanceof Chest chest) {
            chest.getInventory().addItem(
                new ItemStack(Material.TORCH, 8),
                new ItemStack(Material.BREAD, 16),
                new ItemStack(Material.IRON_PICKAXE),
                new ItemStack(Material.IRON_SWORD),
                new ItemStack(Material.CRAFTING_TABLE),
                new ItemStack(Material.FURNACE)
            );
            chest.update();
        }
    }
}
