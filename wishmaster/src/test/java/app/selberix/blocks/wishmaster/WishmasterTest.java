/*
 * Runs the Wishmaster plug-in end to end on a stub server, with alice as the wishing player. start
 * boots a server in a chosen folder, loads the classpath plug-ins except any names skipped,
 * enables them, joins alice and returns the startup output. Wishes are sent as /iwishfor, and each
 * helper returns the output captured since the last read. Asynchronous structure searches are
 * waited for with await. Most tests grant extra wishes with the console's give command so that one
 * test can make several wishes despite the cooldown.
 */
package app.selberix.blocks.wishmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import paperstub.StubServer;

class WishmasterTest {

    /**
     * Player messages are captured with a "[name] " prefix; console replies show only the djinn
     * part (see w12 and w13).
     */
    private static final String DJINN = "[alice] ✨ Djinn: ";

    @TempDir
    Path dir;
    private StubServer server;
    private Player alice;
    private World world;

    /**
     * skip lists plug-in names to leave out; w6 skips "Vault" to run without an economy. The
     * returned string holds the enable messages.
     */
    private String start(Path folder, String... skip) throws Exception {
        server = StubServer.start(folder.toFile());
        server.loadClasspathPlugins(skip);
        server.enablePlugins();
        world = server.getWorld("world");
        alice = server.join("alice");
        return server.takeOutput();
    }

    /**
     * w6 stops and restarts the server within the test, and this stops whichever server was
     * started last.
     */
    @AfterEach
    void stop() {
        server.stop();
    }

    private String wish(String text) {
        server.dispatchCommand(alice, "iwishfor " + text);
        return server.takeOutput();
    }

    private String console(String line) {
        server.dispatchCommand(server.getConsoleSender(), line);
        return server.takeOutput();
    }

    private static void says(String out, String text) {
        assertTrue(out.contains(text), () -> "expected <" + text + "> in:\n" + out);
    }

    /**
     * Quotes before with \Q and \E so that it matches as literal text, and (?s) lets .* cross
     * lines. Both 20m 0s and 19m 59s pass, because a second may elapse between the wish and the
     * reply.
     */
    private static void waits(String out, String before) {
        assertTrue(out.matches("(?s).*\\Q" + before + "\\E (20m 0s|19m 59s)\\..*"), out);
    }

