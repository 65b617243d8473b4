/*
 * Uses the library the way a real plug-in does, so the tests can drive it from the console. setup
 * builds the config, a fresh in-memory H2 database, the coin cache, the counter batcher, the state
 * map and the Citizens hook, then registers the bp group whose subcommands reach every part.
 * teardown flushes and stops the batcher, disables the cache and shuts the hook down. dbUrl,
 * cache, batcher and guide are package-visible so tests can read them directly.
 */
package app.selberix.blocks.blueprints;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.blueprints.commands.SubcommandGroup;
import app.selberix.blocks.blueprints.data.BaseConfigManager;
import app.selberix.blocks.blueprints.data.BaseDatabaseManager;
import app.selberix.blocks.blueprints.data.BasePlayerCache;
import app.selberix.blocks.blueprints.data.CounterBatcher;
import app.selberix.blocks.blueprints.data.PlayerStateMap;
import app.selberix.blocks.blueprints.gui.AnvilInputGui;
import app.selberix.blocks.blueprints.gui.BaseCustomGui;
import app.selberix.blocks.blueprints.gui.BasePaginatedGui;
import app.selberix.blocks.blueprints.hooks.CitizensHook;
import app.selberix.blocks.blueprints.hooks.ManagedNpc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.IntStream;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/** The plug-in the tests load: it uses every part of the library the way a real plug-in does. */
public class TestPlugin extends AbstractSelberixPlugin implements Listener {
    /**
     * Read by DataTest to open its own connections to the same database.
     */
    String dbUrl;
    Cache cache;
    CounterBatcher<String> batcher;
    /**
     * Stays null until the hook's ready callback runs spawnGuide.
     */
    ManagedNpc guide;
    private Db db;
    private Config config;
    private PlayerStateMap<String> states;
    private CitizensHook hook;

    @Override
    protected void setup() {
        config = new Config(this);
        config.load();
        // nanoTime gives each server start its own database name, so tests never share a coins
        // table; DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive after its last connection
        // closes, which Db's constructor needs because its table-creating connection closes at
        // once.
        dbUrl = "jdbc:h2:mem:bp" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
        db = new Db(this, dbUrl);
        // Cache's constructor passes db on, so it must be built after db.
        cache = new Cache();
        cache.initialize();
        // Flushes every 20 ticks, logging each key with its summed delta.
        batcher = new CounterBatcher<>(this, 20, (key, delta) -> getLogger().info("flushed " + key + " " + delta));
        batcher.start();
        states = new PlayerStateMap<>(this);
        hook = new CitizensHook(this);
        hook.enable();
        // Registered after enable; CitizensHookTest shows a callback given before enable also runs
        // once Citizens is up.
        hook.onReady(this::spawnGuide);
        registerCommand("bp", new Bp());
        // No plugin.yml entry exists for missing, which makes setup log the error
        // PluginAndCommandTest expects.
        registerCommand("missing", new Bp());
        runSync(() -> getLogger().info("runSync ran"));
    }

    @Override
    protected void teardown() {
        // Flushes before stopping so pending sums, such as bob's 7 in the batcher test, still
        // print.
        batcher.flushAll();
        batcher.stop();
        cache.disable();
        hook.shutdown();
        getLogger().info("teardown done");
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        event.getPlayer().sendMessage(Component.text("Welcome " + event.getPlayer().getName()));
    }

    private void spawnGuide() {
        // Two blocks east of world spawn, seen by the tests as 2.5 4 0.5.
        Location at = Bukkit.getWorld("world").getSpawnLocation().add(2, 0, 0);
        guide = hook.createNpc(EntityType.PLAYER, "Guide", at).lookClose(true, 5).hologram("Guide", "Right-click me")
                .equipment(EquipmentSlot.HEAD, new ItemStack(Material.DIAMOND_HELMET)).skin("Notch");
        guide.spawn();
        // Click handlers are keyed by NPC id; this one greets whoever clicked.
        hook.onNpcClick(guide.id(), p -> say(p, "Hello " + p.getName()));
    }

