/*
 * Decides, for each newly generated overworld chunk, which structures to build, and hands their
 * block placements to an AsyncStructurePlacer. Two fixed tables map vanilla and custom structure
 * names to default rarities, and the config can switch off a group or a single name and override
 * its rarity. For each enabled name, a random generator seeded from the chunk, the world seed and
 * the name rolls a 1-in-rarity chance, then picks a block in the chunk and feeds the builder, so
 * the rolls and positions repeat for a given chunk and config. A bounded set of chunk keys stops a
 * chunk from being handled twice, and forcePlaceStructure builds one structure on demand with an
 * unseeded generator.
 */
package app.selberix.blocks.superflatstructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.logging.Logger;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

public class StructureManager {

    /**
     * Upper bound on remembered chunk keys; once it is exceeded, the least recently touched key is
     * dropped, and that chunk could be processed again if processChunk is called for it.
     */
    private static final int LRU_CACHE_CAPACITY = 100_000;

    private final SuperflatStructures plugin;
    private final StructureConfig config;
    private final Logger log;

    /**
     * Keys from getChunkKey for chunks that processChunk has already handled, stored in an
     * access-ordered, size-capped set built in the constructor.
     */
    private final Set<Long> processedChunks;

    private static final Map<String, Integer> VANILLA_STRUCTURES;
    private static final Map<String, Integer> CUSTOM_STRUCTURES;

    static {
        // LinkedHashMap keeps insertion order, which fixes the order in which names are listed,
        // rolled and have their placements appended. Values are default rarities: a structure is
        // rolled at 1 in that many chunks, so village at 100 means about one chunk in a hundred.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("village", 100);
        map.put("pillager-outpost", 200);
        map.put("ruined-portal", 150);
        map.put("buried-treasure", 80);
        map.put("desert-pyramid", 300);
        map.put("jungle-pyramid", 350);
        map.put("igloo", 400);
        map.put("swamp-hut", 350);
        map.put("shipwreck", 250);
        map.put("ocean-ruin", 200);
        map.put("mineshaft", 500);
        map.put("stronghold", 2000);
        map.put("monument", 800);
        map.put("mansion", 1500);
        map.put("fortress", 1000);
        map.put("bastion-remnant", 1200);
        map.put("nether-fossil", 600);
        map.put("end-city", 2500);
        map.put("ancient-city", 1800);
        VANILLA_STRUCTURES = Collections.unmodifiableMap(map);

        Map<String, Integer> customMap = new LinkedHashMap<>();
        customMap.put("wizard-tower", 500);
        customMap.put("abandoned-campsite", 300);
        customMap.put("sunken-ruin", 400);
        CUSTOM_STRUCTURES = Collections.unmodifiableMap(customMap);
    }