    /**
     * Empty slots are null and are skipped; amounts of matching stacks are summed across slots.
     */
    private static int count(Inventory inventory, Material material) {
        return Arrays.stream(inventory.getContents()).filter(Objects::nonNull)
                .filter(i -> i.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /**
     * Counts only item entities lying in the world, not items in any inventory.
     */
    private List<Item> dropped(Material material) {
        return world.getEntities().stream().filter(e -> e instanceof Item i && i.getItemStack().getType() == material)
                .map(Item.class::cast).toList();
    }

    /**
     * Polls for at most 15000 ticks, pausing 1 ms per tick. If the text never appears, it returns
     * everything collected without failing, and the caller's check then fails.
     */
    private String await(String text) throws InterruptedException {
        String out = "";
        for (int i = 0; i < 15000 && !out.contains(text); i++) {
            server.tick(1);
            Thread.sleep(1);
            out += server.takeOutput();
        }
        return out;
    }

    @Test
    void w1EnablesWithVaultAndRegistersCommands() throws Exception {
        String out = start(dir);
        // Vault is on the classpath and not skipped, so the economy hook is found.
        says(out, "[Wishmaster] Vault economy integration enabled.");
        says(Files.readString(dir.resolve("plugins/Wishmaster/config.yml")), "wish-cooldown-minutes: 20");
        server.op("alice");
        assertTrue(server.tabComplete(alice, "iw").contains("iwishfor"));
        assertEquals(List.of("cooldown", "give", "reset"), server.tabComplete(alice, "wishmaster "));
    }

    @Test
    void w2ItemWishesCapTheEnchantmentAndDropTheOverflow() throws Exception {
        Files.createDirectories(dir.resolve("plugins/Wishmaster"));
        // Written before start so the plug-in reads it, capping sharpness 5 at 3 below.
        Files.writeString(dir.resolve("plugins/Wishmaster/config.yml"), "max-enchant-level: 3\n");
        start(dir);
        // The free wish plus 4 extra ones cover the five wishes this test makes.
        console("wishmaster give alice 4");
        says(wish("a diamond"), DJINN + "The djinn conjures 1x diamond for you!");
        wish("10 iron ingots");
        wish("a stack of arrows");
        says(wish("an iron sword with sharpness 5"), "conjures 1x iron sword with sharpness 3 for you!");
        Inventory inv = alice.getInventory();
        assertEquals(1, count(inv, Material.DIAMOND));
        assertEquals(10, count(inv, Material.IRON_INGOT));
        assertEquals(64, count(inv, Material.ARROW));
        ItemStack sword = Arrays.stream(inv.getContents()).filter(i -> i != null && i.getType() == Material.IRON_SWORD)
                .findFirst().orElseThrow();
        assertEquals(3, sword.getItemMeta().getEnchantLevel(Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness"))));

        // By now the diamond, ingots, arrows and sword fill 4 slots, leaving 32 free. 32 * 64 =
        // 2048 of the 2304 arrows fit, and 256 are dropped.
        says(wish("5000 arrows"), "conjures 2304x arrow");
        assertEquals(64 + 32 * 64, count(inv, Material.ARROW));
        List<Item> drops = dropped(Material.ARROW);
        assertEquals(256, drops.stream().mapToInt(i -> i.getItemStack().getAmount()).sum());
        // All overflow is dropped at one spot, within a quarter block of 0.5, 4, 0.5.
        assertTrue(drops.stream().allMatch(i -> Math.abs(i.getLocation().getX() - 0.5) <= 0.25
                && Math.abs(i.getLocation().getZ() - 0.5) <= 0.25 && Math.abs(i.getLocation().getY() - 4) <= 0.25));
    }

    @Test
    void w3FullArmor() throws Exception {
        start(dir);
        // One extra wish plus the free one allow the two armour wishes.
        console("wishmaster give alice 1");
        says(wish("full diamond armor"), DJINN + "The djinn conjures a full set of armor for you!");
        for (Material m : List.of(Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE,
                Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS)) {
            assertEquals(1, count(alice.getInventory(), m), m.name());
        }
        // Fills every slot left, so the second set of armour cannot fit and all four pieces are
        // dropped.
        alice.getInventory().addItem(new ItemStack(Material.STONE, 36 * 64));
        wish("full iron armor");
        assertEquals(4, world.getEntities().stream().filter(Item.class::isInstance).count());
    }

    @Test
    void w4HouseWithDoorOnTheFacedWall() throws Exception {
        start(dir);
        // Yaw 270 faces east (+x), so the door should be in the east wall at x 3, facing west.
        alice.teleport(new Location(world, 0.5, 4, 0.5, 270f, 0f));
        says(wish("a house made of stone"), DJINN + "A magnificent dwelling appears around you!");
        // The house spans x and z from -3 to 3 and y from 4 to 9, with walls, roof and floor of
        // the wished material.
        assertEquals(Material.STONE, world.getBlockAt(-3, 4, 3).getType());
        assertEquals(Material.STONE, world.getBlockAt(3, 9, -3).getType());
        assertEquals(Material.STONE, world.getBlockAt(-3, 7, 1).getType());
        assertEquals(Material.AIR, world.getBlockAt(0, 6, 0).getType());
        assertEquals(Material.GLASS_PANE, world.getBlockAt(0, 6, -3).getType());
        assertEquals(Material.GLASS_PANE, world.getBlockAt(-3, 6, 0).getType());
        assertEquals(Material.OAK_DOOR, world.getBlockAt(3, 5, 0).getType());
        assertEquals(Material.OAK_DOOR, world.getBlockAt(3, 6, 0).getType());
        assertEquals(BlockFace.WEST, ((Door) world.getBlockAt(3, 5, 0).getBlockData()).getFacing());
        // Reads the chest inventory in the house's corner at -2, 5, -2.
        Inventory chest = world.chestInventoryAt(-2, 5, -2);
        assertEquals(8, count(chest, Material.TORCH));
        assertEquals(16, count(chest, Material.BREAD));
        assertEquals(1, count(chest, Material.IRON_PICKAXE));
        assertEquals(1, count(chest, Material.FURNACE));
    }

    @Test
    void w5EffectWishes() throws Exception {
        start(dir);
        // Five extra wishes plus the free one cover the six effect wishes below.
        console("wishmaster give alice 5");
        says(wish("I want to fly"), DJINN + "You can now fly for 10 minutes!");
        assertTrue(alice.isFlying());
        // Ten minutes is 12000 ticks at 20 per second. Flight is still allowed after 11999 ticks
        // and is removed on tick 12000.
        server.tick(11999);
        assertTrue(alice.getAllowFlight());
        server.tick(1);
        assertFalse(alice.getAllowFlight());
        says(server.takeOutput(), DJINN + "Your flight has worn off...");

        says(wish("super speed"), DJINN + "You feel super speed!");
        says(wish("strength"), "You feel immense strength!");
        says(wish("invisibility"), "You feel invisible!");
        says(wish("immortality"), "You feel immortal!");
        // Immortality has no effect of its own; the test expects resistance and regeneration among
        // these effects.
        for (PotionEffectType type : List.of(PotionEffectType.SPEED, PotionEffectType.STRENGTH,
                PotionEffectType.INVISIBILITY, PotionEffectType.RESISTANCE, PotionEffectType.REGENERATION)) {
            assertTrue(alice.hasPotionEffect(type), type.toString());
        }
        alice.setHealth(3);
        alice.setFoodLevel(2);
        says(wish("heal me"), DJINN + "You have been fully healed!");
        assertEquals(20.0, alice.getHealth());
        assertEquals(20, alice.getFoodLevel());
    }

    @Test
    void w6MoneyGoesToVaultElseGold() throws Exception {
        // Each run gets its own folder: "vault" with the economy and "plain" without it.
        start(dir.resolve("vault"));
        String out = wish("a million dollars");
        // The deposit line is logged by the Vault stub's in-memory economy.
        says(out, "[Vault] Deposited 10000.0 coins to alice");
        says(out, DJINN + "The djinn makes it rain! You receive 10000 coins!");
        assertEquals(0, count(alice.getInventory(), Material.GOLD_INGOT));
        server.stop();

        says(start(dir.resolve("plain"), "Vault"), "[Wishmaster] Vault not found. Money wishes will give gold ingots instead.");
        says(wish("a million dollars"), DJINN + "The djinn cannot conjure currency here... have some gold instead.");
        assertEquals(64, count(alice.getInventory(), Material.GOLD_INGOT));
        // After alice's inventory is filled, the reset lets her wish again. All 64 gold ingots
        // must then be dropped.
        alice.getInventory().addItem(new ItemStack(Material.STONE, 36 * 64));
        console("wishmaster reset alice");
        wish("a million dollars");
        assertEquals(64, dropped(Material.GOLD_INGOT).stream().mapToInt(i -> i.getItemStack().getAmount()).sum());
    }

    @Test
    void w7TeleportToSpawnAndHome() throws Exception {
        start(dir);
        // Two extra wishes plus the free one cover the three teleports.
        console("wishmaster give alice 2");
        alice.teleport(new Location(world, 100, 4, 100));
        says(wish("go to spawn"), DJINN + "You have been teleported!");
        assertEquals(world.getSpawnLocation(), alice.getLocation());

        alice.teleport(new Location(world, 100, 4, 100));
        // With no respawn location set, home falls back to the world spawn.
        wish("go home");
        assertEquals(world.getSpawnLocation(), alice.getLocation());

        Location bed = new Location(world, -40, 4, 25);
        alice.setRespawnLocation(bed);
        wish("go home");
        assertEquals(bed, alice.getLocation());
    }

    @Test
    void w8WorldPeacePonyAndDiamonds() throws Exception {
        start(dir);
        // Two extra wishes plus the free one cover the three wishes below.
        console("wishmaster give alice 2");
        says(wish("world peace"), DJINN + "The djinn ponders... *world peace achieved* (in this 10-block radius)");
        assertTrue(alice.hasPotionEffect(PotionEffectType.REGENERATION));

        says(wish("a pony"), DJINN + "A noble steed appears!");
        Horse horse = world.getEntities().stream().filter(Horse.class::isInstance).map(Horse.class::cast)
                .findFirst().orElseThrow();
        assertTrue(horse.isTamed() && horse.isAdult());
        assertEquals(alice, horse.getOwner());

        says(wish("diamonds"), DJINN + "Diamonds rain from the sky!");
        List<Item> diamonds = dropped(Material.DIAMOND);
        // Diamond rain drops five items at y 14 or above, moving down.
        assertEquals(5, diamonds.size());
        assertTrue(diamonds.stream().allMatch(d -> d.getLocation().getY() >= 14 && d.getVelocity().getY() < 0));
    }

    @Test
    void w9VillageWishTeleportsAboveIt() throws Exception {
        start(dir);
        // The village is added at chunk 3,0, whose centre is 3*16+8 = 56 and 0*16+8 = 8; the
        // teleport lands at 56.5, 4, 8.5.
        world.addStructure(org.bukkit.generator.structure.Structure.VILLAGE_PLAINS, 3, 0);
        alice.teleport(server.getWorld("world_nether").getSpawnLocation());
        // This refusal spends nothing: alice has no extra wishes, yet the next village wish still
        // works.
        says(wish("a village"), DJINN + "You must be in the Overworld to wish for a village!");

        alice.teleport(world.getSpawnLocation());
        says(wish("a village"), DJINN + "The djinn searches the land for a village...");
        says(await("materialises"), DJINN + "A village materialises before you... *poof*");
        assertEquals(new Location(world, 56.5, 4, 8.5), alice.getLocation());

        World nether = server.getWorld("world_nether");
        nether.addStructure(org.bukkit.generator.structure.Structure.FORTRESS, 3, 0);
        // With bedrock at y 127 in the target column, alice must still land at y 4 and not on the
        // roof.
        nether.getBlockAt(56, 127, 8).setType(Material.BEDROCK); // the Nether's roof
        alice.teleport(nether.getSpawnLocation());
        // The village wish used the free wish, so the cooldown is reset before the fortress wish.
        console("wishmaster reset alice");
        wish("a fortress");
        await("materialises");
        assertEquals(new Location(nether, 56.5, 4, 8.5), alice.getLocation());
    }

    @Test
    void w10ExtraWishesFirstAndNonWishesSpendNothing() throws Exception {
        start(dir);
        console("wishmaster give alice 1");
        // Neither this refusal, the unknown wish nor the usage reply spends a wish.
        says(wish("more wishes"), DJINN + "Nice try. The djinn smirks and walks away.");
        says(wish("a flibbertigibbet"), "he has no idea what you mean by 'a flibbertigibbet'");
        server.dispatchCommand(alice, "iwishfor");
        says(server.takeOutput(), DJINN + "Usage: /iwishfor <wish...>");

        // One extra wish plus the free daily wish allow exactly two diamonds; the third attempt
        // hits the cooldown.
        says(wish("a diamond"), "conjures 1x diamond");
        says(wish("a diamond"), "conjures 1x diamond");
        waits(wish("a diamond"), DJINN + "The djinn yawns... you've already wished this Minecraft day, mortal. Come back in");
        console("wishmaster give alice 1");
        says(wish("a diamond"), "conjures 1x diamond");
        waits(wish("a diamond"), "Come back in");
        // Three wishes succeeded: two before the cooldown and one after the second give.
        assertEquals(3, count(alice.getInventory(), Material.DIAMOND));
    }

    @Test
    void structureSearchPicksTheNearestAndAnswersNoneFound() throws Exception {
        start(dir);
        // The centres are 136.5, 8.5 for chunk 8,0 and 56.5, 56.5 for chunk 3,3, and the landing
        // spot shows that the nearer one, chunk 3,3, is picked.
        world.addStructure(org.bukkit.generator.structure.Structure.VILLAGE_PLAINS, 8, 0);
        world.addStructure(org.bukkit.generator.structure.Structure.VILLAGE_PLAINS, 3, 3);
        wish("a village");
        await("materialises");
        assertEquals(new Location(world, 56.5, 4, 56.5), alice.getLocation());

        console("wishmaster reset alice");
        // No mansion was added, so the search ends in the none-found reply.
        says(wish("a mansion"), "searches the land for a woodland mansion...");
        says(await("Even I"), DJINN + "Even I cannot conjure that... try wishing for a village, mansion, or stronghold.");
    }

    @Test
    void w11CooldownStatus() throws Exception {
        start(dir);
        server.dispatchCommand(alice, "wishmaster cooldown");
        says(server.takeOutput(), DJINN + "You may make a wish now!");
        wish("a diamond");
        server.dispatchCommand(alice, "wishmaster cooldown");
        waits(server.takeOutput(), DJINN + "Your next wish is available in");
        console("wishmaster give alice 2");
        server.dispatchCommand(alice, "wishmaster cooldown");
        // With extra wishes held, the status shows their count instead of a waiting time.
        says(server.takeOutput(), DJINN + "You have 2 extra wish(es) available!");
    }

    @Test
    void w12ResetClearsTheCooldownForAdminsOnly() throws Exception {
        start(dir);
        wish("a diamond");
        // Alice is not op here, so the reset is refused and her cooldown stays in force.
        server.dispatchCommand(alice, "wishmaster reset alice");
        says(server.takeOutput(), "[alice] You do not have permission to use this command.");
        says(wish("a diamond"), "Come back in");
        // Only the console, which holds the needed permission, can reset the cooldown.
        says(console("wishmaster reset alice"), "✨ Djinn: Reset alice's wish cooldown.");
        says(wish("a diamond"), "conjures 1x diamond");
    }

    @Test
    void w13GiveExtraWishes() throws Exception {
        start(dir);
        String out = console("wishmaster give alice 3");
        says(out, "✨ Djinn: Gave 3 extra wishes to alice.");
        says(out, DJINN + "You have been granted 3 extra wish(es)!");
        // A non-number count, a count of zero and an offline player each get their own error.
        says(console("wishmaster give alice x"), "Invalid number: x");
        says(console("wishmaster give alice 0"), "Count must be a positive number.");
        says(console("wishmaster give bob 1"), "Player not found or not online: bob");
        server.dispatchCommand(alice, "wishmaster cooldown");
        says(server.takeOutput(), "You have 3 extra wish(es) available!");

        server.op("alice");
        assertEquals(List.of("alice"), server.tabComplete(alice, "wishmaster give a"));
        // Completion offers these fixed counts after a player name.
        assertEquals(List.of("1", "3", "5", "10"), server.tabComplete(alice, "wishmaster give alice "));
    }

    @Test
    void w14WishmasterAloneShowsUsage() throws Exception {
        start(dir);
        // From the console, the usage lists all three subcommands with their descriptions.
        String out = console("wishmaster");
        says(out, "Usage: /wishmaster <subcommand>");
        says(out, "/wishmaster cooldown — Check your wish cooldown");
        says(out, "/wishmaster reset <player> — Reset a player's wish cooldown");
        says(out, "/wishmaster give <player> <count> — Give extra wishes to a player");
    }
}
