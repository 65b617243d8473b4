// Stand-in for the Paper server (stubs/paper): an in-memory server that loads and runs real plug-ins.
package paperstub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server. {@link #start(File)} sets it up on a folder (worlds, plugins/, bStats off); plug-ins
 * are then loaded from plugins/*.jar ({@link #loadPlugins()}) or from the test classpath
 * ({@link #loadClasspathPlugins()}) and enabled ({@link #enablePlugins()}). Time only moves in
 * {@link #tick(int)}, which runs queued and scheduled tasks on the calling (main) thread.
 */
public final class StubServer implements Server {
    public static final long SEED = 12345L;

    private static volatile StubServer current;

    private final File folder;
    private final ByteArrayOutputStream capture;
    private final PrintStream out;
    private final Logger logger;
    private final PluginManager pluginManager;
    private final Scheduler scheduler;
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleSender console;
    private final PluginLoader loader = new PluginLoader();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> known = new ConcurrentHashMap<>();
    private final List<Player> online = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final Map<JavaPlugin, PluginContext> contexts = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<Runnable> nextTick = new ConcurrentLinkedQueue<>();
    private volatile long tick;
    private volatile boolean stopped;

    private StubServer(File folder, PrintStream echo) throws IOException {
        this.folder = folder;
        if (echo == null) {
            capture = new ByteArrayOutputStream();
            out = new PrintStream(capture, true, StandardCharsets.UTF_8);
        } else {
            capture = null;
            out = new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    echo.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    echo.write(b, off, len);
                }

                @Override
                public void flush() {
                    echo.flush();
                }
            }, true, StandardCharsets.UTF_8);
        }
        logger = new ConsoleLogger("Server", "", out);
        pluginManager = new PluginManager(logger);
        scheduler = new Scheduler(logger, () -> tick);
        console = new ConsoleSender(out);
        File bStats = new File(folder, "plugins/bStats/config.yml");
        if (!bStats.exists()) {
            Files.createDirectories(bStats.getParentFile().toPath());
            Files.writeString(bStats.toPath(), "enabled: false\nserverUuid: " + UUID.nameUUIDFromBytes(
                    folder.getAbsolutePath().getBytes(StandardCharsets.UTF_8)) + "\n");
        }
    }

    /** Starts a server on the folder; its output is captured (see output()/takeOutput()). */
    public static StubServer start(File folder) throws IOException {
        return start(folder, null);
    }

    /** Starts a server on the folder, printing its output to echo (not captured), or capturing it when echo is null. */
    public static StubServer start(File folder, PrintStream echo) throws IOException {
        StubServer server = new StubServer(folder, echo);
        current = server;
        server.worlds.put("world", new World("world", World.Environment.NORMAL, SEED));
        server.worlds.put("world_nether", new World("world_nether", World.Environment.NETHER, SEED));
        server.worlds.put("world_the_end", new World("world_the_end", World.Environment.THE_END, SEED));
        return server;
    }

    /** The server last started. */
    public static StubServer current() {
        if (current == null) {
            throw new IllegalStateException("No StubServer has been started");
        }
        return current;
    }

    // ---- output -------------------------------------------------------------------------------

    public PrintStream out() {
        return out;
    }

    /** All captured output so far ("" when the output is echoed instead). */
    public String output() {
        synchronized (out) {
            return capture == null ? "" : capture.toString(StandardCharsets.UTF_8);
        }
    }

    /** Captured output since the last call, then forgets it. */
    public String takeOutput() {
        synchronized (out) {
            if (capture == null) {
                return "";
            }
            String text = capture.toString(StandardCharsets.UTF_8);
            capture.reset();
            return text;
        }
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    // ---- plug-ins -----------------------------------------------------------------------------

    /** Loads every jar in folder/plugins, each with a class loader of its own. */
    public void loadPlugins() throws IOException {
        load(loader.findJars(new File(folder, "plugins"), StubServer.class.getClassLoader()));
    }

    /** Loads every plug-in whose plugin.yml the context class loader finds, with that class loader. */
    public void loadClasspathPlugins() throws IOException {
        loadClasspathPlugins(new String[0]);
    }

    /** As {@link #loadClasspathPlugins()}, leaving out the plug-ins with the given names (e.g. "Vault"). */
    public void loadClasspathPlugins(String... skip) throws IOException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        List<String> skipped = Arrays.stream(skip).map(n -> n.toLowerCase(Locale.ROOT)).toList();
        load(loader.findOnClassLoader(cl != null ? cl : StubServer.class.getClassLoader()).stream()
                .filter(c -> !skipped.contains(c.description().getName().toLowerCase(Locale.ROOT))).toList());
    }

    private void load(List<PluginLoader.Candidate> candidates) {
        Set<String> loaded = new HashSet<>();
        plugins.forEach(p -> loaded.add(p.getName().toLowerCase(Locale.ROOT)));
        for (PluginLoader.Candidate c : PluginLoader.order(candidates, loaded, logger::severe)) {
            String name = c.description().getName();
            PluginContext context = new PluginContext(c.description(), new File(folder, "plugins/" + name),
                    c.resourceBase(), new ConsoleLogger(name, "[" + name + "] ", out));
            JavaPlugin plugin;
            try {
                plugin = PluginLoader.instantiate(c, context);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                logger.log(Level.SEVERE, "Could not load plugin " + name, e);
                continue;
            }
            plugins.add(plugin);
            contexts.put(plugin, context);
            pluginManager.addPlugin(plugin);
            c.description().getPermissionDefaults().forEach((node, def) ->
                    permissionDefaults.putIfAbsent(node.toLowerCase(Locale.ROOT), def.toLowerCase(Locale.ROOT)));
            for (String commandName : c.description().getCommands().keySet()) {
                PluginCommand command = plugin.getCommand(commandName);
                commands.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command);
                command.getAliases().forEach(a -> commands.putIfAbsent(a.toLowerCase(Locale.ROOT), command));
            }
            logger.info("Loaded " + name + " v" + c.description().getVersion());
        }
    }

    /** Enables the loaded plug-ins in load (dependency) order, firing PluginEnableEvent after each. */
    public void enablePlugins() {
        for (JavaPlugin plugin : plugins) {
            PluginContext context = contexts.get(plugin);
            if (context.enabled) {
                continue;
            }
            logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            context.enabled = true;
            try {
                plugin.onEnable();
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
                disable(plugin);
                continue;
            }
            pluginManager.callEvent(new PluginEnableEvent(plugin));
        }
    }

    private void disable(JavaPlugin plugin) {
        PluginContext context = contexts.get(plugin);
        if (!context.enabled) {
            return;
        }
        logger.info("Disabling " + plugin.getName());
        try {
            plugin.onDisable();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
        context.enabled = false;
        pluginManager.unregisterEvents(plugin);
        scheduler.cancelTasks(plugin);
        servicesManager.unregisterAll(plugin);
    }

    /** Disables the plug-ins in reverse order and stops the async pool; players stay as they are. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        logger.info("Stopping server");
        List<JavaPlugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        reversed.forEach(this::disable);
        scheduler.shutdown();
        out.flush();
    }

    public boolean isStopped() {
        return stopped;
    }

    // ---- time ---------------------------------------------------------------------------------

    /** Queues a task for the next tick's start; safe from any thread. */
    public void runNextTick(Runnable task) {
        nextTick.add(task);
    }

    public long currentTick() {
        return tick;
    }

    /** Runs n ticks on the calling thread: each runs the queued runNextTick tasks, the due scheduler tasks, then the worlds' tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick++;
            Runnable task;
            while ((task = nextTick.poll()) != null) {
                try {
                    task.run();
                } catch (Throwable t) {
                    logger.log(Level.WARNING, "Exception in a server task", t);
                }
            }
            scheduler.tick(tick);
            for (World world : worlds.values()) {
                try {
                    world.tick();
                } catch (Throwable t) {
                    logger.log(Level.WARNING, "Exception ticking world " + world.getName(), t);
                }
            }
        }
    }

    // ---- players ------------------------------------------------------------------------------

    static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Puts the player of that name online (a new one at the world spawn) and fires PlayerJoinEvent. */
    public Player join(String name) {
        UUID id = offlineUuid(name);
        Player player = known.computeIfAbsent(id, u -> new Player(name, u, worlds.get("world").getSpawnLocation()));
        if (online.contains(player)) {
            return player;
        }
        player.setOp(ops.contains(id));
        player.setOnline(true);
        online.add(player);
        out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        player.setPlayedBefore(true);
        return player;
    }

    /** Fires PlayerQuitEvent, then takes the player offline. */
    public void quit(Player player) {
        if (!online.contains(player)) {
            return;
        }
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player);
        player.setOnline(false);
        out.println(player.getName() + " left the game");
    }

    /** Makes the named player an operator (now, and whenever he joins). */
    public void op(String name) {
        UUID id = offlineUuid(name);
        ops.add(id);
        Player player = known.get(id);
        if (player != null) {
            player.setOp(true);
        }
    }

    /** A node's plugin.yml default decides; nodes no plugin.yml declares default to op. */
    public boolean hasPermission(boolean op, String node) {
        return switch (permissionDefaults.getOrDefault(node.toLowerCase(Locale.ROOT), "op")) {
            case "true" -> true;
            case "false" -> false;
            // Only these spellings mean not-op here; Bukkit also reads "!operator", "notoperator",
            // "!admin" and "notadmin" as not-op, but this stub lets them fall to the op default.
            case "not op", "notop", "!op", "not_op", "non-op" -> !op;
            default -> op;
        };
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableList(online);
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        Player match = null;
        String prefix = name.toLowerCase(Locale.ROOT);
        for (Player p : online) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                // Two online names that both start with the prefix give null here, whereas Bukkit
                // picks the name whose length is closest to the prefix.
                if (match != null) {
                    return null;
                }
                match = p;
            }
        }
        return match;
    }

    @Override
    public Player getPlayer(UUID id) {
        Player player = known.get(id);
        return player != null && online.contains(player) ? player : null;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player p : online) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer cached = getOfflinePlayerIfCached(name);
        return cached != null ? cached : new StubOfflinePlayer(offlineUuid(name), name);
    }

    @Override
    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        for (Player p : known.values()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    // ---- worlds -------------------------------------------------------------------------------

    @Override
    public World getWorld(String name) {
        // The lookup is case-sensitive here, so "World" finds nothing; Bukkit lowercases the name
        // before looking it up.
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        // The list is immutable here, so adding to it throws; Bukkit returns a fresh ArrayList
        // that callers may change.
        return List.copyOf(worlds.values());
    }

    // ---- commands -----------------------------------------------------------------------------

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Runs a command line (with or without a leading '/') as the sender, as Paper does: the
     * executor gets label = typed name and the space-split arguments; false shows the usage line.
     * Returns false when there is no such command.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        line = line.strip();
        if (line.isEmpty()) {
            return false;
        }
        String[] parts = line.split(" ");
        String label = parts[0];
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + label));
            return false;
        }
        if (!command.getPlugin().isEnabled()) {
            sender.sendMessage(Component.text("Cannot execute command '" + label + "' in plugin "
                    + command.getPlugin().getName() + " - plugin is disabled."));
            return true;
        }
        try {
            if (!command.execute(sender, label, args)) {
                for (String usage : command.getUsage().replace("<command>", label).split("\n")) {
                    sender.sendMessage(Component.text(usage));
                }
            }
        } catch (Throwable t) {
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"));
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin "
                    + command.getPlugin().getName(), t);
        }
        return true;
    }

    /**
     * Completions for a partly typed line, as the client would get them: without a space, the
     * matching command names; otherwise the command's tab completer (the last argument is "" after
     * a trailing space), or matching online player names when it has none or it returns null.
     */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String line = partialLine.startsWith("/") ? partialLine.substring(1) : partialLine;
        int space = line.indexOf(' ');
        if (space < 0) {
            Set<String> labels = new TreeSet<>();
            commands.forEach((label, command) -> {
                if (label.startsWith(line.toLowerCase(Locale.ROOT)) && command.getPlugin().isEnabled()) {
                    labels.add(label);
                }
            });
            return List.copyOf(labels);
        }
        String label = line.substring(0, space);
        String[] args = line.substring(space + 1).split(" ", -1);
        PluginCommand command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null || !command.getPlugin().isEnabled()) {
            return List.of();
        }
        List<String> result;
        try {
            result = command.tabComplete(sender, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Exception when " + sender.getName() + " attempted to tab complete " + line, t);
            return List.of();
        }
        if (result != null) {
            return result;
        }
        String last = args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (Player p : online) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(last)) {
                names.add(p.getName());
            }
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    // ---- identity -----------------------------------------------------------------------------

    @Override
    public String getName() {
        return "Paper stand-in";
    }

    @Override
    public String getVersion() {
        // Fixed text; a real server reports its own build here.
        return "1.21.4-stub (MC: 1.21.4)";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false here, which matches the name-based UUIDs that offlineUuid gives every
        // player; a real server takes this from its online-mode setting.
        return false;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
