// Stand-in for the Paper server (stubs/paper): console lines that read or change the in-memory world model.
package paperstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

/**
 * tp, spawnpoint, gamemode, chunk, structure, block, inv, status, entities (and the inventory lines of
 * {@link InventoryClicks}). Worlds default to "world"; players must be online.
 */
public final class WorldConsole {
    private WorldConsole() {
    }

    /** Handles a console line split into words; false when the first word is not one of these lines. */
    public static boolean handle(StubServer server, String[] words) {
        try {
            switch (words[0]) {
                case "tp" -> tp(server, words);
                case "spawnpoint" -> spawnpoint(server, words);
                case "gamemode" -> gamemode(server, words);
                case "chunk" -> chunk(server, words);
                case "structure" -> structure(server, words);
                case "block" -> block(server, words);
                case "inv" -> inv(server, words);
                case "status" -> status(server, words);
                case "entities" -> entities(server, words);
                default -> {
                    return InventoryClicks.handle(server, words);
                }
            }
        } catch (Usage usage) {
            server.out().println("Usage: " + usage.getMessage());
        } catch (NumberFormatException e) {
            server.out().println("Not a number: " + e.getMessage());
        }
        return true;
    }

    /** Thrown for a malformed line; its message is the usage. */
    static final class Usage extends RuntimeException {
        Usage(String usage) {
            super(usage, null, false, false);
        }
    }

    static void need(String[] words, int min, int max, String usage) {
        if (words.length < min || words.length > max) {
            throw new Usage(usage);
        }
    }

