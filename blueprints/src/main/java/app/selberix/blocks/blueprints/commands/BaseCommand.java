package app.selberix.blocks.blueprints.commands;

import app.selberix.blocks.blueprints.AbstractSelberixPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/**
 * Base executor. onCommand is final, and every call goes through dispatch(), which checks
 * permission and then runs execute().
 */
public abstract class BaseCommand implements CommandExecutor {

    // -------------------------------------------------------------------------
    // Entry point
    // -------------------------------------------------------------------------

    @Override
    public final boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return dispatch(sender, label, args);
    }

    // -------------------------------------------------------------------------
    // Internal dispatch — shared by plugin commands and subcommands
    // Package-private so SubcommandGroup can call it without going through
    // the Bukkit Command object.
    // -------------------------------------------------------------------------

    final boolean dispatch(CommandSender sender, String label, String[] args) {
        if (!checkPermission(sender)) {
            onNoPermission(sender);
            // Returning true after our own message keeps Bukkit from also printing the plugin.yml
            // usage text.
            return true;
        }
        try {
            // A false result from execute() is passed through unchanged, so Bukkit then shows the
            // plugin.yml usage line.
            return execute(sender, label, args);
        } catch (Exception e) {
            // Any exception from execute() is turned into onError() and never reaches Bukkit.
            onError(sender, e);
            return true;
        }
    }

    // -------------------------------------------------------------------------
    // Abstract interface — describe the command for help output and permission
    // checking.
    // -------------------------------------------------------------------------

    /** The primary command name — used in error messages and subcommand routing. */
    public abstract String getName();

    /** Full usage string shown in help output, e.g. "/chall join <id>". */
    public abstract String getUsage();

    /** One-line description shown in help listings. */
    public abstract String getDescription();

    /** Subclass implements actual command logic here. */
    protected abstract boolean execute(CommandSender sender, String label, String[] args);

    // -------------------------------------------------------------------------
    // Permission
    // -------------------------------------------------------------------------

    /**
     * Return the permission node required to run this command.
     * Return null or an empty string to allow unrestricted access.
     * Default: no permission required.
     */
    protected String getRequiredPermission() {
        return null;
    }

    private boolean checkPermission(CommandSender sender) {
        String permission = getRequiredPermission();
        // Null and empty both mean unrestricted. SubcommandGroup repeats this same test for help
        // and tab filtering, so keep the two in step.
        return permission == null
                || permission.isEmpty()
                || sender.hasPermission(permission);
    }

    /** Fires when the sender lacks the required permission. Override to customize. */
    protected void onNoPermission(CommandSender sender) {
        sender.sendMessage(Component.text("You do not have permission to use this command.", NamedTextColor.RED));
    }

    // -------------------------------------------------------------------------
    // Error and sender guards
    // -------------------------------------------------------------------------

    /** Fires when a Player-only command is used by a non-player sender. */
    protected void onNonPlayerSender(CommandSender sender) {
        sender.sendMessage(Component.text("Only players can use this command.", NamedTextColor.RED));
    }

    /**
     * Fires when execute() throws an unhandled exception.
     * Default: vague message to sender, stack trace to the plugin log at SEVERE.
     * Override to customize.
     */
    protected void onError(CommandSender sender, Exception e) {
        sender.sendMessage(Component.text("An internal error occurred. Please contact an admin.", NamedTextColor.RED));
        log().log(Level.SEVERE,
                "Unhandled exception in command '" + getName() + "'", e);
    }

    // -------------------------------------------------------------------------
    // Shared helpers available to all subclasses
    // -------------------------------------------------------------------------

    protected AbstractSelberixPlugin plugin() {
        // Returns null before onEnable and after onDisable.
        return AbstractSelberixPlugin.getInstance();
    }

    protected Logger log() {
        AbstractSelberixPlugin inst = AbstractSelberixPlugin.getInstance();
        // Falls back to a class-named logger when no plugin instance is set, so onError can still
        // log.
        return inst != null ? inst.getLogger() : Logger.getLogger(getClass().getName());
    }

    /** Returns true if sender is a Player. Fires onNonPlayerSender() if not. */
    protected boolean requirePlayer(CommandSender sender) {
        if (!(sender instanceof Player)) {
            onNonPlayerSender(sender);
            return false;
        }
        return true;
    }

    /**
     * Returns true if args has at least min entries.
     * Sends a usage message to the sender if not.
     */
    protected boolean requireArgs(CommandSender sender, String[] args, int min, String usage) {
        // min is a lower bound only. For example, min 2 with args ["a"] fails and sends the usage
        // line, while extra arguments are never rejected.
        if (args.length < min) {
            sender.sendMessage(Component.text("Usage: " + usage, NamedTextColor.YELLOW));
            return false;
        }
        return true;
    }

    /**
     * Convenience overload — uses getUsage() as the usage string.
     */
    protected boolean requireArgs(CommandSender sender, String[] args, int min) {
        return requireArgs(sender, args, min, getUsage());
    }

    /**
     * Returns all online player names that start with {@code partial}, sorted
     * alphabetically. Case-insensitive. Used for Tab Completion.
     */
    protected List<String> suggestOnlinePlayers(String partial) {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            names.add(p.getName());
        }
        List<String> completions = new ArrayList<>();
        // The prefix match ignores case, and an empty partial matches every name.
        StringUtil.copyPartialMatches(partial, names, completions);
        // String natural order is case-sensitive, so names starting with uppercase letters sort
        // before lowercase ones.
        Collections.sort(completions);
        return completions;
    }

    /**
     * Returns all strings from {@code candidates} that start with {@code partial},
     * sorted alphabetically. Case-insensitive.
     */
    protected List<String> suggestMatching(String partial, List<String> candidates) {
        List<String> completions = new ArrayList<>();
        StringUtil.copyPartialMatches(partial, candidates, completions);
        // Same case-sensitive ordering as suggestOnlinePlayers.
        Collections.sort(completions);
        return completions;
    }

    /**
     * Resolved target: UUID + the original name string the caller supplied.
     */
    public record ResolvedPlayer(UUID uuid, String name) {}

    /**
     * Resolves a player name to a UUID.
     *
     * Resolution order:
     * <ol>
     *   <li>Online player — case-correct name used.</li>
     *   <li>Offline player with cached UUID — name used as typed.</li>
     *   <li>Offline player who has played before — name used as typed.</li>
     * </ol>
     *
     * Returns null and sends an error message to the sender if the player
     * cannot be found.
     */
    protected ResolvedPlayer resolvePlayerByName(CommandSender sender, String name) {
        // Try online first
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            // The name comes from the server, not from the caller's input.
            return new ResolvedPlayer(online.getUniqueId(), online.getName());
        }

        // Fall back to Bukkit's offline player cache
        OfflinePlayer cached = Bukkit.getOfflinePlayerIfCached(name);
        if (cached != null) {
            // The name is kept exactly as typed.
            return new ResolvedPlayer(cached.getUniqueId(), name);
        }

        // If we don't have a cached UUID, try using getOfflinePlayer to check if player exists
        // This may trigger a blocking lookup if not cached
        OfflinePlayer offline = Bukkit.getOfflinePlayer(name);
        // getOfflinePlayer never returns null, so whether the player exists is judged by play
        // history or online state.
        if (offline.hasPlayedBefore() || offline.isOnline()) {
            return new ResolvedPlayer(offline.getUniqueId(), name);
        }

        sender.sendMessage(Component.text("Player not found: " + name, NamedTextColor.RED));
        // Callers must check for null. The error has already been sent, so they only need to stop.
        return null;
    }
}
