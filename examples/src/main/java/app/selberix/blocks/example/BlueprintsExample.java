/*
 * Runs a demo plug-in for the blueprints library. setup creates the players table in an H2 file
 * database if it is missing, then builds the database manager, a join-count cache, a click batcher
 * and a Citizens hook whose NPC opens the item list. Each /example subcommand drives one part: the
 * paginated list, the trade GUI, anvil name input kept in a PlayerStateMap rather than the
 * database, the cached join count, and click counting. Clicks wait in the batcher until
 * flushClicks adds each player's delta to the row asynchronously, while joins are counted by an
 * upsert once the cache loads a player. teardown flushes pending clicks before stopping the
 * batcher, then disables the cache and shuts down the hook.
 */
package app.selberix.blocks.example;

import app.selberix.blocks.blueprints.AbstractSelberixPlugin;
import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.blueprints.commands.SubcommandGroup;
import app.selberix.blocks.blueprints.data.BaseDatabaseManager;
import app.selberix.blocks.blueprints.data.BasePlayerCache;
import app.selberix.blocks.blueprints.data.CounterBatcher;
import app.selberix.blocks.blueprints.data.PlayerStateMap;
import app.selberix.blocks.blueprints.gui.AnvilInputGui;
import app.selberix.blocks.blueprints.gui.BaseCustomGui;
import app.selberix.blocks.blueprints.gui.BasePaginatedGui;
import app.selberix.blocks.blueprints.gui.GuiUtil;
import app.selberix.blocks.blueprints.hooks.CitizensHook;
import app.selberix.blocks.blueprints.hooks.ManagedNpc;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.IntStream;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.h2.Driver;

/**
 * The library's example: /example list, trade, name, joins and click over an H2 file database with
 * one row per player, and a Citizens NPC that opens the list.
 */
public class BlueprintsExample extends AbstractSelberixPlugin {

    /**
     * Period handed to the CounterBatcher; counted as server ticks at the usual 20 per second, 100
     * is five seconds.
     */
    private static final long CLICK_FLUSH_TICKS = 100;

    private BaseDatabaseManager db;
    private JoinCache joins;
    private CounterBatcher<UUID> clicks;
    private CitizensHook citizens;

    @Override
    protected void setup() {
        // The absolute path has no file extension; H2 adds its own suffix to the file it creates
        // there.
        String url = "jdbc:h2:" + new File(getDataFolder(), "example").getAbsolutePath();
        // DriverManager does not look inside plug-in jars, so the shaded driver registers itself here.
        Driver.load();
        // Created before enable ends, so no async load can run ahead of the table.
        try (Connection conn = DriverManager.getConnection(url)) {
            // One row per player keyed by UUID. Only the join upsert in JoinCache inserts rows, so
            // a player without a row gains no clicks from the UPDATE in flushClicks.
            conn.createStatement().execute("CREATE TABLE IF NOT EXISTS players("
                    + "uuid UUID PRIMARY KEY, joins INT NOT NULL, clicks BIGINT NOT NULL)");
        } catch (SQLException e) {
            throw new IllegalStateException("Could not open the example database", e);
        }
        // The empty braces make an anonymous subclass with nothing added. It uses the same url as
        // the table creation above.
        db = new BaseDatabaseManager(this, url) {};
        // Must come after db is assigned, because the JoinCache constructor passes db to its
        // superclass and would pass null before it.
        joins = new JoinCache();
        joins.initialize();
        clicks = new CounterBatcher<>(this, CLICK_FLUSH_TICKS, this::flushClicks);
        clicks.start();
        // Local variable captured only by the name subcommand, so the names live in this map and
        // are never written to the table.
        PlayerStateMap<String> names = new PlayerStateMap<>(this);

        citizens = new CitizensHook(this);
        citizens.enable();
        // NPC creation waits for the hook's ready callback. getFirst throws if no world is loaded,
        // and the guide stands three blocks along x from that world's spawn.
        citizens.onReady(() -> {
            ManagedNpc guide = citizens.createNpc(EntityType.PLAYER, "Guide",
                    Bukkit.getWorlds().getFirst().getSpawnLocation().add(3, 0, 0))
                    .hologram("Blueprints example", "Right-click me for the item list");
            guide.spawn();
            // Every click builds a new ItemListGui, for the reason given on that class.
            citizens.onNpcClick(guide.id(), player -> new ItemListGui().open(player));
        });

        registerCommand("example", new ExampleCommand()
                .add("list", "/example list", "Browse a paginated list", (player, args) -> new ItemListGui().open(player))
                .add("trade", "/example trade", "Trade items for emeralds", (player, args) -> {
                    // Nine cobblestone are handed out on each use, which at the trade's rate of
                    // one emerald per three items makes three emeralds.
                    GuiUtil.giveOrDrop(player, new ItemStack(Material.COBBLESTONE, 9));
                    new TradeGui().open(player);
                })
                .add("name", "/example name [show]", "Type a name in an anvil, or show it", (player, args) -> {
                    // args holds only the words after "name". "show" in any case prints the name;
                    // no argument or any other word opens the anvil.
                    if (args.length > 0 && args[0].equalsIgnoreCase("show")) {
                        String name = names.getOrDefault(player.getUniqueId(), "(none yet)");
                        player.sendMessage(Component.text("Your name: " + name));
                    } else {
                        AnvilInputGui.open(this, player, "Type a name", text -> {
                            // A later entry replaces the earlier one for the same UUID.
                            names.put(player.getUniqueId(), text);
                            player.sendMessage(Component.text("Saved \"" + text + "\""));
                        });
                    }
                })
                .add("joins", "/example joins", "How often you joined", (player, args) -> {
                    // Null means the cache holds no value for this player yet, which the reply
                    // reports as still loading.
                    Long count = joins.get(player.getUniqueId());
                    player.sendMessage(Component.text(count == null ? "Still loading" : "You joined " + count + " time(s)"));
                })
                .add("click", "/example click", "Count a click; written every few seconds", (player, args) -> {
                    // Only queues the count. The database changes at the next flush, or at
                    // teardown.
                    clicks.add(player.getUniqueId(), 1);
                    player.sendMessage(Component.text("Click counted; it is written at the next flush"));
                }));
    }

