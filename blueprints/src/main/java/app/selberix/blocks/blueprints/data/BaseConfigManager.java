package app.selberix.blocks.blueprints.data;

import java.util.List;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Wraps the plugin's own configuration. Every getter reads the config field, which stays null
 * until load() is called.
 */
public abstract class BaseConfigManager {

    private final Plugin plugin;
    private final Logger logger;
    private FileConfiguration config;

    /**
     * Creates a ConfigManager for the given plugin.
     */
    protected BaseConfigManager(Plugin plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
    }

    /**
     * Loads the plugin configuration file, saving the default one if missing.
     */
    public void load() {
        plugin.saveDefaultConfig();
        // The field must be re-read here and after reloadConfig(), which replaces the
        // configuration object. A reference taken from raw() before a reload keeps the old values.
        this.config = plugin.getConfig();
        logger.info("Configuration loaded.");
    }

    /**
     * Reloads the configuration from disk.
     */
    public void reload() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        logger.info("Configuration reloaded.");
    }

    // ===== Helper Methods for Typed Getters =====

    /**
     * Gets a String value from config, with default fallback.
     */
    protected String getString(String path, String def) {
        return config.getString(path, def);
    }

    /**
     * Gets an integer value from config, with default fallback.
     */
    protected int getInt(String path, int def) {
        return config.getInt(path, def);
    }

    /**
     * Gets a long value from config, with default fallback.
     */
    protected long getLong(String path, long def) {
        return config.getLong(path, def);
    }

    /**
     * Gets a double value from config, with default fallback.
     */
    protected double getDouble(String path, double def) {
        return config.getDouble(path, def);
    }

    /**
     * Gets a boolean value from config, with default fallback.
     */
    protected boolean getBoolean(String path, boolean def) {
        return config.getBoolean(path, def);
    }

    /**
     * Gets a List&lt;String&gt; from config.
     */
    protected List<String> getStringList(String path) {
        return config.getStringList(path);
    }

    /**
     * Converts a dot-separated config path into a MiniMessage Component.
     * Uses the provided default message if the path is not found in config.
     *
     * @param path Config key path (e.g., "messages.join.start")
     * @param def Default MiniMessage string to use as fallback
     * @return MiniMessage Component
     */
    protected Component message(String path, String def) {
        String raw = config.getString(path, def);
        return MiniMessage.miniMessage().deserialize(raw);
    }

    /**
     * Converts a config message and replaces literal text in the result.
     * Replacements are key-value pairs provided as varargs: "key1", "value1", "key2", "value2", etc.
     *
     * Example:
     *   message("messages.join.queued", "<yellow>Position: %position%</yellow>", "%position%", "3")
     *   → replaces the literal text "%position%" with "3"
     *
     * @param path Config key path
     * @param def Default MiniMessage string
     * @param placeholders Key-value pairs for replacements. Format: ["key1", "value1", "key2", "value2", ...]
     *                     Keys are matched literally in the deserialized text
     * @return MiniMessage Component with replacements applied
     * @throws IllegalArgumentException if placeholders array has odd length (unbalanced key-value pairs)
     */
    protected Component message(String path, String def, String... placeholders) {
        // With no placeholders this is the same as the two-argument form.
        if (placeholders.length == 0) {
            return message(path, def);
        }

        // Checked before any work is done. An even length guarantees i + 1 stays in range below.
        if (placeholders.length % 2 != 0) {
            throw new IllegalArgumentException("Replacements must be key-value pairs (even number of arguments)");
        }

        // Replacement runs after deserialization, so values are inserted as plain text.
        // MiniMessage tags inside a value are not parsed, and keys must appear in the rendered
        // text.
        Component result = message(path, def);

        for (int i = 0; i < placeholders.length; i += 2) {
            String key = placeholders[i];
            String value = placeholders[i + 1];

            // Pairs apply in order, so a value containing a later key is replaced again. For
            // example, "%a%","%b%","%b%","x" turns "%a%" into "x".
            result = result.replaceText(b -> b.matchLiteral(key).replacement(value));
        }

        return result;
    }

    // ===== Protected Helpers for Subclasses =====

    /**
     * Gets the raw FileConfiguration (for complex nested structures).
     */
    protected FileConfiguration raw() {
        return config;
    }

    /**
     * Gets the logger (for subclasses to log config-related messages).
     */
    protected Logger log() {
        return logger;
    }

    /**
     * Gets the plugin instance.
     */
    protected Plugin getPlugin() {
        return plugin;
    }
}
