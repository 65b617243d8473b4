package app.selberix.blocks.blueprints.hooks;

import org.bukkit.plugin.Plugin;

/**
 * Base class for soft-dependency integration hooks.
 *
 * <p>Use {@link #isAvailable()} to decide whether to enable
 * integration-specific features.</p>
 *
 * @param <T> the API type exposed by the integration plugin
 */
public abstract class SoftDependHook<T> {

    private final Plugin plugin;
    private final String pluginName;
    /**
     * Resolved once. If the source plugin enables later, this stays null and isAvailable() stays
     * false.
     */
    private final T api;

    /**
     * Creates the hook. If the source plugin is enabled, the API is
     * resolved via {@link #obtainApi()}; otherwise it is {@code null}.
     *
     * @param plugin     the owning plugin instance (used for {@code PluginManager} queries)
     * @param pluginName exact name of the source plugin
     */
    protected SoftDependHook(Plugin plugin, String pluginName) {
        this.plugin = plugin;
        this.pluginName = pluginName;
        // Checks the enabled state, not only presence. A loaded but disabled plugin gives a null
        // api.
        if (plugin.getServer().getPluginManager().isPluginEnabled(pluginName)) {
            // Called from this constructor, so subclass fields are not yet initialised when
            // obtainApi() runs.
            this.api = obtainApi();
        } else {
            this.api = null;
        }
    }

    /**
     * Retrieves the API from the source plugin during construction.
     *
     * @return the resolved API instance
     */
    protected abstract T obtainApi();

    /**
     * @return {@code true} if the API was resolved
     */
    public boolean isAvailable() {
        return api != null;
    }

    /**
     * @return the resolved API instance, or {@code null} if the source plugin
     *         was not available
     */
    public T api() {
        return api;
    }

    /**
     * @return the name of the source plugin this hook looks for
     */
    public String pluginName() {
        return pluginName;
    }

    /**
     * @return the plugin instance, for use by subclasses
     */
    protected Plugin plugin() {
        return plugin;
    }
}