    @Override
    protected void teardown() {
        // Pending counts are handed to flushClicks before the batcher stops, so clicks from the
        // last period are not left unflushed.
        clicks.flushAll();
        clicks.stop();
        joins.disable();
        citizens.shutdown();
    }

    private void flushClicks(UUID uuid, long delta) {
        // FINAL TABLE makes H2 return the row as it is after the UPDATE. For example, delta 3 on a
        // stored 10 yields 13 and the message "Wrote 3 click(s), 13 in the database". With no row
        // for the player the update matches nothing, total is null, and no message is sent; an
        // offline player gets no message either.
        db.transactionAsync(conn -> queryLong(conn,
                "SELECT clicks FROM FINAL TABLE (UPDATE players SET clicks = clicks + ? WHERE uuid = ?)", delta, uuid),
                total -> {
                    Player player = Bukkit.getPlayer(uuid);
                    if (player == null || total == null) return;
                    player.sendMessage(Component.text("Wrote " + delta + " click(s), " + total + " in the database"));
                });
    }

    /** Runs the statement with the values as parameters; the first column of its first row, or null. */
    private static Long queryLong(Connection conn, String sql, Object... values) throws SQLException {
        // JDBC parameters are numbered from 1, hence i + 1. setObject passes the UUID through for
        // H2's UUID column.
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                // Only the first row is read; a query with no rows gives null instead of 0.
                return rs.next() ? rs.getLong(1) : null;
            }
        }
    }

    /** Online players' join counts: each join reads the row, then an upsert counts it (creating a first row). */
    private class JoinCache extends BasePlayerCache<Long> {

        JoinCache() {
            // Reads the outer db field at construction time, which is why setup builds db first.
            super(BlueprintsExample.this, db);
        }

        @Override
        protected Long loadFromDb(Connection conn, UUID playerUuid) throws SQLException {
            // Null for a first join, when the upsert below has not yet created the row.
            return queryLong(conn, "SELECT joins FROM players WHERE uuid = ?", playerUuid);
        }

        @Override
        protected void onPlayerLoaded(Player player, Long joins) {
            UUID uuid = player.getUniqueId();
            // The upsert reuses ?1 for both the match and the insert. An existing row goes from,
            // say, 4 joins to 5 and 5 is returned; a new player gets (uuid, 1, 0) and 1. The value
            // loaded above is not used here, and update receives the upsert's returned count.
            update(uuid, conn -> queryLong(conn, "SELECT joins FROM FINAL TABLE (MERGE INTO players USING DUAL"
                    + " ON uuid = ?1 WHEN MATCHED THEN UPDATE SET joins = joins + 1"
                    + " WHEN NOT MATCHED THEN INSERT VALUES (?1, 1, 0))", uuid));
        }
    }

    /** /example with one player-only subcommand per part of the library. */
    private static class ExampleCommand extends SubcommandGroup {

        @Override public String getName() { return "example"; }
        @Override public String getUsage() { return "/example <subcommand>"; }
        @Override public String getDescription() { return "Try the parts of blueprints"; }

        /** Adds the subcommand; the action gets the player and the arguments after its name. */
        ExampleCommand add(String name, String usage, String description, BiConsumer<Player, String[]> action) {
            // Each anonymous command captures its own name, usage, description and action.
            registerSubcommand(new BaseCommand() {
                @Override public String getName() { return name; }
                @Override public String getUsage() { return usage; }
                @Override public String getDescription() { return description; }

                @Override
                protected boolean execute(CommandSender sender, String label, String[] args) {
                    // The action runs only when requirePlayer accepts the sender, so the cast to
                    // Player follows that check.
                    if (requirePlayer(sender)) action.accept((Player) sender, args);
                    return true;
                }
            });
            // Returns the group so that setup can chain the add calls.
            return this;
        }
    }

    /**
     * 100 numbered papers on three pages; clicking one tells the player which it was. Made anew per
     * opening: closing a session of a shared BasePaginatedGui unloads every other session's items.
     */
    private class ItemListGui extends BasePaginatedGui<Integer> {

        ItemListGui() {
            super(BlueprintsExample.this, Component.text("Example items"));
        }

        @Override
        protected List<Integer> loadItems() {
            // Numbers 1 through 100 inclusive. Page breaks come from BasePaginatedGui.
            return IntStream.rangeClosed(1, 100).boxed().toList();
        }

        @Override
        protected ItemStack createItemForSlot(Integer number, int index) {
            ItemStack item = new ItemStack(Material.PAPER);
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Component.text("Item #" + number));
            // getItemMeta returns a copy in Bukkit, so the renamed meta has to be set back or the
            // paper keeps its default name.
            item.setItemMeta(meta);
            return item;
        }

        @Override
        protected void onItemClick(Player player, Integer number, int index) {
            player.sendMessage(Component.text("You clicked Item #" + number + " (index " + index + ")"));
        }
    }

    /** Inputs 10-12, output 16 and the emerald at 14, a button that trades three items for an emerald. */
    private class TradeGui extends BaseCustomGui {

        /**
         * Chest slots count row by row, nine to a row. In this three-row (27-slot) GUI, 10 to 12
         * are the second row's columns 1 to 3, 14 is column 5 and 16 is column 7.
         */
        private static final Set<Integer> INPUTS = Set.of(10, 11, 12);
        private static final int BUTTON = 14;
        private static final int OUTPUT = 16;

        @Override protected Component getTitle() { return Component.text("Trade: an emerald per three items"); }
        @Override protected int getRows() { return 3; }
        @Override protected Set<Integer> getInputSlots() { return INPUTS; }
        @Override protected Set<Integer> getOutputSlots() { return Set.of(OUTPUT); }
        @Override protected Set<Integer> getButtonSlots() { return Set.of(BUTTON); }
        @Override protected Plugin getPlugin() { return BlueprintsExample.this; }

        @Override
        protected void setupInventory(Player player, Inventory gui) {
            // The emerald placed in the button slot serves as the button's icon.
            gui.setItem(BUTTON, new ItemStack(Material.EMERALD));
        }

        @Override
        protected void onButtonClick(Player player, int slot, Inventory gui) {
            // Adds the stack sizes of the three input slots whatever their material; empty slots
            // give null and are skipped.
            int amount = INPUTS.stream().map(gui::getItem).filter(Objects::nonNull).mapToInt(ItemStack::getAmount).sum();
            // Does nothing when there is nothing to trade or the output slot is still filled, so
            // an earlier payout is never overwritten.
            if (amount == 0 || gui.getItem(OUTPUT) != null) return;
            // Rounds up: 9 items give 3 emeralds, 10 give 4, and 1 gives 1. Three full stacks
            // (192) give 64, which still fits in one stack.
            int emeralds = Math.ceilDiv(amount, 3);
            // Every input slot is emptied, including items left over beyond a multiple of three.
            INPUTS.forEach(input -> gui.setItem(input, null));
            gui.setItem(OUTPUT, new ItemStack(Material.EMERALD, emeralds));
            player.sendMessage(Component.text("Traded " + amount + " items for " + emeralds + " emerald(s)"));
        }
    }
}
