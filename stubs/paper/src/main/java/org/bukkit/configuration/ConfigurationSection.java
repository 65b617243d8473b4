// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of a configuration tree addressed by dotted paths ("a.b.c"). As in Bukkit, a getter
 * with an explicit default returns that default for a missing key, while a getter without one
 * falls back to the root's defaults configuration (Configuration.setDefaults/addDefault).
 */
public class ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final String path;

    /** For Configuration, which is its own root. */
    protected ConfigurationSection() {
        this.root = (Configuration) this;
        this.path = "";
    }

    private ConfigurationSection(ConfigurationSection parent, String name) {
        this.root = parent.root;
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        if (root.copyDefaults) {
            ConfigurationSection defaults = defaultSection();
            if (defaults != null) keys.addAll(defaults.getKeys(deep));
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection child) {
                for (String k : child.getKeys(true)) keys.add(e.getKey() + "." + k);
            }
        }
        return keys;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** With copyDefaults on this is contains(); otherwise only values set in this configuration count. */
    public boolean isSet(String path) {
        return root.copyDefaults ? contains(path) : get(path, null) != null;
    }

    public Object get(String path) {
        return get(path, defaultValue(path));
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        ConfigurationSection section = this;
        String rest = path;
        int dot;
        while ((dot = rest.indexOf('.')) >= 0) {
            if (!(section.map.get(rest.substring(0, dot)) instanceof ConfigurationSection child)) return def;
            section = child;
            rest = rest.substring(dot + 1);
        }
        Object value = section.map.get(rest);
        return value == null ? def : value;
    }

    /** A null value removes the key; a Map becomes a section. */
    public void set(String path, Object value) {
        if (path.isEmpty()) throw new IllegalArgumentException("Cannot set to an empty path");
        ConfigurationSection section = this;
        String rest = path;
        int dot;
        while ((dot = rest.indexOf('.')) >= 0) {
            String name = rest.substring(0, dot);
            if (section.map.get(name) instanceof ConfigurationSection child) {
                section = child;
            } else {
                if (value == null) return;
                ConfigurationSection child = new ConfigurationSection(section, name);
                section.map.put(name, child);
                section = child;
            }
            rest = rest.substring(dot + 1);
        }
        if (value == null) {
            section.map.remove(rest);
        } else if (value instanceof Map<?, ?> m) {
            section.createSection(rest).fill(m);
        } else {
            section.map.put(rest, value);
        }
    }

    /** Replaces whatever is at path with a new, empty section. */
    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        ConfigurationSection parent = this;
        if (dot >= 0) {
            parent = getConfigurationSection(path.substring(0, dot));
            if (parent == null) parent = createSection(path.substring(0, dot));
        }
        String name = path.substring(dot + 1);
        ConfigurationSection section = new ConfigurationSection(parent, name);
        parent.map.put(name, section);
        return section;
    }

    /** Null when the path holds no section here nor in the defaults (then an empty one is created). */
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) return value instanceof ConfigurationSection s ? s : null;
        return defaultValue(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    public String getString(String path) {
        Object def = defaultValue(path);
        return getString(path, def != null ? def.toString() : null);
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null && !(value instanceof ConfigurationSection) ? value.toString() : def;
    }

    public int getInt(String path) {
        return getInt(path, defaultValue(path) instanceof Number n ? n.intValue() : 0);
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, defaultValue(path) instanceof Number n ? n.longValue() : 0L);
    }

    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, defaultValue(path) instanceof Number n ? n.doubleValue() : 0.0);
    }

    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, defaultValue(path) instanceof Boolean b && b);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    /** A new list of the string, number, boolean and character entries; empty when missing. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    /** Plain nested maps (defaults included when copyDefaults is on), ready to be dumped as YAML. */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : getKeys(false)) {
            Object value = get(key);
            out.put(key, value instanceof ConfigurationSection s ? s.toPlainMap() : value);
        }
        return out;
    }

    /** Clears this section and loads the entries of a parsed map (nested maps become sections). */
    protected void fill(Map<?, ?> data) {
        map.clear();
        for (Map.Entry<?, ?> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof Map<?, ?> m) {
                createSection(key).fill(m);
            } else if (e.getValue() != null) {
                map.put(key, e.getValue());
            }
        }
    }

    private Object defaultValue(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(this.path.isEmpty() ? path : this.path + "." + path);
    }

    private ConfigurationSection defaultSection() {
        Configuration defaults = root.getDefaults();
        if (defaults == null) return null;
        return defaults.get(path, null) instanceof ConfigurationSection s ? s : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "', values=" + toPlainMap() + "]";
    }
}
