/*
 * Builds the block layouts for a set of small structures as ordered lists of placements; nothing
 * here touches the world. Each public static builder takes an anchor location and a
 * SplittableRandom, floors the anchor to block coordinates, and emits BlockPlacement entries at
 * fixed offsets from it. Some entries carry preset block data, such as stair or ladder facing, and
 * chest entries carry a ChestContents slot map. The random source picks materials, drops blocks
 * for a broken look, sizes wall stubs, and fills chest slots and stack sizes, so one seed drawn in
 * the same order gives the same list. Many builders list a cell more than once, for instance a
 * wall and later air for a doorway, and a location without a world yields an empty list.
 */
package app.selberix.blocks.superflatstructures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.inventory.ItemStack;

/**
 * Generates the block placements for simplified vanilla-like structures.
 */
public final class VanillaReplicaBuilder {

    /**
     * The class only offers static builders, so no instance is ever created.
     */
    private VanillaReplicaBuilder() {
    }

    /**
     * Builds a 5x5 one-room house: floor at the anchor's y, hollow walls on y+1 to y+3, a
     * stair-edged roof at y+4, a two-high doorway on the +z wall, panes in the ±x walls, three
     * furniture blocks and a chest. Random draws happen in a fixed order: one boolean for the wall
     * material, then slot and count draws for three chest stacks. The list holds 106 entries: 25
     * floor, 48 wall, 2 door, 2 window, 25 roof, 3 furniture and 1 chest.
     */
    public static List<BlockPlacement> buildVillageHouse(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        // A location with no world ends the build at once and the caller gets an empty, mutable
        // list; every builder below repeats this guard.
        if (world == null) return placements;

        // getBlockX and its siblings floor the coordinates, so an anchor at x = 10.7 uses 10 and
        // one at x = -0.5 uses -1; every offset below is added to these integers.
        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
        // Drawn once, so the floor and every wall layer share the same material; the roof is oak
        // whatever this draw gives.
        Material wallMat = rng.nextBoolean() ? Material.OAK_PLANKS : Material.COBBLESTONE;

        // Floor (5x5)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The floor occupies the anchor's own y level, so the anchor block itself is part
                // of the floor.
                placements.add(new BlockPlacement(new Location(world, x + dx, y, z + dz), wallMat));
            }
        }

        // Walls (3 high)
        for (int dy = 1; dy <= 3; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // A cell is wall when either offset reaches ±2, which gives the 16-cell ring
                    // of a 5x5 square per layer and 48 cells over three layers; the inner 3x3 gets
                    // no entries at all, neither wall nor air.
                    if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                        placements.add(new BlockPlacement(new Location(world, x + dx, y + dy, z + dz), wallMat));
                    }
                }
            }
        }

        // Doorway
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 2), Material.AIR));
        // The doorway cells (x, y+1..y+2, z+2) were already listed as wall in the loop above, and
        // these air entries sit after them in the list; moving them before the wall loop would
        // leave the wall entries last for those cells.
        placements.add(new BlockPlacement(new Location(world, x, y + 2, z + 2), Material.AIR));

        // Windows
        placements.add(new BlockPlacement(new Location(world, x + 2, y + 2, z), Material.GLASS_PANE));
        // The panes reuse wall cells in the middle of the ±x walls on the y+2 layer, again listed
        // after the wall entries for those cells.
        placements.add(new BlockPlacement(new Location(world, x - 2, y + 2, z), Material.GLASS_PANE));

        // Roof (5x5, stair edges on north and south)
        for (int dx = -2; dx <= 2; dx++) {
            // A fresh Stairs object is created for every placement rather than one shared
            // instance, so each entry holds its own data. The north edge row at z-2 faces SOUTH,
            // toward +z and the house centre; the south edge row at z+2 faces NORTH.
            Stairs northStairs = (Stairs) Material.OAK_STAIRS.createBlockData();
            northStairs.setFacing(BlockFace.SOUTH);
            placements.add(new BlockPlacement(new Location(world, x + dx, y + 4, z - 2),
                    Material.OAK_STAIRS, northStairs));

            Stairs southStairs = (Stairs) Material.OAK_STAIRS.createBlockData();
            southStairs.setFacing(BlockFace.NORTH);
            placements.add(new BlockPlacement(new Location(world, x + dx, y + 4, z + 2),
                    Material.OAK_STAIRS, southStairs));
        }
        for (int dx = -2; dx <= 2; dx++) {
            // The three middle rows, z-1 to z+1, close the roof between the two stair rows, so the
            // y+4 layer covers the full 5x5 footprint with 10 stairs plus 15 planks.
            placements.add(new BlockPlacement(new Location(world, x + dx, y + 4, z - 1), Material.OAK_PLANKS));
            placements.add(new BlockPlacement(new Location(world, x + dx, y + 4, z), Material.OAK_PLANKS));
            placements.add(new BlockPlacement(new Location(world, x + dx, y + 4, z + 1), Material.OAK_PLANKS));
        }

        // Furniture
        placements.add(new BlockPlacement(new Location(world, x - 1, y + 1, z - 1), Material.CRAFTING_TABLE));
        placements.add(new BlockPlacement(new Location(world, x + 1, y + 1, z - 1), Material.FURNACE));
        placements.add(new BlockPlacement(new Location(world, x - 1, y + 1, z + 1), Material.RED_BED));

        // Chest
        Location chestLoc = new Location(world, x + 1, y + 1, z + 1);
        Map<Integer, ItemStack> items = new HashMap<>();
        // Map keys are inventory slot indexes from nextInt(27), so 0 to 26, and the count 1 +
        // nextInt(5) runs from 1 to 5. Slots are drawn independently, and if two draws match,
        // HashMap.put keeps only the later stack, so a chest can hold fewer stacks than are
        // listed.
        items.put(rng.nextInt(27), new ItemStack(Material.BREAD, 1 + rng.nextInt(5)));
        items.put(rng.nextInt(27), new ItemStack(Material.APPLE, 1 + rng.nextInt(3)));
        items.put(rng.nextInt(27), new ItemStack(Material.COAL, 1 + rng.nextInt(4)));
        // The chest entry passes null for block data and carries the slot map in a ChestContents;
        // every chest in this class uses this same four-argument form.
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a hollow 5x5 tower of dark oak logs eight layers high (y to y+7) with a plank floor,
     * a plank roof at y+8, four corner posts reaching y+11, a banner at y+12 above the centre and
     * a chest on the floor centre. Only the chest uses the random source, with three draws: one
     * slot for the crossbow, then a slot and a count for the arrows.
     */
    public static List<BlockPlacement> buildOutpostTower(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Base (5x5x8 tall tower)
        for (int dy = 0; dy < 8; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Edge cells become logs on every layer; the interior 3x3 gets planks only on
                    // the bottom layer (dy == 0) and no entries above it, which leaves the tower
                    // hollow.
                    boolean isEdge = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                    if (isEdge) {
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + dz),
                                Material.DARK_OAK_LOG));
                    } else if (dy == 0) {
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + dz),
                                Material.DARK_OAK_PLANKS));
                    }
                }
            }
        }

        // Pillars at corners (4 high above tower)
        for (int dy = 8; dy < 12; dy++) {
            // The corner posts start at dy = 8, the roof layer, so each post's lowest cell is also
            // listed by the roof loop below as planks, and that roof entry comes later in the
            // list; the posts are only logs by themselves on y+9 to y+11.
            placements.add(new BlockPlacement(new Location(world, x - 2, y + dy, z - 2), Material.DARK_OAK_LOG));
            placements.add(new BlockPlacement(new Location(world, x + 2, y + dy, z - 2), Material.DARK_OAK_LOG));
            placements.add(new BlockPlacement(new Location(world, x - 2, y + dy, z + 2), Material.DARK_OAK_LOG));
            placements.add(new BlockPlacement(new Location(world, x + 2, y + dy, z + 2), Material.DARK_OAK_LOG));
        }

        // Roof (5x5, 1 block thick)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // A solid 25-cell layer at y+8 caps the hollow shaft; its ring cells sit directly
                // on the top log layer at y+7.
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 8, z + dz),
                        Material.DARK_OAK_PLANKS));
            }
        }

        // Banner on top
        placements.add(new BlockPlacement(new Location(world, x, y + 12, z),
                Material.WHITE_BANNER));

        // Chest inside
        Location chestLoc = new Location(world, x, y + 1, z);
        // The chest sits on the plank floor at the tower's centre, the only interior cell above
        // the floor that gets an entry.
        Map<Integer, ItemStack> items = new HashMap<>();
        // An ItemStack built from a material alone holds a count of one; the arrows get 8 +
        // nextInt(16), so 8 to 23.
        items.put(rng.nextInt(27), new ItemStack(Material.CROSSBOW));
        items.put(rng.nextInt(27), new ItemStack(Material.ARROW, 8 + rng.nextInt(16)));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a broken portal frame standing in the x-y plane at row z: a full four-block bottom
     * row from x to x+3, two side columns at x and x+3 whose four upper cells are each kept at
     * random, netherrack scattered around the base and a loot chest just west of the frame.
     */
    public static List<BlockPlacement> buildRuinedPortal(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
        // Index rng.nextInt(2) picks from this two-element array, so each frame block is obsidian
        // or crying obsidian with even odds.
        Material[] frameMaterials = { Material.OBSIDIAN, Material.CRYING_OBSIDIAN };

        // Portal frame (4 wide, 5 tall) — with missing blocks for "ruined" look
        for (int dx = 0; dx < 4; dx++) {
            // The bottom row is always complete; only the side columns lose blocks.
            Material mat = frameMaterials[rng.nextInt(2)];
            placements.add(new BlockPlacement(new Location(world, x + dx, y, z), mat));
        }
        // Left and right sides
        for (int dy = 1; dy < 5; dy++) {
            // nextInt(3) yields 0, 1 or 2 and the block is kept on 1 or 2, so two chances in
            // three. The material is drawn only when the block is kept, so the number of draws
            // depends on earlier outcomes and shifts every later draw, the chest's included.
            if (rng.nextInt(3) != 0) { // 66% chance block exists
                placements.add(new BlockPlacement(
                        new Location(world, x, y + dy, z),
                        frameMaterials[rng.nextInt(2)]));
            }
            if (rng.nextInt(3) != 0) {
                placements.add(new BlockPlacement(
                        new Location(world, x + 3, y + dy, z),
                        frameMaterials[rng.nextInt(2)]));
            }
        }

        // Scattered netherrack around
        for (int dx = -1; dx <= 4; dx++) {
            // The scatter area spans dx -1..4 and dz -1..1, 18 cells on the base layer y, each
            // taking netherrack with one chance in three, about 6 on average. It includes the
            // frame's bottom-row cells at dz = 0, dx 0..3, whose netherrack entries come after the
            // obsidian ones.
            for (int dz = -1; dz <= 1; dz++) {
                if (rng.nextInt(3) == 0) {
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y, z + dz),
                            Material.NETHERRACK));
                }
            }
        }

        // Small chest with loot
        Location chestLoc = new Location(world, x - 1, y + 1, z);
        // The chest stands at (x-1, y+1, z), above a base cell that may or may not have received
        // netherrack. Gold ingots range 1 to 5, nuggets 4 to 15 and obsidian 1 to 3.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.GOLD_INGOT, 1 + rng.nextInt(5)));
        items.put(rng.nextInt(27), new ItemStack(Material.GOLD_NUGGET, 4 + rng.nextInt(12)));
        items.put(rng.nextInt(27), new ItemStack(Material.OBSIDIAN, 1 + rng.nextInt(3)));
        items.put(rng.nextInt(27), new ItemStack(Material.FLINT_AND_STEEL));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a 3x3 column of sand from the anchor down three blocks, with a loot chest in the
     * bottom centre cell. Five stacks are drawn for the chest, each as slot then count, except the
     * single heart of the sea, which takes only a slot.
     */
    public static List<BlockPlacement> buildBuriedTreasure(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Sand column (3x3) around the chest
        int depth = y - 3;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = depth; dy <= y; dy++) {
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, dy, z + dz),
                            Material.SAND));
                }
            }
        }

        // Chest at bottom
        Location chestLoc = new Location(world, x, depth, z);
        // The chest takes the bottom centre cell (x, y-3, z), which the sand loop already listed,
        // and its entry comes later. Counts: diamonds 1 to 3, gold 4 to 11, emeralds 2 to 6, iron
        // 3 to 8.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.HEART_OF_THE_SEA));
        items.put(rng.nextInt(27), new ItemStack(Material.DIAMOND, 1 + rng.nextInt(3)));
        items.put(rng.nextInt(27), new ItemStack(Material.GOLD_INGOT, 4 + rng.nextInt(8)));
        items.put(rng.nextInt(27), new ItemStack(Material.EMERALD, 2 + rng.nextInt(5)));
        items.put(rng.nextInt(27), new ItemStack(Material.IRON_INGOT, 3 + rng.nextInt(6)));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a stepped, solid sandstone pyramid on the anchor, a two-high entrance gap on the +z
     * face, a 5x5 room under its centre holding four loot chests, and a TNT block under a pressure
     * plate in the middle of that room. Random draws go only to chest slots and counts.
     */
    public static List<BlockPlacement> buildDesertPyramid(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Pyramid structure (9x9 base, 5 tall layers)
        for (int layer = 0; layer < 5; layer++) {
            // size is the half-width of each layer: 4, 3, 2, 1, 0, giving squares of 9x9, 7x7,
            // 5x5, 3x3 and a single top block, 165 entries in all. Every cell is listed, so each
            // layer is solid.
            int size = 4 - layer;
            for (int dx = -size; dx <= size; dx++) {
                for (int dz = -size; dz <= size; dz++) {
                    Material mat;
                    // The outer ring of each layer is plain sandstone and the inside is cut
                    // sandstone; on the top layer size is 0, so the single cell counts as ring and
                    // is plain sandstone.
                    if (Math.abs(dx) == size || Math.abs(dz) == size) {
                        mat = Material.SANDSTONE;
                    } else {
                        mat = Material.CUT_SANDSTONE;
                    }
                    placements.add(new BlockPlacement(new Location(world, x + dx, y + layer, z + dz), mat));
                }
            }
        }

        // Entrance on south side
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 3), Material.AIR));
        // z+3 is the +z edge of layer 1 (half-width 3), so the y+1 air replaces a listed ring
        // cell; at y+2 the half-width is 2, so (x, y+2, z+3) lies outside that layer and had no
        // entry before this one.
        placements.add(new BlockPlacement(new Location(world, x, y + 2, z + 3), Material.AIR));

        // Hidden room below the pyramid
        int roomY = y - 2;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, roomY, z + dz),
                        Material.SANDSTONE));
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, roomY + 1, z + dz),
                        Material.AIR));
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, roomY + 2, z + dz),
                        Material.AIR));
            }
        }

        // Chests
        int[][] chestPositions = { {-1, -1}, {1, -1}, {-1, 1}, {1, 1} };
        // The four chests take the diagonal cells next to the room centre on roomY+1, cells the
        // loop above set to air. Each chest has its own map, and its four stacks cost eight draws,
        // 32 for all four.
        for (int[] pos : chestPositions) {
            Location chestLoc = new Location(world, x + pos[0], roomY + 1, z + pos[1]);
            Map<Integer, ItemStack> items = new HashMap<>();
            // Counts: gold 2 to 9, diamonds 1 to 3, bones and rotten flesh 4 to 11 each.
            items.put(rng.nextInt(27), new ItemStack(Material.GOLD_INGOT, 2 + rng.nextInt(8)));
            items.put(rng.nextInt(27), new ItemStack(Material.DIAMOND, 1 + rng.nextInt(3)));
            items.put(rng.nextInt(27), new ItemStack(Material.BONE, 4 + rng.nextInt(8)));
            items.put(rng.nextInt(27), new ItemStack(Material.ROTTEN_FLESH, 4 + rng.nextInt(8)));
            placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));
        }

        // TNT trap in center
        placements.add(new BlockPlacement(new Location(world, x, roomY, z), Material.TNT));
        // The TNT replaces the sandstone at the floor centre and the plate sits directly on it, in
        // the air cell between the four chests; both come after the room entries for those cells.
        placements.add(new BlockPlacement(new Location(world, x, roomY + 1, z),
                Material.STONE_PRESSURE_PLATE));

        return placements;
    }

    /**
     * Builds a cobblestone box 7x7 wide with walls from y to y+5, a full floor and a solid top at
     * y+6, a two-high opening on the +z wall, random vines along the +x wall, a loot chest near
     * the -z wall and a dispenser stacked on that chest.
     */
    public static List<BlockPlacement> buildJunglePyramid(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Floor and walls (7x7, 6 tall)
        for (int dy = 0; dy < 6; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    boolean isEdge = Math.abs(dx) == 3 || Math.abs(dz) == 3;
                    // The bottom layer takes all 49 cells, while layers 1 to 5 take only the
                    // 24-cell ring, 169 entries in all. One material draw is made per entry, so
                    // each block is mossy with one chance in four, independently.
                    if (isEdge || dy == 0) {
                        Material mat = rng.nextInt(4) == 0
                                ? Material.MOSSY_COBBLESTONE
                                : Material.COBBLESTONE;
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + dz), mat));
                    }
                }
            }
        }
        // Top platform
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // The top at y+6 is plain cobblestone with no random choice, and it closes over
                // the hollow interior.
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 6, z + dz),
                        Material.COBBLESTONE));
            }
        }

        // Entrance on south
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 3), Material.AIR));
        placements.add(new BlockPlacement(new Location(world, x, y + 2, z + 3), Material.AIR));

        // Vines on walls
        for (int dy = 1; dy < 6; dy++) {
            // The vines use the wall's own cells at (x+3, z), not cells outside it; each of the
            // five heights gets one with even odds, listed after the cobblestone there.
            if (rng.nextInt(2) == 0) {
                placements.add(new BlockPlacement(
                        new Location(world, x + 3, y + dy, z), Material.VINE));
            }
        }

        // Chest
        Location chestLoc = new Location(world, x, y + 1, z - 2);
        // The chest at (x, y+1, z-2) stands one cell in from the -z wall. Counts: diamonds 1 to 3,
        // emeralds 1 to 4, bones 2 to 7, arrows 4 to 15.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.DIAMOND, 1 + rng.nextInt(3)));
        items.put(rng.nextInt(27), new ItemStack(Material.EMERALD, 1 + rng.nextInt(4)));
        items.put(rng.nextInt(27), new ItemStack(Material.BONE, 2 + rng.nextInt(6)));
        items.put(rng.nextInt(27), new ItemStack(Material.ARROW, 4 + rng.nextInt(12)));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        // Dispenser above the chest
        Directional dispenserData = (Directional)
                Material.DISPENSER.createBlockData();
        // NORTH is the -z direction, so the dispenser at (x, y+2, z-2), directly above the chest,
        // faces the -z wall one block away.
        dispenserData.setFacing(BlockFace.NORTH);
        placements.add(new BlockPlacement(new Location(world, x, y + 2, z - 2),
                Material.DISPENSER, dispenserData));

        return placements;
    }

    /**
     * Builds a small snow dome: a 5x5 ring two layers high, a narrower ring at y+2, a single cap
     * block at y+3, a filled floor, an air interior on y+1, a one-block doorway on the +z side and
     * three furniture blocks.
     */
    public static List<BlockPlacement> buildIgloo(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Dome structure (snow blocks, 5x5 base, 4 tall)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Only the ring is placed here, 16 cells per layer at y and y+1; the floor loop
                // below fills the interior of layer y and the air loop the interior of y+1.
                if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y, z + dz), Material.SNOW_BLOCK));
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y + 1, z + dz), Material.SNOW_BLOCK));
                }
            }
        }
        // Dome top
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Inside the 3x3 square this test excludes only the centre, so the y+2 ring has 8
                // cells and the centre column at y+2 gets no entry; the single cap on y+3 sits
                // above it.
                if (Math.abs(dx) == 1 || Math.abs(dz) == 1) {
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y + 2, z + dz), Material.SNOW_BLOCK));
                }
            }
        }
        placements.add(new BlockPlacement(new Location(world, x, y + 3, z), Material.SNOW_BLOCK));

        // Floor
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The floor fills the 3x3 left open inside the ring on layer y, so that layer ends
                // up as a full 5x5.
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y, z + dz), Material.SNOW_BLOCK));
            }
        }

        // Interior air
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The interior air lies on y+1 inside the ring; three of these nine cells are
                // listed again later for furniture.
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 1, z + dz), Material.AIR));
            }
        }

        // Entrance
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 2), Material.AIR));

        // Furniture (simplified igloo)
        placements.add(new BlockPlacement(new Location(world, x - 1, y + 1, z - 1),
                Material.FURNACE));
        // The three furniture entries take the -z row of the interior (z-1) on y+1, after the air
        // there, with the bed in the middle between furnace and crafting table. The doorway at (x,
        // y+1, z+2) is a single cell because the y+2 ring stops at z+1.
        placements.add(new BlockPlacement(new Location(world, x + 1, y + 1, z - 1),
                Material.CRAFTING_TABLE));
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z - 1),
                Material.RED_BED));

        return placements;
    }

    /**
     * Builds a hut raised on four fence posts: posts on y to y+2 at the corners, a spruce floor at
     * y+3, spruce walls on y+4 to y+6, a two-high gap in the +z wall, a flat roof at y+7 and three
     * details along the back of the room.
     */
    public static List<BlockPlacement> buildSwampHut(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Stilts (4 corner posts, 3 blocks up)
        for (int dy = 0; dy < 3; dy++) {
            // Each post stands at a corner of the 5x5 footprint, directly under the floor's corner
            // cells at y+3; cells between the posts get no entries.
            placements.add(new BlockPlacement(new Location(world, x - 2, y + dy, z - 2), Material.OAK_FENCE));
            placements.add(new BlockPlacement(new Location(world, x + 2, y + dy, z - 2), Material.OAK_FENCE));
            placements.add(new BlockPlacement(new Location(world, x - 2, y + dy, z + 2), Material.OAK_FENCE));
            placements.add(new BlockPlacement(new Location(world, x + 2, y + dy, z + 2), Material.OAK_FENCE));
        }

        // Floor at y+3
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 3, z + dz), Material.SPRUCE_PLANKS));
            }
        }

        // Walls (3 high, 5x5)
        for (int dy = 4; dy <= 6; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + dz), Material.SPRUCE_PLANKS));
                    }
                }
            }
        }

        // Door
        placements.add(new BlockPlacement(new Location(world, x, y + 4, z + 2), Material.AIR));
        // The gap at (x, z+2) on y+4 and y+5 replaces wall entries listed above and comes after
        // them in the list.
        placements.add(new BlockPlacement(new Location(world, x, y + 5, z + 2), Material.AIR));

        // Flat roof
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 7, z + dz), Material.SPRUCE_PLANKS));
            }
        }

        // Witch-hut details
        placements.add(new BlockPlacement(new Location(world, x - 1, y + 4, z - 1), Material.CAULDRON));
        placements.add(new BlockPlacement(new Location(world, x + 1, y + 4, z - 1), Material.CRAFTING_TABLE));
        // The three details fill the z-1 row of the interior at floor height: cauldron at x-1,
        // potted mushroom at x, crafting table at x+1.
        placements.add(new BlockPlacement(new Location(world, x, y + 4, z - 1),
                Material.POTTED_RED_MUSHROOM));

        return placements;
    }

    /**
     * Builds a broken wooden hull: a patchy outline of a 9x5 rectangle on the anchor's layer,
     * patchy two-high side walls along z-2 and z+2, a four-high fence mast in the middle and two
     * loot chests on either side of the mast. The interior of the hull base gets no entries.
     */
    public static List<BlockPlacement> buildShipwreck(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Hull (oak planks, boat-shaped)
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Edge cells are the two long sides at dz = ±2 and the two ends at dx = ±4, 24 of
                // the 45 cells in the rectangle.
                boolean isEdge = Math.abs(dz) == 2 || dx == -4 || dx == 4;
                // The && reaches the random draw only for edge cells, so exactly 24 draws are made
                // here, each keeping the plank on 1, 2 or 3 out of 0 to 3: three chances in four.
                if (isEdge && rng.nextInt(4) != 0) {
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y, z + dz), Material.OAK_PLANKS));
                }
            }
        }

        // Walls
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = 1; dy <= 2; dy++) {
                // Both sides draw independently for each (dx, dy), making 28 draws whatever the
                // outcomes, and each plank appears with two chances in three. These walls span dx
                // -3..3 only, so they sit over the long edges of the hull and stop short of its
                // ends.
                if (rng.nextInt(3) != 0) {
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y + dy, z - 2), Material.OAK_PLANKS));
                }
                if (rng.nextInt(3) != 0) {
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y + dy, z + 2), Material.OAK_PLANKS));
                }
            }
        }

        // Mast
        for (int dy = 1; dy <= 4; dy++) {
            // The mast runs up the centre column from y+1 to y+4; the base cell under it gets no
            // entry.
            placements.add(new BlockPlacement(
                    new Location(world, x, y + dy, z), Material.OAK_FENCE));
        }

        // Chests
        Location chestLoc1 = new Location(world, x - 2, y + 1, z);
        // Chest one, at (x-2, y+1, z), holds coal 4 to 11, wheat 6 to 17 and carrots 3 to 10.
        Map<Integer, ItemStack> items1 = new HashMap<>();
        items1.put(rng.nextInt(27), new ItemStack(Material.COAL, 4 + rng.nextInt(8)));
        items1.put(rng.nextInt(27), new ItemStack(Material.WHEAT, 6 + rng.nextInt(12)));
        items1.put(rng.nextInt(27), new ItemStack(Material.CARROT, 3 + rng.nextInt(8)));
        placements.add(new BlockPlacement(chestLoc1, Material.CHEST, null, new ChestContents(items1)));

        Location chestLoc2 = new Location(world, x + 2, y + 1, z);
        // Chest two, at (x+2, y+1, z), holds iron 2 to 6, gold 1 to 4, emeralds 1 to 3 and lapis 4
        // to 11; its draws follow chest one's, so any change to chest one shifts these.
        Map<Integer, ItemStack> items2 = new HashMap<>();
        items2.put(rng.nextInt(27), new ItemStack(Material.IRON_INGOT, 2 + rng.nextInt(5)));
        items2.put(rng.nextInt(27), new ItemStack(Material.GOLD_INGOT, 1 + rng.nextInt(4)));
        items2.put(rng.nextInt(27), new ItemStack(Material.EMERALD, 1 + rng.nextInt(3)));
        items2.put(rng.nextInt(27), new ItemStack(Material.LAPIS_LAZULI, 4 + rng.nextInt(8)));
        placements.add(new BlockPlacement(chestLoc2, Material.CHEST, null, new ChestContents(items2)));

        return placements;
    }

    /**
     * Builds a 5x5 stone-brick floor with random wall stubs around its edge, a spawner in the
     * centre and a loot chest in one inner corner.
     */
    public static List<BlockPlacement> buildOceanRuin(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Crumbling ruins (partial walls + floor)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // One draw per floor cell: mossy bricks with one chance in three.
                Material floorMat = rng.nextInt(3) == 0
                        ? Material.MOSSY_STONE_BRICKS
                        : Material.STONE_BRICKS;
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y, z + dz), floorMat));

                // Partial walls (some missing)
                if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                    // Only ring cells can carry a stub, each with even odds. The stub height 1 +
                    // nextInt(3) gives 1 to 3 blocks, each cracked with one chance in four. A
                    // cell's wall draws follow its floor draw directly, so floor and wall choices
                    // interleave cell by cell and changing either shifts everything after it.
                    if (rng.nextInt(2) == 0) {
                        int wallHeight = 1 + rng.nextInt(3);
                        for (int dy = 1; dy <= wallHeight; dy++) {
                            Material wallMat = rng.nextInt(4) == 0
                                    ? Material.CRACKED_STONE_BRICKS
                                    : Material.STONE_BRICKS;
                            placements.add(new BlockPlacement(
                                    new Location(world, x + dx, y + dy, z + dz), wallMat));
                        }
                    }
                }
            }
        }

        // Spawner
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z),
                Material.SPAWNER));

        // Chest
        Location chestLoc = new Location(world, x - 1, y + 1, z - 1);
        // The chest at (x-1, y+1, z-1) stands diagonally next to the spawner. Counts: coal 2 to 7,
        // nuggets 4 to 15, emeralds 1 to 2.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.COAL, 2 + rng.nextInt(6)));
        items.put(rng.nextInt(27), new ItemStack(Material.GOLD_NUGGET, 4 + rng.nextInt(12)));
        items.put(rng.nextInt(27), new ItemStack(Material.EMERALD, 1 + rng.nextInt(2)));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a plank hut over a 2x2 shaft that runs from the hut floor down to y-10, eleven
     * layers, with a ladder beside the shaft, fence supports at two depths, two rails at the
     * bottom and a supply chest in the hut. Only the chest uses random draws.
     */
    public static List<BlockPlacement> buildMineshaftEntrance(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Surface structure
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y, z + dz), Material.OAK_PLANKS));
            }
        }
        // The walls are the 16-cell ring on y+1 to y+3; no roof layer is listed for this hut.
        for (int dy = 1; dy <= 3; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + dz), Material.OAK_PLANKS));
                    }
                }
            }
        }

        // Entrance (south side opening)
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 2), Material.AIR));
        // The two-high opening at (x, z+2) replaces wall entries listed just above and comes after
        // them.
        placements.add(new BlockPlacement(new Location(world, x, y + 2, z + 2), Material.AIR));

        // Vertical shaft going down
        for (int dy = 0; dy >= -10; dy--) {
            // The shaft occupies columns x to x + 1 and z to z + 1, from the surface floor at y,
            // which it opens, down to y - 10.
            placements.add(new BlockPlacement(new Location(world, x, y + dy, z), Material.AIR));
            placements.add(new BlockPlacement(new Location(world, x + 1, y + dy, z), Material.AIR));
            placements.add(new BlockPlacement(new Location(world, x, y + dy, z + 1), Material.AIR));
            placements.add(new BlockPlacement(new Location(world, x + 1, y + dy, z + 1), Material.AIR));

            // Ladder on north side
            Directional ladderData = (Directional)
                    Material.LADDER.createBlockData();
            // The ladder column runs at (x, z-1), beside the shaft cell (x, z), and faces SOUTH,
            // toward +z and the shaft. At dy = 0 it takes the floor cell (x, y, z-1) and is listed
            // after the plank there.
            ladderData.setFacing(BlockFace.SOUTH);
            placements.add(new BlockPlacement(new Location(world, x, y + dy, z - 1),
                    Material.LADDER, ladderData));

            // Supports every 4 blocks
            if (dy < 0 && dy % 4 == 0) {
                // dy runs 0, -1, ..., -10; dy < 0 leaves out the surface, and Java's % keeps the
                // dividend's sign, so dy % 4 is 0 only for -4 and -8 (for -10 it is -2). The two
                // fences stand at x-1 and x+2, flanking the shaft's z row.
                placements.add(new BlockPlacement(new Location(world, x - 1, y + dy, z),
                        Material.OAK_FENCE));
                placements.add(new BlockPlacement(new Location(world, x + 2, y + dy, z),
                        Material.OAK_FENCE));
            }
        }

        // Rails at bottom
        placements.add(new BlockPlacement(new Location(world, x, y - 10, z), Material.RAIL));
        // The rails sit on the two shaft cells of row z at the lowest level, y-10, listed after
        // the air for those cells.
        placements.add(new BlockPlacement(new Location(world, x + 1, y - 10, z), Material.RAIL));

        // Chest on surface
        Location chestLoc = new Location(world, x - 1, y + 1, z - 1);
        // The chest stands at (x-1, y+1, z-1) inside the hut. Counts: one pickaxe, torches 8 to
        // 23, rails 4 to 15, coal 4 to 11.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.IRON_PICKAXE));
        items.put(rng.nextInt(27), new ItemStack(Material.TORCH, 8 + rng.nextInt(16)));
        items.put(rng.nextInt(27), new ItemStack(Material.RAIL, 4 + rng.nextInt(12)));
        items.put(rng.nextInt(27), new ItemStack(Material.COAL, 4 + rng.nextInt(8)));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a 9x9 stone-brick room whose floor lies four below the anchor, with an end portal
     * frame ring at its centre, lava under the ring's open middle, a spawner in a corner and a
     * stair opening in the +x wall.
     */
    public static List<BlockPlacement> buildStrongholdPortal(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Stone brick room (9x9, 8 tall)
        int roomY = y - 4; // room starts below surface

        // For each of the 81 columns the floor and ceiling go in first; the ceiling at roomY + 8
        // equals y + 4, so the room spans y-4 to y+4 around the anchor.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // Floor
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, roomY, z + dz), Material.STONE_BRICKS));
                // Ceiling
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, roomY + 8, z + dz), Material.STONE_BRICKS));

                // Walls
                if (Math.abs(dx) == 4 || Math.abs(dz) == 4) {
                    // Ring columns get seven wall blocks on roomY+1 to roomY+7, each mossy with
                    // one chance in four; these 224 draws (32 ring cells times 7) are the only
                    // random ones in this builder.
                    for (int dy = 1; dy <= 7; dy++) {
                        Material mat = rng.nextInt(4) == 0
                                ? Material.MOSSY_STONE_BRICKS
                                : Material.STONE_BRICKS;
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, roomY + dy, z + dz), mat));
                    }
                } else {
                    // Interior air
                    for (int dy = 1; dy <= 7; dy++) {
                        // Inner 7x7 columns get air on all seven inner layers, 343 entries, so the
                        // room is listed as fully hollow before the fixtures go in.
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, roomY + dy, z + dz), Material.AIR));
                    }
                }
            }
        }

        // Portal frame around the center
        int portalY = roomY + 1;
        // portalY is the first air layer above the floor. The two loops and the two single entries
        // together list the eight cells around (x, z): rows z-1 and z+1 across x-1..x+1, then
        // (x+1, z) and (x-1, z). The centre cell keeps its air entry, and the frames carry no
        // block data.
        for (int dx = -1; dx <= 1; dx++) {
            placements.add(new BlockPlacement(
                    new Location(world, x + dx, portalY, z - 1), Material.END_PORTAL_FRAME));
        }
        for (int dx = -1; dx <= 1; dx++) {
            placements.add(new BlockPlacement(
                    new Location(world, x + dx, portalY, z + 1), Material.END_PORTAL_FRAME));
        }
        placements.add(new BlockPlacement(
                new Location(world, x + 1, portalY, z), Material.END_PORTAL_FRAME));
        // After this last frame cell, the lava entry replaces the floor's centre block under the
        // ring's open middle, and the spawner takes the interior corner at (x-3, roomY+1, z-3),
        // after the air there.
        placements.add(new BlockPlacement(
                new Location(world, x - 1, portalY, z), Material.END_PORTAL_FRAME));

        // Lava in the floor center
        placements.add(new BlockPlacement(new Location(world, x, roomY, z), Material.LAVA));

        // Spawner
        placements.add(new BlockPlacement(new Location(world, x - 3, roomY + 1, z - 3),
                Material.SPAWNER));

        // Staircase entrance (east side)
        for (int dy = 1; dy <= 4; dy++) {
            // For dy 1 to 4 the east wall cell (x+4, z) becomes air, cutting a four-high opening,
            // and the cell just inside it, (x+3, z), gets a stone-brick stair facing WEST, toward
            // -x; all four stairs share that one column, stacked on roomY+1 to roomY+4.
            placements.add(new BlockPlacement(
                    new Location(world, x + 4, roomY + dy, z), Material.AIR));
            // A new Stairs object per level, so no two entries share block data.
            Stairs stairsData = (Stairs)
                    Material.STONE_BRICK_STAIRS.createBlockData();
            stairsData.setFacing(BlockFace.WEST);
            placements.add(new BlockPlacement(
                    new Location(world, x + 3, roomY + dy, z),
                    Material.STONE_BRICK_STAIRS, stairsData));
        }

        return placements;
    }

    /**
     * Builds a prismarine pillar: a 5x5 base slab at y, a 3x3 column on y+1 to y+15 with a lit
     * core, a 5x5 cap at y+16, a gold block in the core halfway up and two wet sponges against the
     * column's ±x sides.
     */
    public static List<BlockPlacement> buildMonumentPillar(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Prismarine pillar column (3x3, tall)
        // Base platform (5x5)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y, z + dz), Material.PRISMARINE_BRICKS));
            }
        }

        // Central column (3x3, 15 tall)
        for (int dy = 1; dy <= 15; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // The centre column is sea lantern at every height; the eight cells around it
                    // are dark prismarine when dy is a multiple of 3 (dy = 3, 6, 9, 12, 15) and
                    // prismarine bricks otherwise, which gives five dark bands.
                    Material mat;
                    // Sea lantern core
                    if (dx == 0 && dz == 0) {
                        mat = Material.SEA_LANTERN;
                    } else {
                        // Mix of prismarine types for banding effect
                        mat = (dy % 3 == 0) ? Material.DARK_PRISMARINE : Material.PRISMARINE_BRICKS;
                    }
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y + dy, z + dz), mat));
                }
            }
        }

        // Top cap (5x5)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The cap at y+16 sits right on the column's last layer and overhangs it by one
                // cell on each side, matching the base.
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 16, z + dz), Material.PRISMARINE));
            }
        }

        // Gold block in the core
        placements.add(new BlockPlacement(new Location(world, x, y + 8, z),
                Material.GOLD_BLOCK));

        // Sponge decorations at mid-level
        placements.add(new BlockPlacement(new Location(world, x + 2, y + 5, z),
                Material.WET_SPONGE));
        // The gold block entry just before these replaces the sea lantern at (x, y+8, z). The
        // sponges at x±2 sit one cell outside the column on y+5, touching its ±x faces, with no
        // entries below them.
        placements.add(new BlockPlacement(new Location(world, x - 2, y + 5, z),
                Material.WET_SPONGE));

        return placements;
    }

    /**
     * Builds one 11x11 room of dark oak planks: floor at y, ceiling at y+8, walls on y+1 to y+7,
     * four-high window strips in the middle of each wall, a three-high doorway on the +z side, two
     * stair blocks, a 5x5 carpet and a loot chest.
     */
    public static List<BlockPlacement> buildMansionSection(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // One room of the woodland mansion (11x11, 8 tall)
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                // Floor and ceiling
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y, z + dz), Material.DARK_OAK_PLANKS));
                // Floor and ceiling share one loop over the 121 columns.
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 8, z + dz), Material.DARK_OAK_PLANKS));
            }
        }

        // Outer walls
        for (int dy = 1; dy <= 7; dy++) {
            // The wall ring has 40 cells per layer, 280 entries over seven layers.
            for (int dx = -5; dx <= 5; dx++) {
                for (int dz = -5; dz <= 5; dz++) {
                    if (Math.abs(dx) == 5 || Math.abs(dz) == 5) {
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + dz),
                                Material.DARK_OAK_PLANKS));
                    }
                }
            }
        }

        // Windows
        for (int dy = 2; dy <= 5; dy++) {
            // Each window column replaces wall cells on y+2 to y+5 at the centre of one wall and
            // is listed after them.
            placements.add(new BlockPlacement(new Location(world, x + 5, y + dy, z), Material.GLASS_PANE));
            placements.add(new BlockPlacement(new Location(world, x - 5, y + dy, z), Material.GLASS_PANE));
            placements.add(new BlockPlacement(new Location(world, x, y + dy, z + 5), Material.GLASS_PANE));
            placements.add(new BlockPlacement(new Location(world, x, y + dy, z - 5), Material.GLASS_PANE));
        }

        // Entrance
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 5), Material.AIR));
        // The doorway at (x, z+5) shares its column with the +z window strip: y+1 was wall, while
        // y+2 and y+3 were glass and are listed again as air, so the panes at y+4 and y+5 stay the
        // last entries there.
        placements.add(new BlockPlacement(new Location(world, x, y + 2, z + 5), Material.AIR));
        placements.add(new BlockPlacement(new Location(world, x, y + 3, z + 5), Material.AIR));

        // Stairs
        placements.add(new BlockPlacement(new Location(world, x - 3, y + 1, z - 3),
                Material.OAK_STAIRS));
        // The two stairs sit on y+1 at (x-3, z-3) and (x+3, z-3), listed without block data and
        // just outside the carpet square.
        placements.add(new BlockPlacement(new Location(world, x + 3, y + 1, z - 3),
                Material.OAK_STAIRS));

        // Carpet
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The carpet covers the central 5x5 on y+1, resting on the floor at y.
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 1, z + dz), Material.RED_CARPET));
            }
        }

        // Treasure chest
        Location chestLoc = new Location(world, x - 4, y + 1, z - 4);
        // The chest in the (x-4, z-4) inner corner holds diamonds 1 to 3, one chestplate, golden
        // apples 1 to 2 and one totem.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.DIAMOND, 1 + rng.nextInt(3)));
        items.put(rng.nextInt(27), new ItemStack(Material.DIAMOND_CHESTPLATE));
        items.put(rng.nextInt(27), new ItemStack(Material.GOLDEN_APPLE, 1 + rng.nextInt(2)));
        items.put(rng.nextInt(27), new ItemStack(Material.TOTEM_OF_UNDYING));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a nether-brick bridge along z with fence railings, a 7x7 walled room centred at z+8
     * whose near end overlaps the bridge, a spawner in that room, a soul sand and wart patch and a
     * loot chest.
     */
    public static List<BlockPlacement> buildFortressSection(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Nether fortress section — a bridge with spawner room
        // Bridge (5 wide, 13 long)
        for (int dz = -6; dz <= 6; dz++) {
            // The deck runs dz -6..6 and dx -2..2 on layer y, 65 cells, with one fence per row on
            // each side at x±2, y+1, 26 fences in all.
            for (int dx = -2; dx <= 2; dx++) {
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y, z + dz), Material.NETHER_BRICKS));
            }
            // Railings
            placements.add(new BlockPlacement(
                    new Location(world, x - 2, y + 1, z + dz), Material.NETHER_BRICK_FENCE));
            placements.add(new BlockPlacement(
                    new Location(world, x + 2, y + 1, z + dz), Material.NETHER_BRICK_FENCE));
        }

        // Spawner room (7x7, 9 tall including floor and ceiling)
        for (int dy = 0; dy <= 8; dy++) {
            // The room spans z+5 to z+11 and y to y+8. Ring cells (|dx| or |dz| = 3) are brick on
            // all nine layers, while the inner 5x5 gets brick only at dy = 0 and dy = 8. Its z+5
            // and z+6 rows overlap the bridge's last two rows, and the fences at (x±2, y+1, z+5)
            // are listed again here as wall brick.
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    if (Math.abs(dx) == 3 || Math.abs(dz) == 3) {
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + 8 + dz),
                                Material.NETHER_BRICKS));
                    } else if (dy == 0 || dy == 8) {
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + 8 + dz),
                                Material.NETHER_BRICKS));
                    }
                }
            }
        }

        // Interior air
        for (int dy = 1; dy <= 7; dy++) {
            // The air fills the inner 5x5 on y+1 to y+7 after the shell; this includes the bridge
            // fence cells at (x±2, y+1, z+6), whose air entries come after the fences.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    placements.add(new BlockPlacement(
                            new Location(world, x + dx, y + dy, z + 8 + dz), Material.AIR));
                }
            }
        }

        // Spawner
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 8),
                Material.SPAWNER));

        // Soul sand + wart platform
        placements.add(new BlockPlacement(new Location(world, x - 1, y + 1, z + 6),
                Material.SOUL_SAND));
        // The soul sand sits on y+1 at (x±1, z+6), in the room's first interior row and after the
        // air there, with wart on y+2 above each; the spawner just before them takes the room
        // centre (x, y+1, z+8).
        placements.add(new BlockPlacement(new Location(world, x + 1, y + 1, z + 6),
                Material.SOUL_SAND));
        placements.add(new BlockPlacement(new Location(world, x - 1, y + 2, z + 6),
                Material.NETHER_WART));
        placements.add(new BlockPlacement(new Location(world, x + 1, y + 2, z + 6),
                Material.NETHER_WART));

        // Treasure chest
        Location chestLoc = new Location(world, x, y + 1, z + 10);
        // The chest at (x, y+1, z+10) stands in the room's interior row next to the far wall.
        // Counts: gold 2 to 7, diamonds 1 to 3, wart 3 to 9, one saddle.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.GOLD_INGOT, 2 + rng.nextInt(6)));
        items.put(rng.nextInt(27), new ItemStack(Material.DIAMOND, 1 + rng.nextInt(3)));
        items.put(rng.nextInt(27), new ItemStack(Material.NETHER_WART, 3 + rng.nextInt(7)));
        items.put(rng.nextInt(27), new ItemStack(Material.SADDLE));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a 9x9 blackstone-brick floor with random wall stubs on its edge, three gold blocks at
     * the centre, two chains topped by soul lanterns and a loot chest.
     */
    public static List<BlockPlacement> buildBastionRemnant(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Polished blackstone remnant
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // One draw per floor cell: cracked bricks with one chance in three.
                Material floorMat = rng.nextInt(3) == 0
                        ? Material.CRACKED_POLISHED_BLACKSTONE_BRICKS
                        : Material.POLISHED_BLACKSTONE_BRICKS;
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y, z + dz), floorMat));

                // Partial walls
                if (Math.abs(dx) == 4 || Math.abs(dz) == 4) {
                    // Each of the 32 ring cells gets a stub with two chances in three; its height
                    // 2 + nextInt(4) runs from 2 to 5 and each block is cracked with one chance in
                    // three. A cell's draws follow its floor draw directly, as in the ocean ruin.
                    if (rng.nextInt(3) != 0) {
                        int wallHeight = 2 + rng.nextInt(4);
                        for (int dy = 1; dy <= wallHeight; dy++) {
                            Material wallMat = rng.nextInt(3) == 0
                                    ? Material.CRACKED_POLISHED_BLACKSTONE_BRICKS
                                    : Material.POLISHED_BLACKSTONE_BRICKS;
                            placements.add(new BlockPlacement(
                                    new Location(world, x + dx, y + dy, z + dz), wallMat));
                        }
                    }
                }
            }
        }

        // Gold blocks scattered
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z), Material.GOLD_BLOCK));
        // The three gold blocks form an L on y+1 at (x, z), (x+1, z) and (x, z+1).
        placements.add(new BlockPlacement(new Location(world, x + 1, y + 1, z), Material.GOLD_BLOCK));
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 1), Material.GOLD_BLOCK));

        // Chains
        for (int dy = 2; dy <= 5; dy++) {
            // The chains run from y+2 to y+5 at (x-2, z-2) and (x+2, z+2), inside the stub ring,
            // with a soul lantern on y+6 above each; the y+1 cell below each chain gets no entry.
            placements.add(new BlockPlacement(
                    new Location(world, x - 2, y + dy, z - 2), Material.IRON_CHAIN));
            placements.add(new BlockPlacement(
                    new Location(world, x + 2, y + dy, z + 2), Material.IRON_CHAIN));
        }
        placements.add(new BlockPlacement(new Location(world, x - 2, y + 6, z - 2),
                Material.SOUL_LANTERN));
        placements.add(new BlockPlacement(new Location(world, x + 2, y + 6, z + 2),
                Material.SOUL_LANTERN));

        // Treasure chest (rare items!)
        Location chestLoc = new Location(world, x - 3, y + 1, z - 3);
        // The chest at (x-3, y+1, z-3) holds scrap 1 to 2, gold 4 to 11, debris 1 to 2, spectral
        // arrows 6 to 17 and one banner pattern.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.NETHERITE_SCRAP, 1 + rng.nextInt(2)));
        items.put(rng.nextInt(27), new ItemStack(Material.GOLD_INGOT, 4 + rng.nextInt(8)));
        items.put(rng.nextInt(27), new ItemStack(Material.ANCIENT_DEBRIS, 1 + rng.nextInt(2)));
        items.put(rng.nextInt(27), new ItemStack(Material.SPECTRAL_ARROW, 6 + rng.nextInt(12)));
        items.put(rng.nextInt(27), new ItemStack(Material.PIGLIN_BANNER_PATTERN));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds a bone-block skeleton lying along z: a nine-block spine on layer y with raised knobs,
     * four short rows of ribs beside it, and a small skull past the spine's -z end, 39 entries in
     * all.
     */
    public static List<BlockPlacement> buildNetherFossil(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Bone block fossil structure (spine, ribs, skull)
        // Spine (9 blocks along Z axis)
        for (int dz = -4; dz <= 4; dz++) {
            placements.add(new BlockPlacement(
                    new Location(world, x, y, z + dz), Material.BONE_BLOCK));
            // Java's % keeps the dividend's sign, so dz % 2 is 0 for -4, -2, 0, 2 and 4 and -1 for
            // the odd negatives; those five cells get a second block on y+1.
            if (dz % 2 == 0) {
                placements.add(new BlockPlacement(
                        new Location(world, x, y + 1, z + dz), Material.BONE_BLOCK));
            }
        }

        // Ribs (horizontal branches)
        for (int dz = -2; dz <= 2; dz++) {
            // Lower ribs
            placements.add(new BlockPlacement(
                    new Location(world, x - 1, y, z + dz), Material.BONE_BLOCK));
            // The lower ribs at x±1 on y and the higher ribs at x±2 on y+1 span only dz -2..2, the
            // middle five spine positions.
            placements.add(new BlockPlacement(
                    new Location(world, x + 1, y, z + dz), Material.BONE_BLOCK));
            // Higher ribs
            placements.add(new BlockPlacement(
                    new Location(world, x - 2, y + 1, z + dz), Material.BONE_BLOCK));
            placements.add(new BlockPlacement(
                    new Location(world, x + 2, y + 1, z + dz), Material.BONE_BLOCK));
        }

        // Skull at front
        placements.add(new BlockPlacement(new Location(world, x, y, z - 5), Material.BONE_BLOCK));
        // The skull is centred on (x, y, z-5), one past the spine's end at z-4, with blocks at x±1
        // and y+1 around it and one more at z-6.
        placements.add(new BlockPlacement(new Location(world, x - 1, y, z - 5), Material.BONE_BLOCK));
        placements.add(new BlockPlacement(new Location(world, x + 1, y, z - 5), Material.BONE_BLOCK));
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z - 5), Material.BONE_BLOCK));
        placements.add(new BlockPlacement(new Location(world, x, y, z - 6), Material.BONE_BLOCK));

        return placements;
    }

    /**
     * Builds a hollow 7x7 purpur tower thirteen layers high (y to y+12) with a solid floor, pillar
     * bands every fourth layer, end rods set into the wall centres, a 9x9 slab roof at y+13, a
     * two-high opening on the +z side, a shulker box in the shaft and a loot chest.
     */
    public static List<BlockPlacement> buildEndCityTower(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Purpur tower (7x7, 13 tall)
        for (int dy = 0; dy <= 12; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    if (Math.abs(dx) == 3 || Math.abs(dz) == 3) {
                        // Ring blocks are pillars when dy % 4 == 0, on layers 0, 4, 8 and 12, and
                        // plain blocks otherwise; the interior gets only the dy = 0 floor.
                        Material mat = (dy % 4 == 0)
                                ? Material.PURPUR_PILLAR
                                : Material.PURPUR_BLOCK;
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + dz), mat));
                    } else if (dy == 0) {
                        placements.add(new BlockPlacement(
                                new Location(world, x + dx, y + dy, z + dz),
                                Material.PURPUR_BLOCK));
                    }
                }
            }
        }

        // End rods
        for (int dy = 4; dy <= 8; dy += 4) {
            // The loop runs for dy = 4 and 8 only, putting a rod in the centre cell of each wall
            // on the two middle pillar bands, listed after the pillar entries it replaces.
            placements.add(new BlockPlacement(new Location(world, x + 3, y + dy, z),
                    Material.END_ROD));
            placements.add(new BlockPlacement(new Location(world, x - 3, y + dy, z),
                    Material.END_ROD));
            placements.add(new BlockPlacement(new Location(world, x, y + dy, z + 3),
                    Material.END_ROD));
            placements.add(new BlockPlacement(new Location(world, x, y + dy, z - 3),
                    Material.END_ROD));
        }

        // Roof
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // The roof at y+13 overhangs the 7x7 walls by one cell on each side.
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y + 13, z + dz), Material.PURPUR_SLAB));
            }
        }

        // Entrance
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z + 3), Material.AIR));
        placements.add(new BlockPlacement(new Location(world, x, y + 2, z + 3), Material.AIR));

        // Shulker box + chest
        placements.add(new BlockPlacement(new Location(world, x, y + 6, z),
                Material.SHULKER_BOX));

        // The shulker box listed just above sits at (x, y+6, z) in the open shaft with nothing
        // listed below it; the chest stands in the (x-2, z-2) inner corner. Counts: one elytra,
        // diamonds 2 to 6, iron 5 to 14, gold 4 to 11.
        Location chestLoc = new Location(world, x - 2, y + 1, z - 2);
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.ELYTRA));
        items.put(rng.nextInt(27), new ItemStack(Material.DIAMOND, 2 + rng.nextInt(5)));
        items.put(rng.nextInt(27), new ItemStack(Material.IRON_INGOT, 5 + rng.nextInt(10)));
        items.put(rng.nextInt(27), new ItemStack(Material.GOLD_INGOT, 4 + rng.nextInt(8)));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }

    /**
     * Builds an 11x11 floor of deepslate bricks mixed with sculk, random wall stubs on its edge,
     * sculk sensors and a shrieker on the floor, two soul lanterns and a loot chest.
     */
    public static List<BlockPlacement> buildAncientCityRuin(Location loc, SplittableRandom rng) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = loc.getWorld();
        if (world == null) return placements;

        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();

        // Deepslate brick ruin
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                // One draw per floor cell: sculk with one chance in three.
                Material floorMat = rng.nextInt(3) == 0
                        ? Material.SCULK
                        : Material.DEEPSLATE_BRICKS;
                placements.add(new BlockPlacement(
                        new Location(world, x + dx, y, z + dz), floorMat));

                // Partial walls
                if (Math.abs(dx) == 5 || Math.abs(dz) == 5) {
                    // Each of the 40 ring cells gets a stub with even odds; its height 2 +
                    // nextInt(5) runs from 2 to 6 and each block is cracked with one chance in
                    // four.
                    if (rng.nextInt(2) == 0) {
                        int wallHeight = 2 + rng.nextInt(5);
                        for (int dy = 1; dy <= wallHeight; dy++) {
                            Material wallMat = rng.nextInt(4) == 0
                                    ? Material.CRACKED_DEEPSLATE_BRICKS
                                    : Material.DEEPSLATE_BRICKS;
                            placements.add(new BlockPlacement(
                                    new Location(world, x + dx, y + dy, z + dz), wallMat));
                        }
                    }
                }
            }
        }

        // Sculk sensors and shriekers
        placements.add(new BlockPlacement(new Location(world, x - 2, y + 1, z - 2),
                Material.SCULK_SENSOR));
        // The sensors sit on y+1 at the opposite diagonals (x-2, z-2) and (x+2, z+2), with the
        // shrieker in the centre between them.
        placements.add(new BlockPlacement(new Location(world, x + 2, y + 1, z + 2),
                Material.SCULK_SENSOR));
        placements.add(new BlockPlacement(new Location(world, x, y + 1, z),
                Material.SCULK_SHRIEKER));

        // Soul lanterns
        placements.add(new BlockPlacement(new Location(world, x - 3, y + 3, z - 3),
                Material.SOUL_LANTERN));
        // The lanterns sit on y+3 at (x-3, z-3) and (x+3, z+3), inside the ring, with no entries
        // below them on y+1 or y+2.
        placements.add(new BlockPlacement(new Location(world, x + 3, y + 3, z + 3),
                Material.SOUL_LANTERN));

        // Chest
        Location chestLoc = new Location(world, x + 4, y + 1, z - 4);
        // The chest at (x+4, y+1, z-4) stands one cell in from a corner. Counts: shards 1 to 3,
        // disc fragments 1 to 2, diamonds 1 to 4, one enchanted golden apple and one catalyst.
        Map<Integer, ItemStack> items = new HashMap<>();
        items.put(rng.nextInt(27), new ItemStack(Material.ECHO_SHARD, 1 + rng.nextInt(3)));
        items.put(rng.nextInt(27), new ItemStack(Material.DISC_FRAGMENT_5, 1 + rng.nextInt(2)));
        items.put(rng.nextInt(27), new ItemStack(Material.DIAMOND, 1 + rng.nextInt(4)));
        items.put(rng.nextInt(27), new ItemStack(Material.ENCHANTED_GOLDEN_APPLE));
        items.put(rng.nextInt(27), new ItemStack(Material.SCULK_CATALYST));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(items)));

        return placements;
    }
}
