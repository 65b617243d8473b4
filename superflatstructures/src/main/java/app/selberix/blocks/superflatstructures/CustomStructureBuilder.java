/*
 * Builds three hand-made structures as ordered lists of block placements around a base location,
 * without touching the world. When the list is applied in order, as AsyncStructurePlacer does, a
 * later entry at a coordinate overwrites an earlier one; the builders use this to cut doorways and
 * fit furniture into cleared space. Each builder returns an empty list when the location has no
 * world, and all randomness comes from the passed generator in a fixed order of draws.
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
import org.bukkit.block.data.type.Campfire;
import org.bukkit.inventory.ItemStack;

public final class CustomStructureBuilder {

    private CustomStructureBuilder() {
    }

    /**
     * Makes a hollow 5x5 tower 12 layers tall with a slab roof and a furnished room near the top.
     * Wall blocks are cobblestone with a 1 in 4 chance of mossy. For a base at (0,64,0), the walls
     * span x and z -2..2 and y 64..75.
     */
    public static List<BlockPlacement> buildWizardTower(Location baseLocation, SplittableRandom random) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = baseLocation.getWorld();
        if (world == null) return placements;

        int baseX = baseLocation.getBlockX();
        int baseY = baseLocation.getBlockY();
        int baseZ = baseLocation.getBlockZ();

        int height = 12;

        for (int y = 0; y < height; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    Location loc = new Location(world, baseX + x, baseY + y, baseZ + z);
                    boolean isEdge = Math.abs(x) == 2 || Math.abs(z) == 2;

                    if (isEdge) {
                        Material mat = random.nextInt(4) == 0 ? Material.MOSSY_COBBLESTONE : Material.COBBLESTONE;
                        placements.add(new BlockPlacement(loc, mat));
                    } else {
                        if (y == 0) {
                            placements.add(new BlockPlacement(loc, Material.COBBLESTONE));
                        } else {
                            placements.add(new BlockPlacement(loc, Material.AIR));
                        }
                    }
                }
            }
        }

        // These two air entries replace wall blocks already queued in the middle of the +z face,
        // opening a doorway two blocks high; they only work because they come after the wall loop.
        placements.add(new BlockPlacement(new Location(world, baseX, baseY + 1, baseZ + 2), Material.AIR));
        placements.add(new BlockPlacement(new Location(world, baseX, baseY + 2, baseZ + 2), Material.AIR));

        // The ladder runs from y+1 to y+10 in interior corner (-1,-1), overwriting the queued air;
        // facing south, it rests against the wall at z-2.
        for (int y = 1; y < height - 1; y++) {
            Location ladderLoc = new Location(world, baseX - 1, baseY + y, baseZ - 1);
            Directional ladderData = (Directional) Material.LADDER.createBlockData();
            ladderData.setFacing(BlockFace.SOUTH);
            placements.add(new BlockPlacement(ladderLoc, Material.LADDER, ladderData));
        }

        // Seven bookshelves ring the centre column at y+5 and leave the centre and the ladder's
        // (-1,-1) corner open.
        int shelfY = baseY + 5;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if ((Math.abs(x) == 1 || Math.abs(z) == 1) && !(x == -1 && z == -1)) {
                    placements.add(new BlockPlacement(
                            new Location(world, baseX + x, shelfY, baseZ + z),
                            Material.BOOKSHELF
                    ));
                }
            }
        }

        // The roof covers the whole 5x5 footprint one layer above the top wall layer, so a height
        // of 12 puts it at y+12.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                placements.add(new BlockPlacement(
                        new Location(world, baseX + x, baseY + height, baseZ + z),
                        Material.COBBLESTONE_SLAB
                ));
            }
        }

        // The chest sits at the centre on y+10 (height minus 2), with the brewing stand on the +x
        // side and the enchanting table on the -x side.
        Location chestLoc = new Location(world, baseX, baseY + height - 2, baseZ);
        Map<Integer, ItemStack> chestItems = new HashMap<>();
        // Slots are drawn from 0..26, the 27 slots of a single chest. HashMap.put keeps only the
        // later item when two draws hit the same slot, so the chest may hold fewer than four
        // stacks.
        chestItems.put(random.nextInt(27), new ItemStack(Material.ENCHANTED_BOOK));
        chestItems.put(random.nextInt(27), new ItemStack(Material.GOLDEN_APPLE, random.nextInt(3) + 1));
        chestItems.put(random.nextInt(27), new ItemStack(Material.ENDER_PEARL, random.nextInt(4) + 1));
        chestItems.put(random.nextInt(27), new ItemStack(Material.BLAZE_ROD, random.nextInt(2) + 1));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(chestItems)));

        placements.add(new BlockPlacement(
                new Location(world, baseX + 1, baseY + height - 2, baseZ),
                Material.BREWING_STAND
        ));

        placements.add(new BlockPlacement(
                new Location(world, baseX - 1, baseY + height - 2, baseZ),
                Material.ENCHANTING_TABLE
        ));

        return placements;
    }

    /**
     * Clears a 7x7 area three blocks high, then lays out an unlit campfire at the centre, three
     * wool bags, two logs, a loot chest and a fence post topped with carpet.
     */
    public static List<BlockPlacement> buildAbandonedCampsite(Location baseLocation, SplittableRandom random) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = baseLocation.getWorld();
        if (world == null) return placements;

        int baseX = baseLocation.getBlockX();
        int baseY = baseLocation.getBlockY();
        int baseZ = baseLocation.getBlockZ();

        // The air is queued first so every later item at y 0..2 overwrites it; this gives 7*7*3 =
        // 147 entries.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                for (int y = 0; y <= 2; y++) {
                    placements.add(new BlockPlacement(
                            new Location(world, baseX + x, baseY + y, baseZ + z),
                            Material.AIR
                    ));
                }
            }
        }

        Location campfireLoc = new Location(world, baseX, baseY, baseZ);
        Campfire campfireData = (Campfire) Material.CAMPFIRE.createBlockData();
        campfireData.setLit(false);
        placements.add(new BlockPlacement(campfireLoc, Material.CAMPFIRE, campfireData));

        // woolColors and bagPositions are indexed together and must each keep three entries to
        // match the loop bound.
        Material[] woolColors = {Material.RED_WOOL, Material.BLUE_WOOL, Material.GREEN_WOOL};
        int[][] bagPositions = {{-2, 0}, {2, 0}, {0, -2}};

        for (int i = 0; i < 3; i++) {
            int bx = baseX + bagPositions[i][0];
            int bz = baseZ + bagPositions[i][1];
            placements.add(new BlockPlacement(new Location(world, bx, baseY, bz), woolColors[i]));
            // The second block steps one further out along the sign of each offset: (-2,0) gives
            // (-3,0), and (0,-2) gives (0,-3).
            placements.add(new BlockPlacement(
                    new Location(world, bx + (bagPositions[i][0] > 0 ? 1 : bagPositions[i][0] < 0 ? -1 : 0),
                            baseY,
                            bz + (bagPositions[i][1] > 0 ? 1 : bagPositions[i][1] < 0 ? -1 : 0)),
                    woolColors[i]));
        }

        placements.add(new BlockPlacement(new Location(world, baseX + 1, baseY, baseZ + 1), Material.OAK_LOG));
        placements.add(new BlockPlacement(new Location(world, baseX - 1, baseY, baseZ + 1), Material.OAK_LOG));

        Location chestLoc = new Location(world, baseX + 2, baseY, baseZ + 2);
        Map<Integer, ItemStack> chestItems = new HashMap<>();
        // Stack sizes are offset draws: beef 3..7, bread 4..11 and iron 1..3.
        chestItems.put(random.nextInt(27), new ItemStack(Material.COOKED_BEEF, random.nextInt(5) + 3));
        chestItems.put(random.nextInt(27), new ItemStack(Material.BREAD, random.nextInt(8) + 4));
        chestItems.put(random.nextInt(27), new ItemStack(Material.IRON_INGOT, random.nextInt(3) + 1));
        chestItems.put(random.nextInt(27), new ItemStack(Material.MAP));
        chestItems.put(random.nextInt(27), new ItemStack(Material.COMPASS));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(chestItems)));

        // The fence and the carpet above it replace air queued by the clearing loop.
        placements.add(new BlockPlacement(new Location(world, baseX - 2, baseY + 1, baseZ - 2), Material.OAK_FENCE));
        placements.add(new BlockPlacement(new Location(world, baseX - 2, baseY + 2, baseZ - 2), Material.WHITE_CARPET));

        return placements;
    }

    /**
     * Builds a 7x7 ruin five layers tall, from baseY-2 to baseY+2, with broken brick walls, a
     * cobblestone floor, vines, a loot chest and a spawner.
     */
    public static List<BlockPlacement> buildSunkenRuin(Location baseLocation, SplittableRandom random) {
        List<BlockPlacement> placements = new ArrayList<>();
        World world = baseLocation.getWorld();
        if (world == null) return placements;

        int baseX = baseLocation.getBlockX();
        int baseY = baseLocation.getBlockY();
        int baseZ = baseLocation.getBlockZ();

        int startY = baseY - 2;
        int height = 5;

        for (int y = 0; y < height; y++) {
            for (int x = -3; x <= 3; x++) {
                for (int z = -3; z <= 3; z++) {
                    Location loc = new Location(world, baseX + x, startY + y, baseZ + z);
                    boolean isEdge = Math.abs(x) == 3 || Math.abs(z) == 3;

                    // Each wall block is kept with a 4 in 5 chance and then gets one of three
                    // brick types. The type is drawn only for kept blocks, so later draws shift
                    // with earlier outcomes.
                    if (isEdge) {
                        if (random.nextInt(5) != 0) {
                            int r = random.nextInt(3);
                            Material mat;
                            if (r == 0) mat = Material.MOSSY_STONE_BRICKS;
                            else if (r == 1) mat = Material.CRACKED_STONE_BRICKS;
                            else mat = Material.STONE_BRICKS;
                            placements.add(new BlockPlacement(loc, mat));
                        }
                    } else if (y == 0) {
                        Material mat = random.nextInt(4) == 0 ? Material.MOSSY_COBBLESTONE : Material.COBBLESTONE;
                        placements.add(new BlockPlacement(loc, mat));
                    }
                }
            }
        }

        // Vines go on the middle of the +x and -x walls in layers 1..4, each with a 1 in 3 chance,
        // replacing the brick there or filling a gap.
        for (int y = 1; y < height; y++) {
            if (random.nextInt(3) == 0) {
                placements.add(new BlockPlacement(new Location(world, baseX + 3, startY + y, baseZ), Material.VINE));
            }
            if (random.nextInt(3) == 0) {
                placements.add(new BlockPlacement(new Location(world, baseX - 3, startY + y, baseZ), Material.VINE));
            }
        }

        // The chest and the central spawner both sit one layer above the floor, at baseY-1.
        Location chestLoc = new Location(world, baseX - 2, startY + 1, baseZ - 2);
        Map<Integer, ItemStack> chestItems = new HashMap<>();
        // Stack sizes are gold 2..6, emerald 1..3 and diamond 1..2; a repeated slot keeps only the
        // later stack.
        chestItems.put(random.nextInt(27), new ItemStack(Material.GOLD_INGOT, random.nextInt(5) + 2));
        chestItems.put(random.nextInt(27), new ItemStack(Material.EMERALD, random.nextInt(3) + 1));
        chestItems.put(random.nextInt(27), new ItemStack(Material.DIAMOND, random.nextInt(2) + 1));
        chestItems.put(random.nextInt(27), new ItemStack(Material.IRON_SWORD));
        chestItems.put(random.nextInt(27), new ItemStack(Material.NAME_TAG));
        placements.add(new BlockPlacement(chestLoc, Material.CHEST, null, new ChestContents(chestItems)));

        placements.add(new BlockPlacement(new Location(world, baseX, startY + 1, baseZ), Material.SPAWNER));

        return placements;
    }
}
