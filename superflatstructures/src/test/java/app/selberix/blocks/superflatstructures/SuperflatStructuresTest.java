/*
 * Drives the SuperflatStructures plug-in end to end on a stub server rooted in a temporary folder.
 * Each test calls start, which may write a config and pre-generate chunks before the plug-in is
 * loaded and enabled. The test then dispatches commands, fires chunk loads and advances ticks, and
 * checks world blocks, tab completions and the console output captured by takeOutput. Placement
 * runs over later ticks, so the tests tick the server before looking at blocks, and the server is
 * stopped after every test.
 */
package app.selberix.blocks.superflatstructures;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.world.ChunkLoadEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import paperstub.StubServer;

class SuperflatStructuresTest {

    /**
     * Turns off vanilla structures and the other two custom ones and gives wizard-tower rarity 1.
     * The list command shows rarity N as "1 in N" (s3, s4), so here every new overworld chunk
     * should get a tower.
     */
    private static final String TOWER_ONLY = """
            structures:
              vanilla:
                enabled: false
              custom:
                wizard-tower:
                  rarity: 1
                abandoned-campsite:
                  enabled: false
                sunken-ruin:
                  enabled: false
            """;

    /**
     * Serves as the server's root folder, so the plug-in's config lands under
     * plugins/SuperflatStructures inside it.
     */
    @TempDir
    Path dir;
    StubServer server;
    World world;

    private Path config() {
        return dir.resolve("plugins/SuperflatStructures/config.yml");
    }

