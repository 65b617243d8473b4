package app.selberix.blocks.example;

import app.selberix.blocks.blueprints.AbstractSelberixPlugin;
import app.selberix.blocks.blueprints.data.CounterBatcher;
import app.selberix.blocks.blueprints.data.PlayerStateMap;
import app.selberix.blocks.blueprints.gui.AnvilInputGui;
import app.selberix.blocks.blueprints.gui.GuiUtil;
import app.selberix.blocks.blueprints.hooks.CitizensHook;
import app.selberix.blocks.blueprints.hooks.ManagedNpc;

import java.sql.SQLException;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The library's example: /example list, trade, name, joins and click, and a Citizens NPC that
 * opens the list.
 */
public class BlueprintsExample extends AbstractSelberixPlugin {

    private ExampleDatabase db;
    private JoinCache joins;
    private CounterBatcher<UUID> clicks;
    private CitizensHook citizens;

    @Override
    protected void setup() {
        try {
            db = new ExampleDatabase(this);
        } catch (ClassNotFoundException | SQLException e) {
            throw new IllegalStateException("Could not open the example database", e);
        }
        joins = new JoinCache(this, db);
        joins.initialize();
        clicks = new CounterBatcher<>(this, getConfig().getLong("click-flush-ticks", 100), this::flushClicks);
        clicks.start();

        TradeGui trade = new TradeGui(this);
        PlayerStateMap<String> names = new PlayerStateMap<>(this);

        citizens = new CitizensHook(this);
        citizens.enable();
        citizens.onReady(() -> {
            Location at = Bukkit.getWorlds().getFirst().getSpawnLocation().add(3, 0, 0);
            ManagedNpc guide = citizens.createNpc(EntityType.PLAYER, "Guide", at)
                    .hologram("Blueprints example", "Right-click me for the item list");
            guide.spawn();
            citizens.onNpcClick(guide.id(), this::openList);
        });

        registerCommand("example", new ExampleCommand()
                .add("list", "/example list", "Browse a paginated list", (player, args) -> openList(player))
                .add("trade", "/example trade", "Trade items for emeralds", (player, args) -> {
                    GuiUtil.giveOrDrop(player, new ItemStack(Material.COBBLESTONE, 9));
                    trade.open(player);
                })
                .add("name", "/example name [show]", "Type a name in an anvil, or show it", (player, args) -> {
                    if (args.length > 0 && args[0].equalsIgnoreCase("show")) {
                        String name = names.getOrDefault(player.getUniqueId(), "(none yet: /example name)");
                        player.sendMessage(Component.text("Your name: " + name));
                    } else {
                        AnvilInputGui.open(this, player, "Type a name", text -> {
                            names.put(player.getUniqueId(), text);
                            player.sendMessage(Component.text("Saved \"" + text + "\"; /example name show"));
                        });
                    }
                })
                .add("joins", "/example joins", "How often you joined", (player, args) -> {
                    JoinCache.Joins count = joins.get(player.getUniqueId());
                    String text = count == null ? "Still loading" : "You joined " + count.count() + " time(s)";
                    player.sendMessage(Component.text(text));
                })
                .add("click", "/example click", "Count a click; written every few seconds", (player, args) -> {
                    clicks.add(player.getUniqueId(), 1);
                    player.sendMessage(Component.text("Click counted; it is written at the next flush"));
                }));
    }

    @Override
    protected void teardown() {
        clicks.flushAll();
        clicks.stop();
        joins.disable();
        citizens.shutdown();
    }

    /**
     * A list GUI per opening: closing one session of a shared BasePaginatedGui unloads the items of
     * every other open session.
     */
    private void openList(Player player) {
        new ItemListGui(this, getConfig().getInt("list-items", 100)).open(player);
    }

    private void flushClicks(UUID uuid, long delta) {
        db.transactionAsync(conn -> ExampleDatabase.queryLong(conn,
                "SELECT clicks FROM FINAL TABLE (UPDATE players SET clicks = clicks + ? WHERE uuid = ?)", delta, uuid),
                total -> {
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null && total != null) {
                        player.sendMessage(Component.text("Wrote " + delta + " click(s), " + total + " in the database"));
                    }
                });
    }
}
