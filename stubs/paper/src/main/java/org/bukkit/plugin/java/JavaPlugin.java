// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import paperstub.PluginContext;

/** Base class of a plug-in's main class; the server creates it with its no-argument constructor. */
public abstract class JavaPlugin implements Plugin {
    private final PluginContext context;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private FileConfiguration config;

    protected JavaPlugin() {
        context = PluginContext.take();
        context.description.getCommands().forEach((name, spec) -> {
            Object aliases = spec.get("aliases");
            List<String> aliasList = aliases instanceof List<?> l ? l.stream().map(String::valueOf).toList()
                    : aliases != null ? List.of(aliases.toString()) : List.of();
            commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name,
                    String.valueOf(spec.getOrDefault("description", "")),
                    String.valueOf(spec.getOrDefault("usage", "/<command>")), aliasList, this));
        });
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public final String getName() {
        return context.description.getName();
    }

    @Override
    public final File getDataFolder() {
        return context.dataFolder;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return context.description;
    }

    @Override
    public final PluginMeta getPluginMeta() {
        return context.description;
    }

    @Override
    public final Logger getLogger() {
        return context.logger;
    }

    @Override
    public final Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public final boolean isEnabled() {
        return context.isEnabled();
    }

    /** The command of that name (or alias) from this plug-in's plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        // Looks only in this plug-in's own plugin.yml commands and their aliases. Bukkit resolves
        // the name through the server's command map and also accepts the plugin-name:command form,
        // which gives null here.
        String key = name.toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(key);
        if (command == null) {
            for (PluginCommand c : commands.values()) {
                if (c.getAliases().stream().anyMatch(a -> a.equalsIgnoreCase(key))) {
                    return c;
                }
            }
        }
        return command;
    }

    /** The file of that name inside the plug-in's jar (or classpath root), or null. */
    @Override
    public final InputStream getResource(String name) {
        try {
            // A null name is joined as the text null rather than rejected, unlike Bukkit, which
            // throws IllegalArgumentException for a null name.
            URLConnection connection = URI.create(context.resourceBase + name).toURL().openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    @Override
    public void reloadConfig() {
        YamlConfiguration loaded = YamlConfiguration.loadConfiguration(configFile());
        try (InputStream defaults = getResource("config.yml")) {
            if (defaults != null) {
                loaded.setDefaults(YamlConfiguration.loadConfiguration(
                        new InputStreamReader(defaults, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            getLogger().warning("Could not read the default config.yml: " + e);
        }
        config = loaded;
    }

    /** Copies the jar's config.yml into the data folder unless the file is there already. */
    @Override
    public void saveDefaultConfig() {
        File file = configFile();
        if (file.exists()) {
            return;
        }
        try (InputStream in = getResource("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found in " + getName());
            }
            Files.createDirectories(file.getParentFile().toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml to " + file + ": " + e);
        }
    }

    private File configFile() {
        return new File(getDataFolder(), "config.yml");
    }
}