    /** The online player of that name, or null after printing why not. */
    static Player player(StubServer server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            server.out().println("Player not online: " + name);
        }
        return player;
    }

    /** The named world (or "world" when the word is missing), or null after printing why not. */
    private static World world(StubServer server, String[] words, int index) {
        String name = words.length > index ? words[index] : "world";
        World world = server.getWorld(name);
        if (world == null) {
            server.out().println("No world named " + name);
        }
        return world;
    }

    private static void tp(StubServer server, String[] words) {
        need(words, 5, 7, "tp <player> <x> <y> <z> [yaw] [world]");
        Player player = player(server, words[1]);
        if (player == null) {
            return;
        }
        // Vanilla /tp takes yaw and pitch together, but here only the yaw may be given, and the
        // pitch is always kept from the player's current location.
        float yaw = words.length > 5 ? Float.parseFloat(words[5]) : player.getLocation().getYaw();
        World world = words.length > 6 ? world(server, words, 6) : player.getWorld();
        if (world == null) {
            return;
        }
        player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                Double.parseDouble(words[4]), yaw, player.getLocation().getPitch()));
        server.out().println("Teleported " + player.getName() + " to " + where(player.getLocation()));
    }

    private static void spawnpoint(StubServer server, String[] words) {
        need(words, 5, 5, "spawnpoint <player> <x> <y> <z>");
        Player player = player(server, words[1]);
        if (player == null) {
            return;
        }
        player.setRespawnLocation(new Location(player.getWorld(), Double.parseDouble(words[2]),
                Double.parseDouble(words[3]), Double.parseDouble(words[4])));
        server.out().println("Set spawn point of " + player.getName() + " to " + where(player.getRespawnLocation()));
    }

    private static void gamemode(StubServer server, String[] words) {
        // Unlike vanilla /gamemode, which takes the mode before the player, this line takes the
        // player first and matches the mode against GameMode names in any letter case.
        need(words, 3, 3, "gamemode <player> <survival|creative|adventure|spectator>");
        Player player = player(server, words[1]);
        if (player == null) {
            return;
        }
        GameMode mode;
        try {
            mode = GameMode.valueOf(words[2].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Usage("gamemode <player> <survival|creative|adventure|spectator>");
        }
        player.setGameMode(mode);
        server.out().println("Set game mode of " + player.getName() + " to " + mode);
    }

    private static void chunk(StubServer server, String[] words) {
        need(words, 3, 4, "chunk <x> <z> [world]");
        int x = Integer.parseInt(words[1]);
        int z = Integer.parseInt(words[2]);
        World world = world(server, words, 3);
        if (world == null) {
            return;
        }
        boolean existed = world.isChunkGenerated(x, z);
        world.loadChunk(x, z);
        server.out().println((existed ? "Loaded chunk " : "Generated chunk ") + x + " " + z + " in " + world.getName());
    }

    private static void structure(StubServer server, String[] words) {
        need(words, 4, 5, "structure <type> <chunkX> <chunkZ> [world]");
        Structure structure = Structure.byName(words[1]);
        if (structure == null) {
            server.out().println("Unknown structure type: " + words[1]);
            return;
        }
        int x = Integer.parseInt(words[2]);
        int z = Integer.parseInt(words[3]);
        World world = world(server, words, 4);
        if (world == null) {
            return;
        }
        world.addStructure(structure, x, z);
        server.out().println("Added " + structure.getKey().getKey() + " in chunk " + x + " " + z + " of " + world.getName());
    }

    private static void block(StubServer server, String[] words) {
        need(words, 4, 5, "block <x> <y> <z> [world]");
        World world = world(server, words, 4);
        if (world == null) {
            return;
        }
        Block block = world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        server.out().println("Block " + block.getX() + " " + block.getY() + " " + block.getZ() + " in " + world.getName()
                + ": " + block.getType() + " " + block.getBlockData().getAsString());
        Inventory chest = world.chestInventoryAt(block.getX(), block.getY(), block.getZ());
        if (chest != null) {
            printSlots(server, chest, "");
        }
    }

    private static void inv(StubServer server, String[] words) {
        need(words, 2, 2, "inv <player>");
        Player player = player(server, words[1]);
        if (player == null) {
            return;
        }
        server.out().println("Inventory of " + player.getName() + ":");
        printSlots(server, player.getInventory(), "");
    }

    /** Each filled slot as "  <prefix><index>: <stack>", or "  (empty)". */
    static void printSlots(StubServer server, Inventory inventory, String prefix) {
        boolean any = false;
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null) {
                server.out().println("  " + prefix + "slot " + i + ": " + item);
                any = true;
            }
        }
        if (!any) {
            server.out().println("  (empty)");
        }
    }

    private static void status(StubServer server, String[] words) {
        need(words, 2, 2, "status <player>");
        Player player = player(server, words[1]);
        if (player == null) {
            return;
        }
        StringJoiner effects = new StringJoiner(", ", "[", "]");
        player.getActivePotionEffects().forEach(e -> effects.add(e.toString()));
        server.out().println(player.getName() + " at " + where(player.getLocation())
                + " yaw " + num(player.getLocation().getYaw())
                + ", health " + num(player.getHealth()) + "/" + num(player.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).getValue())
                + ", food " + player.getFoodLevel() + ", saturation " + num(player.getSaturation())
                + ", allow-flight " + player.getAllowFlight() + ", flying " + player.isFlying()
                + ", game mode " + player.getGameMode() + ", effects " + effects
                + (player.getRespawnLocation() != null ? ", respawn " + where(player.getRespawnLocation()) : ""));
    }

    private static void entities(StubServer server, String[] words) {
        need(words, 1, 2, "entities [world]");
        World world = world(server, words, 1);
        if (world == null) {
            return;
        }
        List<Entity> entities = world.getEntities();
        server.out().println(entities.size() + " entities in " + world.getName() + ":");
        for (Entity entity : entities) {
            StringBuilder line = new StringBuilder("  #").append(entity.getEntityId()).append(' ')
                    .append(entity.getType()).append(" at ").append(where(entity.getLocation()));
            if (entity instanceof Player player) {
                line.append(" name ").append(player.getName());
            }
            if (entity instanceof Item item) {
                line.append(" item ").append(item.getItemStack()).append(" velocity ").append(item.getVelocity());
            }
            if (entity instanceof Horse horse) {
                line.append(" tamed ").append(horse.isTamed())
                        .append(" owner ").append(horse.getOwner() == null ? "none" : horse.getOwner().getName())
                        .append(" adult ").append(horse.isAdult());
            }
            if (entity.getCustomName() != null) {
                line.append(" custom-name \"").append(entity.getCustomName()).append('"');
            }
            entity.metadataView().forEach((key, values) -> {
                for (MetadataValue value : values) {
                    line.append(" meta ").append(key).append('=').append(value.asString());
                }
            });
            server.out().println(line);
        }
    }

    /** "world 1.5 4 -2.25" */
    static String where(Location location) {
        return location.getWorld().getName() + " " + num(location.getX()) + " " + num(location.getY()) + " " + num(location.getZ());
    }

    static String num(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }
}