    public StructureManager(SuperflatStructures plugin, StructureConfig config) {
        this.plugin = plugin;
        this.config = config;
        this.log = plugin.getLogger();
        // The third LinkedHashMap argument, true, orders entries by access, and removeEldestEntry
        // runs after each insertion, so adding key number 100,001 drops the least recently added
        // or re-added key. The synchronized wrapper makes each add and clear lock the same
        // monitor.
        this.processedChunks = Collections.synchronizedSet(
                Collections.newSetFromMap(new LinkedHashMap<Long, Boolean>(LRU_CACHE_CAPACITY, 0.75f, true) {
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest) {
                        return size() > LRU_CACHE_CAPACITY;
                    }
                })
        );
    }

    public Set<String> getVanillaStructureNames() {
        return VANILLA_STRUCTURES.keySet();
    }

    public Set<String> getCustomStructureNames() {
        return CUSTOM_STRUCTURES.keySet();
    }

    public int getVanillaDefaultRarity(String name) {
        // The fallback of 500 applies only to names outside the vanilla table; ListCommand passes
        // this value to the config as the default.
        return VANILLA_STRUCTURES.getOrDefault(name, 500);
    }

    public int getCustomDefaultRarity(String name) {
        // The fallback of 400 applies only to names not in the custom table.
        return CUSTOM_STRUCTURES.getOrDefault(name, 400);
    }

    public boolean isValidStructure(String name) {
        // Names are matched exactly, so callers must pass the lowercase hyphenated keys used in
        // the tables.
        return VANILLA_STRUCTURES.containsKey(name) || CUSTOM_STRUCTURES.containsKey(name);
    }

    public boolean isCustomStructure(String name) {
        return CUSTOM_STRUCTURES.containsKey(name);
    }

    /**
     * Mixes chunk X, chunk Z times 31, the world seed and the name's hash with XOR; for chunk (2,
     * 3) the coordinate part is 2 ^ 93 = 95 before the other two terms. Each structure gets its
     * own seed, so turning one name on or off does not shift the rolls of the others.
     */
    private SplittableRandom createStructureRng(Chunk chunk, String structureName) {
        long seed = ((long) chunk.getX()) ^ (((long) chunk.getZ()) * 31L) ^ chunk.getWorld().getSeed()
                ^ structureName.hashCode();
        return new SplittableRandom(seed);
    }

    public void processChunk(Chunk chunk) {
        // Chunks that are not yet generated return here without their key being recorded, so a
        // later call can still handle them.
        if (!chunk.isGenerated()) {
            return;
        }

        World world = chunk.getWorld();
        // Only overworld chunks get structures; Nether and End chunks return here.
        if (world.getEnvironment() != World.Environment.NORMAL) {
            return;
        }

        long chunkKey = getChunkKey(chunk);
        // The key holds only X and Z, so it is recorded after the environment check: a Nether or
        // End chunk must not take the key of the overworld chunk at the same coordinates.
        if (!processedChunks.add(chunkKey)) {
            // add returns false when the key is already present, so a repeat call for the same
            // coordinates does nothing.
            return;
        }

        // Vanilla placements go in before custom ones, and all of them go to a single placer.
        List<BlockPlacement> allPlacements = new ArrayList<>();

        if (config.isVanillaEnabled()) {
            collectVanillaStructures(chunk, allPlacements);
        }

        if (config.isCustomEnabled()) {
            collectCustomStructures(chunk, allPlacements);
        }

        // No placer is started when every roll missed or every builder returned nothing.
        if (!allPlacements.isEmpty()) {
            new AsyncStructurePlacer(plugin, allPlacements).start();
        }
    }

    private long getChunkKey(Chunk chunk) {
        // X fills the high 32 bits and Z the low 32; the mask stops a negative Z from
        // sign-extending over X. For chunk (-1, 2) the key is 0xFFFFFFFF00000002.
        return ((long) chunk.getX() << 32) | (chunk.getZ() & 0xFFFFFFFFL);
    }

    private void collectVanillaStructures(Chunk chunk, List<BlockPlacement> placements) {
        for (Map.Entry<String, Integer> entry : VANILLA_STRUCTURES.entrySet()) {
            String name = entry.getKey();
            int defaultRarity = entry.getValue();

            if (!config.isVanillaStructureEnabled(name)) {
                continue;
            }

            // The config value overrides the table default; SplittableRandom.nextInt throws
            // IllegalArgumentException if the rarity is zero or negative.
            int rarity = config.getVanillaStructureRarity(name, defaultRarity);

            // The same generator feeds the roll, the position and the builder, in that order, so
            // reordering these draws changes every structure's outcome for existing seeds.
            SplittableRandom rng = createStructureRng(chunk, name);

            // Passes with probability 1/rarity; a rarity of 1 places the structure in every chunk.
            if (rng.nextInt(rarity) == 0) {
                Location loc = getStructureLocation(chunk, rng);
                List<BlockPlacement> structurePlacements = getVanillaReplicaPlacements(name, loc, rng);
                // An empty result from the builder switch is neither added nor logged.
                if (!structurePlacements.isEmpty()) {
                    placements.addAll(structurePlacements);
                    log.fine("Scheduled vanilla replica " + name + " at " + formatLocation(loc));
                }
            }
        }
    }

    /**
     * Same steps as collectVanillaStructures, using the custom table, the custom config switches
     * and the custom builders.
     */
    private void collectCustomStructures(Chunk chunk, List<BlockPlacement> placements) {
        for (Map.Entry<String, Integer> entry : CUSTOM_STRUCTURES.entrySet()) {
            String name = entry.getKey();
            int defaultRarity = entry.getValue();

            if (!config.isCustomStructureEnabled(name)) {
                continue;
            }

            int rarity = config.getCustomStructureRarity(name, defaultRarity);

            SplittableRandom rng = createStructureRng(chunk, name);

            if (rng.nextInt(rarity) == 0) {
                Location loc = getStructureLocation(chunk, rng);
                List<BlockPlacement> structurePlacements = getCustomStructurePlacements(name, loc, rng);
                if (!structurePlacements.isEmpty()) {
                    placements.addAll(structurePlacements);
                    log.fine("Scheduled custom structure " + name + " at " + formatLocation(loc));
                }
            }
        }
    }

    private Location getStructureLocation(Chunk chunk, SplittableRandom rng) {
        World world = chunk.getWorld();
        // Shifting by 4 turns the chunk coordinate into its first block coordinate, then 0 to 15
        // is added; chunk X of -2 gives blocks -32 to -17.
        int blockX = (chunk.getX() << 4) + rng.nextInt(16);
        int blockZ = (chunk.getZ() << 4) + rng.nextInt(16);
        // Y is one above the configured base level and does not depend on the chunk's terrain.
        int blockY = config.getBaseY() + 1;
        return new Location(world, blockX, blockY, blockZ);
    }

    private List<BlockPlacement> getVanillaReplicaPlacements(String name, Location loc, SplittableRandom rng) {
        // Each name in the vanilla table maps to one builder; a name added to the table without a
        // case here yields an empty list, and nothing is placed.
        return switch (name) {
            case "village" -> VanillaReplicaBuilder.buildVillageHouse(loc, rng);
            case "pillager-outpost" -> VanillaReplicaBuilder.buildOutpostTower(loc, rng);
            case "ruined-portal" -> VanillaReplicaBuilder.buildRuinedPortal(loc, rng);
            case "buried-treasure" -> VanillaReplicaBuilder.buildBuriedTreasure(loc, rng);
            case "desert-pyramid" -> VanillaReplicaBuilder.buildDesertPyramid(loc, rng);
            case "jungle-pyramid" -> VanillaReplicaBuilder.buildJunglePyramid(loc, rng);
            case "igloo" -> VanillaReplicaBuilder.buildIgloo(loc, rng);
            case "swamp-hut" -> VanillaReplicaBuilder.buildSwampHut(loc, rng);
            case "shipwreck" -> VanillaReplicaBuilder.buildShipwreck(loc, rng);
            case "ocean-ruin" -> VanillaReplicaBuilder.buildOceanRuin(loc, rng);
            case "mineshaft" -> VanillaReplicaBuilder.buildMineshaftEntrance(loc, rng);
            case "stronghold" -> VanillaReplicaBuilder.buildStrongholdPortal(loc, rng);
            case "monument" -> VanillaReplicaBuilder.buildMonumentPillar(loc, rng);
            case "mansion" -> VanillaReplicaBuilder.buildMansionSection(loc, rng);
            case "fortress" -> VanillaReplicaBuilder.buildFortressSection(loc, rng);
            case "bastion-remnant" -> VanillaReplicaBuilder.buildBastionRemnant(loc, rng);
            case "nether-fossil" -> VanillaReplicaBuilder.buildNetherFossil(loc, rng);
            case "end-city" -> VanillaReplicaBuilder.buildEndCityTower(loc, rng);
            case "ancient-city" -> VanillaReplicaBuilder.buildAncientCityRuin(loc, rng);
            default -> List.of();
        };
    }

    private List<BlockPlacement> getCustomStructurePlacements(String name, Location loc, SplittableRandom rng) {
        return switch (name) {
            case "wizard-tower" -> CustomStructureBuilder.buildWizardTower(loc, rng);
            case "abandoned-campsite" -> CustomStructureBuilder.buildAbandonedCampsite(loc, rng);
            case "sunken-ruin" -> CustomStructureBuilder.buildSunkenRuin(loc, rng);
            default -> List.of();
        };
    }

    public boolean forcePlaceStructure(String name, Location loc) {
        // The generator is unseeded, so repeated calls at the same spot can build different
        // variants.
        SplittableRandom rng = new SplittableRandom();
        List<BlockPlacement> placements;

        // Custom names are checked first; the two tables share no keys, so this order matters only
        // if a name is added to both.
        if (CUSTOM_STRUCTURES.containsKey(name)) {
            placements = getCustomStructurePlacements(name, loc, rng);
        } else if (VANILLA_STRUCTURES.containsKey(name)) {
            placements = getVanillaReplicaPlacements(name, loc, rng);
        } else {
            return false;
        }

        // An empty build also counts as failure, and no placer is started.
        if (placements.isEmpty()) {
            return false;
        }

        // true is returned as soon as the placer is started, not when its blocks are in place.
        new AsyncStructurePlacer(plugin, placements).start();
        return true;
    }

    /**
     * After this, chunks handled earlier can be processed again if processChunk is called for
     * them.
     */
    public void clearCache() {
        processedChunks.clear();
    }

    private String formatLocation(Location loc) {
        return String.format("(%d, %d, %d)",
                loc.getBlockX(),
                loc.getBlockY(),
                loc.getBlockZ());
    }
}
