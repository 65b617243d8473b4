/*
 * Base class for the plugin. On enable it stores a static instance, saves the default config, logs
 * the version and starts bStats, ignoring any failure there. If the subclass is a Listener it is
 * registered for events, and then the subclass's setup() runs. On disable it closes the custom
 * GUIs and any open paginated inventories, then calls teardown() and finally clears the instance.
 */
package app.selberix.blocks.blueprints;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.blueprints.gui.BaseCustomGui;
import app.selberix.blocks.blueprints.gui.PaginatedGuiHolder;
import org.bstats.bukkit.Metrics;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class AbstractSelberixPlugin extends JavaPlugin {

    /**
     * This is set first in onEnable and cleared last in onDisable, so getInstance() returns null
     * outside that window.
     */
    private static AbstractSelberixPlugin instance;

    private static final int BSTATS_SERVICE_ID = 30835;

    public static AbstractSelberixPlugin getInstance() { return instance; }

    @Override
    public final void onEnable() {
        instance = this;
        saveDefaultConfig();
        log().info("Enabling " + getName() + " v" + getPluginMeta().getVersion());
        try {
            new Metrics(this, BSTATS_SERVICE_ID);
        } catch (Exception e) {
            // bStats is optional — never fail plugin enable because it couldn't load
        }
        if (this instanceof Listener listener) {
            getServer().getPluginManager().registerEvents(listener, this);
        }
        // setup() runs last, so the config, metrics and event registration are already in place.
        setup();
    }

    @Override
    public final void onDisable() {
        BaseCustomGui.closeAllOpenGuis();
        for (Player player : Bukkit.getOnlinePlayers()) {
            InventoryHolder holder = player.getOpenInventory().getTopInventory().getHolder(false);
            // Only inventories held by a PaginatedGuiHolder are closed; any other open inventory
            // stays open.
            if (holder instanceof PaginatedGuiHolder) {
                player.closeInventory();
            }
        }
        teardown();
        log().info("Disabling " + getName());
        instance = null;
    }

    protected abstract void setup();

    protected void teardown() {}

    public Logger log() {
        return getLogger();
    }

    protected void registerCommand(String name, BaseCommand handler) {
        PluginCommand cmd = getCommand(name);
        if (cmd == null) {
            log().severe("Command '" + name + "' not found in plugin.yml — registration failed. Add it to the 'commands:' section in plugin.yml.");
            return;
        }
        cmd.setExecutor(handler);
        // A handler that also implements TabCompleter, such as SubcommandGroup, also gets tab
        // completion.
        if (handler instanceof TabCompleter tc) {
            cmd.setTabCompleter(tc);
        }
    }

    public void runSync(Runnable task) {
        // The task runs on the main server thread on a later tick, so this can be called from
        // async code.
        Bukkit.getScheduler().runTask(this, task);
    }
}
