// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Unlike Bukkit's Plugin, it does not extend TabExecutor.
 */
public interface Plugin {
    String getName();

    File getDataFolder();

    PluginDescriptionFile getDescription();

    PluginMeta getPluginMeta();

    Logger getLogger();

    Server getServer();

    boolean isEnabled();

    InputStream getResource(String name);

    FileConfiguration getConfig();

    void saveDefaultConfig();

    void reloadConfig();

    void onEnable();

    void onDisable();
}
