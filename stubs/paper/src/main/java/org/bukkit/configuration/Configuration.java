// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.configuration;

/** The root of a configuration tree, with an optional defaults configuration. */
public class Configuration extends ConfigurationSection {
    private Configuration defaults;
    /** When true, default keys count as set and are written out on save. */
    protected boolean copyDefaults;

    public Configuration() {
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new Configuration();
        defaults.set(path, value);
    }

    public void setDefaults(Configuration defaults) {
        if (defaults == null) throw new IllegalArgumentException("Defaults may not be null");
        this.defaults = defaults;
    }

    public Configuration getDefaults() {
        return defaults;
    }
}