    static void say(CommandSender to, String text) {
        to.sendMessage(Component.text(text));
    }

    static ItemStack named(Material type, String name) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns null when the player has no row, so a missing row can be told apart from 0 coins;
     * the ResultSet closes along with its statement.
     */
    static Integer coins(Connection c, UUID id) throws SQLException {
        try (PreparedStatement st = c.prepareStatement("SELECT amount FROM coins WHERE id = ?")) {
            st.setObject(1, id);
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getInt(1) : null;
        }
    }

    /**
     * Creates the coins table once, on a short-lived connection of its own; a failure becomes
     * unchecked so setup fails instead of running without the table.
     */
    static final class Db extends BaseDatabaseManager {
        Db(Plugin plugin, String url) {
            super(plugin, url);
            try (Connection c = DriverManager.getConnection(url)) {
                c.createStatement().execute("CREATE TABLE coins (id UUID PRIMARY KEY, amount INT)");
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Inner class so its constructor can reach the plug-in's db; DataTest shows a player without a
     * row getting 100 coins stored and announced.
     */
    final class Cache extends BasePlayerCache<Integer> {
        Cache() {
            super(TestPlugin.this, db);
        }

        @Override
        protected Integer loadFromDb(Connection conn, UUID id) throws SQLException {
            return coins(conn, id);
        }

        @Override
        protected Integer createDefault(Player player) {
            return 100;
        }

        @Override
        protected void persistDefault(Connection conn, UUID id, Integer value) throws SQLException {
            try (PreparedStatement st = conn.prepareStatement("INSERT INTO coins VALUES (?, ?)")) {
                st.setObject(1, id);
                st.setInt(2, value);
                st.executeUpdate();
            }
        }

        @Override
        protected void onPlayerLoaded(Player player, Integer data) {
            // Prints the line DataTest waits for after a join.
            say(player, "Your coins: " + data);
        }
    }

    static final class Config extends BaseConfigManager {
        Config(Plugin plugin) {
            super(plugin);
        }

        Component greeting(String player, String coins) {
            // Arguments after the default alternate between placeholder and value.
            return message("greeting", "Hi", "%player%", player, "%coins%", coins);
        }

        Component bye(String player) {
            return message("farewell", "<gray>Bye <b>%player%</b></gray>", "%player%", player);
        }

        String summary() {
            // The second argument of each getter is used when the key is absent: limit 1, title
            // Untitled, debug true, ratio 0.5.
            return "limit=" + getInt("limit", 1) + " title=" + getString("title", "Untitled")
                    + " debug=" + getBoolean("debug", true) + " ratio=" + getDouble("ratio", 0.5);
        }
    }

    final class Forge extends BaseCustomGui {
        @Override
        protected Component getTitle() {
            return Component.text("Forge");
        }

        @Override
        protected int getRows() {
            return 3;
        }

        @Override
        protected Set<Integer> getInputSlots() {
            // Slots 10 and 11 of the 27-slot, three-row view; GuiTest shows shift-clicked items
            // going to 10 first.
            return new TreeSet<>(List.of(10, 11));
        }

        @Override
        protected Set<Integer> getOutputSlots() {
            return Set.of(15);
        }

        @Override
        protected Set<Integer> getButtonSlots() {
            return Set.of(13);
        }

        @Override
        protected Plugin getPlugin() {
            return TestPlugin.this;
        }

        @Override
        protected boolean isValidInput(ItemStack item) {
            // Only dirt is refused; GuiTest shows a dirt drag over the inputs being cancelled.
            return item.getType() != Material.DIRT;
        }

        @Override
        protected void setupInventory(Player player, Inventory gui) {
            gui.setItem(13, named(Material.EMERALD, "Forge"));
        }

        @Override
        protected void onInputChanged(Player player, Inventory gui) {
            say(player, "Input: " + gui.getItem(10) + ", " + gui.getItem(11));
        }

        @Override
        protected void onButtonClick(Player player, int slot, Inventory gui) {
            // Converts only slot 10 into the same count of diamonds, overwriting slot 15; with 10
            // empty the button does nothing, e.g. 5 coal gives 5 diamonds.
            ItemStack in = gui.getItem(10);
            if (in != null) {
                gui.setItem(10, null);
                gui.setItem(15, new ItemStack(Material.DIAMOND, in.getAmount()));
            }
        }
    }

    final class Listing extends BasePaginatedGui<String> {
        private final int count;

        Listing(int count) {
            super(TestPlugin.this, Component.text("Listing"));
            this.count = count;
        }

        @Override
        protected List<String> loadItems() {
            // Entries are named Item 0 through Item count-1, so the name matches its list index.
            return IntStream.range(0, count).mapToObj(i -> "Item " + i).toList();
        }

        @Override
        protected ItemStack createItemForSlot(String item, int index) {
            return named(Material.PAPER, item);
        }

        @Override
        protected void onItemClick(Player player, String item, int index) {
            // index is the position in the whole list, e.g. slot 4 on page 2 reports 49.
            say(player, "Clicked " + item + " at " + index);
        }

        @Override
        protected void onEmptyList(Player player) {
            say(player, "Nothing to show");
        }
    }

    interface Action {
        /**
         * The body of one subcommand; it gets the Sub so it can call resolve.
         */
        void run(Sub cmd, CommandSender sender, String[] args);
    }

    static final class Sub extends BaseCommand implements TabCompleter {
        /**
         * usage is the part after the subcommand name, e.g. " <player>", which getUsage prefixes
         * with /bp and the name.
         */
        private final String name, usage, permission;
        private final int minArgs;
        private final boolean playerOnly;
        private final Action action;

        Sub(String name, String usage, String permission, int minArgs, boolean playerOnly, Action action) {
            this.name = name;
            this.usage = usage;
            this.permission = permission;
            this.minArgs = minArgs;
            this.playerOnly = playerOnly;
            this.action = action;
        }

        public String getName() { return name; }

        public String getUsage() { return "/bp " + name + usage; }

        public String getDescription() { return "test " + name; }

        @Override
        protected String getRequiredPermission() { return permission; }

        @Override
        protected boolean execute(CommandSender sender, String label, String[] args) {
            // The player check runs only for player-only subcommands, and the argument-count check
            // only after it passes; the action runs only when both hold.
            if ((!playerOnly || requirePlayer(sender)) && requireArgs(sender, args, minArgs)) {
                action.run(this, sender, args);
            }
            // Always reports the command as handled, refusals and usage replies included.
            return true;
        }

        ResolvedPlayer resolve(CommandSender sender, String typed) {
            // Gives action lambdas access to the inherited resolvePlayerByName; the who action
            // treats null as not resolved and prints nothing more.
            return resolvePlayerByName(sender, typed);
        }

        @Override
        public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
            // Only the word being typed is matched, whatever its position.
            return suggestOnlinePlayers(args[args.length - 1]);
        }
    }

    final class Bp extends SubcommandGroup {
        Bp() {
            // Arguments are name, usage suffix, required permission (null for none), minimum
            // argument count, player-only flag and action.
            add("who", " <player>", null, 1, false, (c, s, a) -> {
                BaseCommand.ResolvedPlayer r = c.resolve(s, a[0]);
                if (r != null) say(s, "Resolved " + r.name() + " " + r.uuid());
            });
            add("admin", "", "bp.admin", 0, false, (c, s, a) -> say(s, "Admin ok"));
            add("boom", "", null, 0, false, (c, s, a) -> {
                // Throws on purpose so the group's exception reply and log can be checked.
                throw new IllegalStateException("kaboom");
            });
            add("greet", " <coins>", null, 1, false, (c, s, a) -> s.sendMessage(config.greeting(s.getName(), a[0])));
            add("bye", "", null, 0, false, (c, s, a) -> s.sendMessage(config.bye(s.getName())));
            add("cfg", "", null, 0, false, (c, s, a) -> say(s, config.summary()));
            add("reload", "", null, 0, false, (c, s, a) -> config.reload());
            // Needs at least one argument; coinsCommand reads the second itself for add.
            add("coins", " <add <n>|fail>", null, 1, true, (c, s, a) -> coinsCommand((Player) s, a));
            // Disables the cache while an update may still be running, which DataTest uses to
            // check that late results are dropped.
            add("cacheoff", "", null, 0, false, (c, s, a) -> cache.disable());
            // Parsed as a long, so negative amounts such as -3 can cancel earlier ones.
            add("count", " <n>", null, 1, true, (c, s, a) -> batcher.add(s.getName(), Long.parseLong(a[0])));
            add("flushme", "", null, 0, true, (c, s, a) -> batcher.flushKey(s.getName()));
            add("state", " [value]", null, 0, true, (c, s, a) -> {
                UUID id = ((Player) s).getUniqueId();
                // With a value the state is stored; without one it is printed, or none if unset.
                if (a.length > 0) states.put(id, a[0]);
                else say(s, "State: " + states.getOrDefault(id, "none"));
            });
            add("gui", "", null, 0, true, (c, s, a) -> new Forge().open((Player) s));
            add("list", " <count>", null, 1, true, (c, s, a) -> new Listing(Integer.parseInt(a[0])).openAsync((Player) s));
            // The answer callback runs only after the anvil closes, on the next tick as GuiTest
            // shows.
            add("ask", "", null, 0, true, (c, s, a) -> AnvilInputGui.openThenNavigate(TestPlugin.this, (Player) s,
                    "Town name:", text -> say(s, "You typed: " + text)));
            add("npc", " <tp|despawn|spawn|shutdown>", null, 1, false, (c, s, a) -> {
                switch (a[0]) {
                    case "tp" -> guide.teleport(new Location(Bukkit.getWorld("world"), 20, 70, 20));
                    case "despawn" -> guide.despawn();
                    case "spawn" -> guide.spawn();
                    // Any word other than tp, despawn or spawn shuts the hook down.
                    default -> hook.shutdown();
                }
            });
        }

        private void add(String name, String usage, String perm, int min, boolean playerOnly, Action action) {
            registerSubcommand(new Sub(name, usage, perm, min, playerOnly, action));
        }

        public String getName() { return "bp"; }

        public String getUsage() { return "/bp"; }

        public String getDescription() { return "test commands"; }
    }

    private void coinsCommand(Player player, String[] args) {
        UUID id = player.getUniqueId();
        if (args[0].equals("fail")) {
            // The update sets every row to 999, then the query on a missing table throws, so the
            // whole transaction rolls back and the callback never runs.
            db.transactionAsync(conn -> {
                conn.createStatement().executeUpdate("UPDATE coins SET amount = 999");
                return conn.createStatement().executeQuery("SELECT * FROM no_such_table");
            }, rs -> say(player, "Should not run"));
            return;
        }
        int delta = Integer.parseInt(args[1]);
        // The operation adds delta to the row and then reads back the stored amount; the callback
        // prints that value beside the cache's current entry, e.g. 100 + 5 gives Coins now 105,
        // cached 105.
        cache.update(id, conn -> {
            try (PreparedStatement st = conn.prepareStatement("UPDATE coins SET amount = amount + ? WHERE id = ?")) {
                st.setInt(1, delta);
                st.setObject(2, id);
                st.executeUpdate();
            }
            return coins(conn, id);
        }, value -> say(player, "Coins now " + value + ", cached " + cache.get(id)));
    }
}