    /** Starts the server; config null keeps the default, chunks listed are generated before enabling. */
    private void start(String config, int... oldChunks) throws Exception {
        server = StubServer.start(dir.toFile());
        world = server.getWorld("world");
        if (config != null) {
            Files.createDirectories(config().getParent());
            Files.writeString(config(), config);
        }
        for (int i = 0; i < oldChunks.length; i += 2) {
            world.getChunkAt(oldChunks[i], oldChunks[i + 1]);
        }
        server.loadClasspathPlugins();
        server.enablePlugins();
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Gives the eight neighbours of a chunk as flat x,z pairs, without the centre. For example,
     * around(10, 10) gives 9,9 10,9 11,9 9,10 11,10 9,11 10,11 11,11. Passed to start, these
     * neighbours become old chunks while the centre stays new.
     */
    private static int[] around(int cx, int cz) {
        return new int[] {cx - 1, cz - 1, cx, cz - 1, cx + 1, cz - 1, cx - 1, cz, cx + 1, cz, cx - 1, cz + 1, cx, cz + 1, cx + 1, cz + 1};
    }

    /** Non-air blocks above the ground in the chunk and 2 blocks around it. */
    private static int placed(World w, int cx, int cz) {
        int n = 0;
        for (int x = cx * 16 - 2; x < cx * 16 + 18; x++) {
            for (int z = cz * 16 - 2; z < cz * 16 + 18; z++) {
                for (int y = 4; y <= 20; y++) {
                    n += w.getBlockAt(x, y, z).getType().isAir() ? 0 : 1;
                }
            }
        }
        return n;
    }

    /** The chest a wizard tower centred in this chunk keeps at y 15. */
    private Block towerChest(int cx, int cz) {
        for (int x = cx * 16; x < cx * 16 + 16; x++) {
            for (int z = cz * 16; z < cz * 16 + 16; z++) {
                if (world.getBlockAt(x, 15, z).getType() == Material.CHEST) {
                    return world.getBlockAt(x, 15, z);
                }
            }
        }
        return null;
    }

    /**
     * A block whose state is not a Chest counts as empty; otherwise any non-null slot makes it
     * filled.
     */
    private static boolean filled(Block chest) {
        return chest.getState() instanceof Chest c && Arrays.stream(c.getInventory().getContents()).anyMatch(Objects::nonNull);
    }

    @Test
    void s1_enableSavesConfigRegistersSfsAndDisables() throws Exception {
        // A null config makes the plug-in write its default file, which the next line reads back.
        start(null);
        assertTrue(Files.readString(config()).contains("wizard-tower:"));
        assertTrue(server.tabComplete(server.getConsoleSender(), "sf").contains("sfs"));
        // The console sees all three subcommands, in alphabetical order.
        assertEquals(List.of("forceplace", "list", "reload"), server.tabComplete(server.getConsoleSender(), "sfs "));
        server.stop();
        // The disable message is only in the output once the server has been stopped inside the
        // test.
        assertTrue(server.takeOutput().contains("[SuperflatStructures] Disabling SuperflatStructures"));
    }

    @Test
    void s2_newOverworldChunkGetsConfiguredStructureWithFilledChest() throws Exception {
        // The neighbours are generated before enabling, and chunk 10,10 after it, so only the
        // centre counts as a new chunk.
        start(TOWER_ONLY, around(10, 10));
        world.getChunkAt(10, 10);
        // Placement starts a tick after generation and places at most 50 blocks per tick (see
        // spawnRules), so twelve ticks are left for the whole tower to appear.
        server.tick(12);
        Block chest = towerChest(10, 10);
        assertNotNull(chest, "wizard tower chest");
        assertTrue(filled(chest));
        assertEquals(Material.COBBLESTONE, world.getBlockAt(chest.getX(), 5, chest.getZ()).getType());
    }

    @Test
    void s3_listShowsCategoriesStatesAndRarities() throws Exception {
        start(null);
        // Throws away the startup output so that out holds only the reply to list.
        server.takeOutput();
        server.dispatchCommand(server.getConsoleSender(), "sfs list");
        String out = server.takeOutput();
        assertTrue(out.contains("Structure Status:\nVanilla Structures: ENABLED\n  - village: enabled (1 in 100)"), out);
        assertTrue(out.contains("Custom Structures: ENABLED\n  - wizard-tower: enabled (1 in 500)"), out);
        // There are 22 structure entries in all, the same count that forceplace completion offers
        // in s5.
        assertEquals(22, out.lines().filter(l -> l.startsWith("  - ")).count());
    }

    @Test
    void s4_reloadReadsEditedConfig() throws Exception {
        start(null);
        // The replace strings must match the default file's exact indentation. If that layout
        // changes, replace does nothing and the assertions below fail instead.
        Files.writeString(config(), Files.readString(config())
                .replace("village:\n      enabled: true\n      rarity: 100", "village:\n      enabled: false\n      rarity: 7")
                .replace("custom:\n    enabled: true", "custom:\n    enabled: false"));
        server.takeOutput();
        server.dispatchCommand(server.getConsoleSender(), "sfs reload");
        assertTrue(server.takeOutput().contains("SuperflatStructures config reloaded."));
        server.dispatchCommand(server.getConsoleSender(), "sfs list");
        String out = server.takeOutput();
        assertTrue(out.contains("  - village: disabled (1 in 7)"), out);
        assertTrue(out.contains("Custom Structures: DISABLED"), out);
        // Turning off the custom category hides its entries from the list altogether.
        assertFalse(out.contains("wizard-tower"), out);
    }

    @Test
    void s5_forceplaceBuildsAtPlayerAndAnswersErrors() throws Exception {
        start(null);
        // Only alice is op, so bob gets the permission error below.
        server.op("alice");
        Player alice = server.join("alice");
        Player bob = server.join("bob");
        server.takeOutput();
        // The name is typed in mixed case, but the reply below uses the lower-case structure name.
        server.dispatchCommand(alice, "sfs forceplace Wizard-Tower");
        server.tick(10);
        assertTrue(server.takeOutput().contains("[alice] Placed wizard-tower at your location."));
        assertTrue(filled(world.getBlockAt(0, 14, 0)));

        // Every name that completion offers must be placeable; a name missing from the registry
        // would fail in the loop with that name as the message.
        List<String> names = server.tabComplete(alice, "sfs forceplace ");
        assertEquals(22, names.size());
        for (String name : names) {
            server.dispatchCommand(alice, "sfs forceplace " + name);
            assertTrue(server.takeOutput().contains("[alice] Placed " + name + " at your location."), name);
        }
        server.dispatchCommand(alice, "sfs forceplace castle");
        server.dispatchCommand(server.getConsoleSender(), "sfs forceplace igloo");
        server.dispatchCommand(bob, "sfs forceplace igloo");
        // Replies are joined by newlines. Player replies carry a "[name] " prefix and console
        // replies do not, which is how the three senders are told apart.
        assertEquals("[alice] Unknown structure: castle\nOnly players can use this command.\n"
                + "[bob] You do not have permission to use this command.\n", server.takeOutput());
    }

    @Test
    void s5_forceplacedTowerLadderAndMineshaftShaftStayOpen() throws Exception {
        start(null);
        server.op("alice");
        Player alice = server.join("alice");
        server.dispatchCommand(alice, "sfs forceplace wizard-tower");
        // Moves alice 20 blocks along x before the second forceplace.
        alice.teleport(new Location(world, 20.5, 4, 0.5));
        server.dispatchCommand(alice, "sfs forceplace mineshaft");
        // Twenty ticks let the delayed block placement of both structures finish before the blocks
        // are checked.
        server.tick(20);
        // Each of these three blocks must stay open or keep its ladder after the whole structure
        // has been built.
        assertEquals(Material.LADDER, world.getBlockAt(-1, 9, -1).getType(), "tower ladder at the shelf ring");
        assertEquals(Material.AIR, world.getBlockAt(20, 4, 0).getType(), "mineshaft hut floor over the shaft");
        assertEquals(Material.LADDER, world.getBlockAt(20, 4, -1).getType(), "mineshaft ladder at the hut floor");
    }

    @Test
    void s6_usageUnknownSubcommandAndCompletion() throws Exception {
        start(null);
        server.op("alice");
        Player alice = server.join("alice");
        Player bob = server.join("bob");
        server.takeOutput();
        server.dispatchCommand(alice, "sfs");
        String out = server.takeOutput();
        // Op alice gets five lines: the usage line, the header and three subcommands. Non-op bob
        // gets only two lines, with no subcommand listed.
        assertTrue(out.startsWith("[alice] Usage: /sfs <subcommand>\n[alice] Available subcommands:\n"), out);
        assertTrue(out.contains("[alice]   /sfs forceplace <structure> — Force place a structure at your location"), out);
        assertEquals(5, out.lines().count());
        server.dispatchCommand(bob, "sfs");
        assertEquals(2, server.takeOutput().lines().count());
        server.dispatchCommand(alice, "sfs spawn");
        assertEquals("[alice] Unknown subcommand: spawn\n[alice] Run /sfs to see available subcommands.\n", server.takeOutput());
        assertEquals(List.of("list"), server.tabComplete(alice, "sfs l"));
        // Bob has no permission, so completion offers him nothing at all.
        assertEquals(List.of(), server.tabComplete(bob, "sfs "));
        assertEquals(List.of("sunken-ruin"), server.tabComplete(alice, "sfs forceplace su"));
    }

    @Test
    void spawnRules_oneTickLater50PerTick_oldSeenAndNetherChunksPlaceNothing_reloadClearsCache() throws Exception {
        start(TOWER_ONLY, around(10, 10));
        // Chunk 11,10 was generated before enabling, so loading it now is the load of an old
        // chunk.
        world.loadChunk(11, 10);
        world.getChunkAt(10, 10);
        // After one tick nothing is placed yet: building begins only on the tick after the chunk
        // appears.
        server.tick(1);
        assertEquals(0, placed(world, 10, 10));
        server.tick(1);
        int first = placed(world, 10, 10);
        server.tick(1);
        int second = placed(world, 10, 10);
        // The bounds show at most 50 blocks per tick. For example, 50 then 100 passes, but 51
        // after the first tick fails.
        assertTrue(first > 0 && first <= 50 && second > first && second <= 100, first + " then " + second);
        server.tick(10);
        Block chest = Objects.requireNonNull(towerChest(10, 10));
        assertNull(towerChest(11, 10), "old chunk 11,10 got a tower");

        // Removes the chest and then fires a load event marked as a new chunk. The plug-in
        // remembers chunks it has handled, so the chest is not rebuilt.
        chest.setType(Material.AIR);
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(world.getChunkAt(10, 10), true));
        server.tick(12);
        assertEquals(Material.AIR, chest.getType());
        // Reload clears the memory of handled chunks, so the same event now builds the tower again
        // and brings the chest back.
        server.dispatchCommand(server.getConsoleSender(), "sfs reload");
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(world.getChunkAt(10, 10), true));
        server.tick(12);
        assertEquals(Material.CHEST, chest.getType());

        // Nether and End chunks get no structures, even with rarity 1.
        World nether = server.getWorld("world_nether");
        nether.getChunkAt(30, 30);
        server.getWorld("world_the_end").getChunkAt(30, 30);
        server.tick(12);
        assertEquals(0, placed(nether, 30, 30));
        assertEquals(0, placed(server.getWorld("world_the_end"), 30, 30));
    }

    @Test
    void netherChunkDoesNotBlockOverworldChunkAtSameCoordinates() throws Exception {
        start(TOWER_ONLY, around(20, 20));
        // The nether chunk at 20,20 is handled first. The overworld chunk at the same coordinates
        // must still get its tower, so the memory of handled chunks has to tell the two worlds
        // apart.
        server.getWorld("world_nether").getChunkAt(20, 20);
        server.tick(2);
        world.getChunkAt(20, 20);
        server.tick(12);
        assertNotNull(towerChest(20, 20), "overworld chunk 20,20 got no structure after nether chunk 20,20");
    }
}
