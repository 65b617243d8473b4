// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** YAML via snakeyaml. Comments of a loaded file are not kept; only the header option is written. */
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);
    String header;

    public YamlConfigurationOptions options() {
        return options;
    }

    boolean copyDefaults() {
        return copyDefaults;
    }

    void copyDefaults(boolean value) {
        copyDefaults = value;
    }

    @Override
    public String saveToString() {
        // Indent and width are fixed here, while Paper takes them from options().indent() and
        // options().width().
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setIndent(2);
        dumperOptions.setWidth(4096);
        Map<String, Object> values = toPlainMap();
        String body = values.isEmpty() ? "" : new Yaml(dumperOptions).dump(values);
        if (header == null || header.isEmpty()) return body;
        StringBuilder sb = new StringBuilder();
        for (String line : header.split("\\r?\\n", -1)) {
            sb.append(line.isEmpty() ? "#" : "# " + line).append('\n');
        }
        return sb.append('\n').append(body).toString();
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        // Unlike Paper, which reads a loaded file's leading comment block back into the header
        // option, this stub leaves the header as it was, so a load then save drops the file's
        // header.
        fill(loaded == null ? Map.of() : (Map<?, ?>) loaded);
    }

    /** A missing file gives an empty configuration; an unreadable or invalid one is logged and gives an empty one. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (NoSuchFileException ignored) {
            // stays empty
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Paper").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (reader) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) sb.append(buf, 0, n);
            config.loadFromString(sb.toString());
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Paper").log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
