// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import paperstub.StubServer;

/** Static access to the running server (the last one started). */
public final class Bukkit {
    private Bukkit() {
    }

    /**
     * Every call looks up StubServer.current(), so after another server starts each method here
     * follows that one. Paper's Bukkit instead holds the single server given to setServer and
     * refuses a second.
     */
    public static Server getServer() {
        return StubServer.current();
    }

    public static String getName() {
        return getServer().getName();
    }

    public static String getVersion() {
        return getServer().getVersion();
    }

    public static boolean getOnlineMode() {
        return getServer().getOnlineMode();
    }

    public static Logger getLogger() {
        return getServer().getLogger();
    }

    public static PluginManager getPluginManager() {
        return getServer().getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return getServer().getScheduler();
    }

    public static ServicesManager getServicesManager() {
        return getServer().getServicesManager();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return getServer().getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        return getServer().getPlayer(name);
    }

    public static Player getPlayer(UUID id) {
        return getServer().getPlayer(id);
    }

    public static Player getPlayerExact(String name) {
        return getServer().getPlayerExact(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return getServer().getOfflinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayerIfCached(String name) {
        return getServer().getOfflinePlayerIfCached(name);
    }

    public static World getWorld(String name) {
        return getServer().getWorld(name);
    }

    public static List<World> getWorlds() {
        return getServer().getWorlds();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return getServer().dispatchCommand(sender, commandLine);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return Inventory.create(owner, size, title);
    }

    public static Inventory createInventory(InventoryHolder owner, InventoryType type, Component title) {
        return Inventory.create(owner, type, title);
    }
}
