// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final YamlConfiguration configuration;

    YamlConfigurationOptions(YamlConfiguration configuration) {
        this.configuration = configuration;
    }

    public YamlConfiguration configuration() {
        return configuration;
    }

    public boolean copyDefaults() {
        return configuration.copyDefaults();
    }

    /** When on, defaults count as set and are saved along with the values. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        configuration.copyDefaults(value);
        return this;
    }

    public String header() {
        return configuration.header;
    }

    /** Written as "# " comment lines at the top of saveToString(); null for none. */
    public YamlConfigurationOptions header(String value) {
        configuration.header = value;
        return this;
    }
}
