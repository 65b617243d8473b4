// Stand-in for Paper's plug-in loading (stubs/paper): reads plugin.yml, orders and creates plug-ins.
package paperstub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Finds plug-ins (jars in a folder, or plugin.yml files on a class loader) and creates their main classes. */
final class PluginLoader {
    /** A plugin.yml found, with where its classes and resources come from. */
    record Candidate(PluginDescriptionFile description, String resourceBase, ClassLoader classLoader) {
    }

    private final List<PluginClassLoader> jarLoaders = new CopyOnWriteArrayList<>();

    List<Candidate> findJars(File pluginsDir, ClassLoader parent) throws IOException {
        List<Candidate> found = new ArrayList<>();
        File[] jars = pluginsDir.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return found;
        }
        Arrays.sort(jars);
        for (File jar : jars) {
            PluginDescriptionFile description;
            try (JarFile jarFile = new JarFile(jar)) {
                ZipEntry entry = jarFile.getEntry("plugin.yml");
                if (entry == null) {
                    // A jar without plugin.yml throws here and stops the search for every later
                    // jar. Bukkit logs such a jar and goes on with the others.
                    throw new IOException("Jar " + jar.getName() + " has no plugin.yml");
                }
                try (InputStream in = jarFile.getInputStream(entry)) {
                    description = parse(in);
                }
            }
            URL url = jar.toURI().toURL();
            PluginClassLoader loader = new PluginClassLoader(url, parent, jarLoaders);
            jarLoaders.add(loader);
            found.add(new Candidate(description, "jar:" + url + "!/", loader));
        }
        return found;
    }

    List<Candidate> findOnClassLoader(ClassLoader loader) throws IOException {
        List<Candidate> found = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("plugin.yml"))) {
            try (InputStream in = url.openStream()) {
                String s = url.toString();
                found.add(new Candidate(parse(in), s.substring(0, s.length() - "plugin.yml".length()), loader));
            }
        }
        return found;
    }

    /**
     * Orders the candidates so each comes after what it depends or soft-depends on; drops those
     * with a missing hard dependency or a name already taken (reported through the error sink).
     */
    static List<Candidate> order(List<Candidate> candidates, Set<String> alreadyLoaded,
                                 Consumer<String> errors) {
        Map<String, Candidate> byName = new LinkedHashMap<>();
        for (Candidate c : candidates) {
            String key = c.description().getName().toLowerCase(Locale.ROOT);
            if (byName.containsKey(key) || alreadyLoaded.contains(key)) {
                errors.accept("Ambiguous plugin name '" + c.description().getName() + "': loaded only once");
            } else {
                byName.put(key, c);
            }
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            for (var it = byName.values().iterator(); it.hasNext(); ) {
                Candidate c = it.next();
                for (String dep : c.description().getDepend()) {
                    String key = dep.toLowerCase(Locale.ROOT);
                    if (!byName.containsKey(key) && !alreadyLoaded.contains(key)) {
                        errors.accept("Could not load '" + c.description().getName()
                                + "': unknown dependency " + dep);
                        it.remove();
                        changed = true;
                        break;
                    }
                }
            }
        }
        List<Candidate> ordered = new ArrayList<>();
        Set<String> visiting = new HashSet<>();
        for (String key : byName.keySet()) {
            visit(key, byName, visiting, ordered);
        }
        return ordered;
    }

    private static void visit(String key, Map<String, Candidate> byName, Set<String> visiting,
                              List<Candidate> ordered) {
        Candidate c = byName.get(key);
        // A dependency cycle is cut by the visiting set, and all its members still load. Bukkit
        // refuses plug-ins caught in a hard-dependency cycle.
        if (c == null || ordered.contains(c) || !visiting.add(key)) {
            return;
        }
        List<String> deps = new ArrayList<>(c.description().getDepend());
        deps.addAll(c.description().getSoftDepend());
        for (String dep : deps) {
            visit(dep.toLowerCase(Locale.ROOT), byName, visiting, ordered);
        }
        ordered.add(c);
    }

    /** Creates the plug-in's main class, handing it its context through PluginContext.PENDING. */
    static JavaPlugin instantiate(Candidate candidate, PluginContext context) throws ReflectiveOperationException {
        Class<?> main = Class.forName(candidate.description().getMain(), true, candidate.classLoader());
        if (!JavaPlugin.class.isAssignableFrom(main)) {
            throw new ClassCastException(main.getName() + " does not extend JavaPlugin");
        }
        PluginContext.PENDING.set(context);
        try {
            return (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } finally {
            PluginContext.PENDING.remove();
        }
    }

    @SuppressWarnings("unchecked")
    static PluginDescriptionFile parse(InputStream in) throws IOException {
        Object root = new Yaml().load(in);
        // Name and main are only checked for presence. Bukkit also rejects names with characters
        // other than letters, digits, spaces, dots, dashes and underscores.
        if (!(root instanceof Map<?, ?> yml) || yml.get("name") == null || yml.get("main") == null) {
            throw new IOException("plugin.yml needs at least 'name' and 'main'");
        }
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        if (yml.get("commands") instanceof Map<?, ?> cmds) {
            cmds.forEach((name, spec) -> commands.put(String.valueOf(name),
                    spec instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of()));
        }
        Map<String, String> permissions = new LinkedHashMap<>();
        if (yml.get("permissions") instanceof Map<?, ?> perms) {
            perms.forEach((node, spec) -> {
                Object def = spec instanceof Map<?, ?> m ? m.get("default") : null;
                permissions.put(String.valueOf(node), def == null ? "op" : String.valueOf(def));
            });
        }
        // A missing version becomes the text "null", where Bukkit rejects the file. Loadbefore is
        // never read, so it does not affect the order.
        return new PluginDescriptionFile(String.valueOf(yml.get("name")), String.valueOf(yml.get("main")),
                String.valueOf(yml.get("version")),
                list(yml.get("depend")), list(yml.get("softdepend")), commands, permissions);
    }

    private static List<String> list(Object value) {
        if (value instanceof List<?> l) {
            return l.stream().map(String::valueOf).toList();
        }
        return value == null ? List.of() : List.of(String.valueOf(value));
    }
}
