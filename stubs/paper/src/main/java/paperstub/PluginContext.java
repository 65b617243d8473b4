// Stand-in for Paper's plug-in loading (stubs/paper): what the server hands a JavaPlugin it creates.
package paperstub;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * One per loaded plug-in. The loader puts it in PENDING while it calls the main class's
 * constructor, which takes it (as Bukkit's JavaPlugin takes its data from its class loader).
 */
public final class PluginContext {
    static final ThreadLocal<PluginContext> PENDING = new ThreadLocal<>();

    public final PluginDescriptionFile description;
    public final File dataFolder;
    /** URL prefix of the plug-in's jar or classpath root; resource names are appended to it. */
    public final String resourceBase;
    public final Logger logger;
    volatile boolean enabled;

    PluginContext(PluginDescriptionFile description, File dataFolder, String resourceBase,
                  Logger logger) {
        this.description = description;
        this.dataFolder = dataFolder;
        this.resourceBase = resourceBase;
        this.logger = logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static PluginContext take() {
        PluginContext context = PENDING.get();
        if (context == null) {
            throw new IllegalStateException("A JavaPlugin can only be created by the server's plug-in loader");
        }
        PENDING.remove();
        return context;
    }
}
