// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.papermc.paper.plugin.configuration.PluginMeta;

/** The parsed plugin.yml. commands: name → {description, usage, aliases}; permissions: node → default. */
public final class PluginDescriptionFile implements PluginMeta {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, String> permissionDefaults;

    /**
     * Validates nothing, whereas Bukkit parses plugin.yml and rejects a bad name or main with
     * InvalidDescriptionException.
     */
    public PluginDescriptionFile(String name, String main, String version,
                                 List<String> depend, List<String> softDepend,
                                 Map<String, Map<String, Object>> commands,
                                 Map<String, String> permissionDefaults) {
        this.name = name;
        this.main = main;
        this.version = version;
        this.depend = List.copyOf(depend);
        this.softDepend = List.copyOf(softDepend);
        this.commands = Collections.unmodifiableMap(new LinkedHashMap<>(commands));
        this.permissionDefaults = Collections.unmodifiableMap(new LinkedHashMap<>(permissionDefaults));
    }

    @Override
    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    /**
     * Bukkit has no such map; it exposes getPermissions and getPermissionDefault.
     */
    public Map<String, String> getPermissionDefaults() {
        return permissionDefaults;
    }
}
