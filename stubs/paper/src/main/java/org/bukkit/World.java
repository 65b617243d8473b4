// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

import paperstub.StubServer;

/**
 * A flat world kept in memory: bedrock at y 0, two layers of dirt (netherrack in the nether), grass at y 3.
 * Only changed blocks are stored. Chunks are generated on first use and fire ChunkLoadEvent then.
 * Everything here runs on the main thread, except getChunkAtAsync, which only queues work for it.
 */
public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private static final int MIN_Y = 0;
    private static final int MAX_Y = 320;

    private final String name;
    private final Environment environment;
    private final long seed;
    private final Material[] layers;
    private final Random random;
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final Map<Long, BlockData> blocks = new HashMap<>();
    private final Map<Long, Inventory> chests = new HashMap<>();
    private final Map<Long, List<GeneratedStructure>> structures = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public World(String name, Environment environment, long seed) {
        this.name = name;
        this.environment = environment;
        this.seed = seed;
        this.random = new Random(seed);
        Material filler = environment == Environment.NETHER ? Material.NETHERRACK : Material.DIRT;
        Material top = environment == Environment.NETHER ? Material.NETHERRACK : Material.GRASS_BLOCK;
        this.layers = new Material[] {Material.BEDROCK, filler, filler, top};
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getSeed() {
        return seed;
    }

    /** Above the generated surface at the origin. */
    public Location getSpawnLocation() {
        return new Location(this, 0.5, layers.length, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        getChunkAt(x >> 4, z >> 4);
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The y of the highest non-air block in the column (MIN_Y - 1 when there is none). */
    public int getHighestBlockYAt(int x, int z) {
        getChunkAt(x >> 4, z >> 4);
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (!blockDataAt(x, y, z).getMaterial().isAir()) {
                return y;
            }
        }
        return MIN_Y - 1;
    }

    public Chunk getChunkAt(int chunkX, int chunkZ) {
        long key = chunkKey(chunkX, chunkZ);
        Chunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new Chunk(this, chunkX, chunkZ);
            chunks.put(key, chunk);
            fire(new ChunkLoadEvent(chunk, true));
        }
        return chunk;
    }

    /** Completed on the main thread at its next tick; safe to call from any thread. */
    public CompletableFuture<Chunk> getChunkAtAsync(int chunkX, int chunkZ) {
        CompletableFuture<Chunk> future = new CompletableFuture<>();
        StubServer.current().runNextTick(() -> {
            try {
                future.complete(getChunkAt(chunkX, chunkZ));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    public boolean isChunkGenerated(int chunkX, int chunkZ) {
        return chunks.containsKey(chunkKey(chunkX, chunkZ));
    }

    /** Generates the chunk, or loads the existing one again (ChunkLoadEvent with isNewChunk false). */
    public void loadChunk(int chunkX, int chunkZ) {
        Chunk chunk = chunks.get(chunkKey(chunkX, chunkZ));
        if (chunk == null) {
            getChunkAt(chunkX, chunkZ);
        } else {
            fire(new ChunkLoadEvent(chunk, false));
        }
    }

    /** Server side (console): a vanilla structure exists only where put, its box covering that chunk from y 4 to 20. */
    public GeneratedStructure addStructure(Structure structure, int chunkX, int chunkZ) {
        BoundingBox box = new BoundingBox(chunkX << 4, 4, chunkZ << 4, (chunkX << 4) + 16, 20, (chunkZ << 4) + 16);
        GeneratedStructure generated = new GeneratedStructure(structure, box);
        structures.computeIfAbsent(chunkKey(chunkX, chunkZ), k -> new ArrayList<>()).add(generated);
        return generated;
    }

    List<GeneratedStructure> structuresIn(int chunkX, int chunkZ, Structure structure) {
        List<GeneratedStructure> found = new ArrayList<>();
        for (GeneratedStructure generated : structures.getOrDefault(chunkKey(chunkX, chunkZ), List.of())) {
            if (generated.getStructure() == structure) {
                found.add(generated);
            }
        }
        return found;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Location at = here(location);
        Entity entity = switch (type) {
            case HORSE -> new Horse(at);
            case PLAYER -> new Player("NPC", null, at);
            case ITEM -> throw new IllegalArgumentException("Items are dropped, not spawned");
            default -> new Entity(type, null, at);
        };
        entity.setInWorld(true);
        return entity;
    }

    public Item dropItem(Location location, ItemStack item) {
        return drop(here(location), item, new Vector(0, 0, 0));
    }

    /** Lands a little off the given point with a small random push, like a block's drop. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        Location at = here(location).add(offset(0.25), offset(0.25), offset(0.25));
        return drop(at, item, new Vector(offset(0.1), 0.2, offset(0.1)));
    }

    private Item drop(Location at, ItemStack item, Vector velocity) {
        if (item == null || item.getType().isAir()) {
            throw new IllegalArgumentException("Cannot drop air");
        }
        Item dropped = new Item(at, item, velocity);
        dropped.setInWorld(true);
        return dropped;
    }

    private double offset(double max) {
        return (random.nextDouble() * 2 - 1) * max;
    }

    private Location here(Location location) {
        return new Location(this, location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    /** Server side: entity bookkeeping, used by Entity.setInWorld and teleport. */
    public void addEntity(Entity entity) {
        entities.put(entity.getEntityId(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getEntityId());
    }

    /** Called by the server once per tick: every entity in this world ticks. */
    public void tick() {
        for (Entity entity : getEntities()) {
            entity.tick();
        }
    }

    /** Server side, for Block: the stored state at a position (not a copy), or the generated layer's default. */
    public BlockData blockDataAt(int x, int y, int z) {
        BlockData stored = blocks.get(blockKey(x, y, z));
        if (stored != null) {
            return stored;
        }
        return (y >= MIN_Y && y < layers.length ? layers[y] : Material.AIR).createBlockData();
    }

    /** Server side, for Block: stores the state; a block that stops being a chest loses its inventory. Ignored outside the height range. */
    public void setBlockDataAt(int x, int y, int z, BlockData data) {
        if (y < MIN_Y || y >= MAX_Y) {
            return;
        }
        long key = blockKey(x, y, z);
        blocks.put(key, data.clone());
        if (data.getMaterial() != Material.CHEST) {
            chests.remove(key);
        }
    }

    /** Server side, for Block and Chest: the live 27-slot inventory of a chest block, null for other blocks. */
    public Inventory chestInventoryAt(int x, int y, int z) {
        if (blockDataAt(x, y, z).getMaterial() != Material.CHEST) {
            return null;
        }
        return chests.computeIfAbsent(blockKey(x, y, z), k -> Inventory.create(null, InventoryType.CHEST, Component.text("Chest")));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    private static long blockKey(int x, int y, int z) {
        return ((x & 0x3FFFFFFL) << 38) | ((z & 0x3FFFFFFL) << 12) | (y & 0xFFFL);
    }

    private static void fire(org.bukkit.event.Event event) {
        Bukkit.getPluginManager().callEvent(event);
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
