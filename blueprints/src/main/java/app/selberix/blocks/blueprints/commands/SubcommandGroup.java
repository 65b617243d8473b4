package app.selberix.blocks.blueprints.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

/**
 * A {@link BaseCommand} that routes its arguments to registered subcommands.
 *
 * Register all subcommands in the constructor, then register this group on
 * the plugin command:
 *
 * <pre>
 * public class ArenaCommand extends SubcommandGroup {
 *     public ArenaCommand() {
 *         registerSubcommand(new ArenaJoinSubcommand());
 *         registerSubcommand(new ArenaLeaveSubcommand());
 *         registerSubcommand(new ArenaStartSubcommand());
 *         registerSubcommand(new ArenaStopSubcommand());
 *     }
 *
 *     public String getName() { return "arena"; }
 *     public String getDescription() { return "Arena management commands."; }
 *     protected boolean handleNoArgs(CommandSender sender, String label) { ... }
 * }
 * </pre>
 *
 * Routing example: {@code /arena join chall_stickfight alice}
 *   → ArenaJoinSubcommand.dispatch("arena join", ["chall_stickfight","alice"])
 */
public abstract class SubcommandGroup extends BaseCommand implements TabCompleter {

    /**
     * primaryMap keeps registration order and holds primary names only, so help and first-word
     * suggestions never show aliases. aliasMap holds primaries plus aliases and is used for
     * routing.
     */
    private final Map<String, BaseCommand> primaryMap = new LinkedHashMap<>();
    private final Map<String, BaseCommand> aliasMap   = new HashMap<>();

    /**
     * Register a subcommand under its primary name (from {@code cmd.getName()})
     * and optionally under one or more short aliases.
     *
     * @param command the subcommand to register
     * @param aliases additional short names that route to the same subcommand
     */
    protected void registerSubcommand(BaseCommand command, String... aliases) {
        // Keys are lowercased with Locale.ROOT and so is every lookup, making matching
        // case-insensitive regardless of server locale.
        String primary = command.getName().toLowerCase(Locale.ROOT);
        // A repeated name replaces the earlier entry without warning. An alias equal to another
        // command's primary name overrides it in aliasMap only, so routing follows the alias while
        // help still lists the other command.
        primaryMap.put(primary, command);
        aliasMap.put(primary, command);
        for (String alias : aliases) {
            aliasMap.put(alias.toLowerCase(Locale.ROOT), command);
        }
    }

    // -------------------------------------------------------------------------
    // execute()
    // -------------------------------------------------------------------------

    @Override
    protected final boolean execute(CommandSender sender, String label, String[] args) {
        if (args.length == 0) {
            return handleNoArgs(sender, label);
        }
        // The lowercased token is used both for lookup and in the composed label.
        String subToken = args[0].toLowerCase(Locale.ROOT);
        BaseCommand sub = aliasMap.get(subToken);
        if (sub == null) {
            return handleUnknownSubcommand(sender, label, args[0]);
        }
        // Strip the matched token and build the sub's label from the matched token
        // so subcommands see the full command path.
        String[] remaining = new String[args.length - 1];
        System.arraycopy(args, 1, remaining, 0, remaining.length);
        String composedLabel = label + " " + subToken;
        // dispatch() applies the subcommand's own permission check and exception handling after
        // the group's.
        return sub.dispatch(sender, composedLabel, remaining);
    }

    // -------------------------------------------------------------------------
    // TabCompleter
    // -------------------------------------------------------------------------

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Only a single token means the first word is being completed. An empty token lists every
        // permitted name.
        if (args.length == 1) {
            // Suggest registered subcommand names the sender has permission for
            List<String> available = new ArrayList<>();
            for (Map.Entry<String, BaseCommand> entry : primaryMap.entrySet()) {
                String perm = entry.getValue().getRequiredPermission();
                if (perm == null || perm.isEmpty() || sender.hasPermission(perm)) {
                    available.add(entry.getKey());
                }
            }
            StringUtil.copyPartialMatches(args[0], available, completions);
            Collections.sort(completions);
        } else if (args.length > 1) {
            // Delegate deeper completion to the matched subcommand if it also
            // implements TabCompleter
            BaseCommand sub = aliasMap.get(args[0].toLowerCase(Locale.ROOT));
            // Unknown tokens and subcommands without TabCompleter fall through to an empty list.
            // Aliases do route deeper completion.
            if (sub instanceof TabCompleter tc) {
                String perm = sub.getRequiredPermission();
                if (perm == null || perm.isEmpty() || sender.hasPermission(perm)) {
                    String[] subArgs = new String[args.length - 1];
                    System.arraycopy(args, 1, subArgs, 0, subArgs.length);
                    // The subcommand sees the original alias and the args with the first token
                    // removed.
                    return tc.onTabComplete(sender, command, alias, subArgs);
                }
            }
        }
        return completions;
    }

    // -------------------------------------------------------------------------
    // Overridable handlers
    // -------------------------------------------------------------------------

    /**
     * Fires when no subcommand is provided (e.g. just {@code /arena}).
     * Default: sends a list of accessible subcommands to the sender.
     * Override to send a custom help message.
     */
    protected boolean handleNoArgs(CommandSender sender, String label) {
        // For a nested group, label is the composed path, e.g. "arena join".
        sender.sendMessage(Component.text("Usage: /" + label + " <subcommand>", NamedTextColor.YELLOW));
        sender.sendMessage(Component.text("Available subcommands:", NamedTextColor.GRAY));
        for (Map.Entry<String, BaseCommand> entry : primaryMap.entrySet()) {
            String perm = entry.getValue().getRequiredPermission();
            if (perm == null || perm.isEmpty() || sender.hasPermission(perm)) {
                sender.sendMessage(Component.text(
                        "  " + entry.getValue().getUsage() + " — " + entry.getValue().getDescription(),
                        NamedTextColor.WHITE));
            }
        }
        return true;
    }

    /**
     * Fires when the first argument matches no registered subcommand.
     * Default: sends an error with a hint.
     * Override to log or customize.
     */
    protected boolean handleUnknownSubcommand(CommandSender sender, String label, String sub) {
        sender.sendMessage(Component.text("Unknown subcommand: ", NamedTextColor.RED)
                .append(Component.text(sub, NamedTextColor.WHITE)));
        sender.sendMessage(Component.text(
                "Run /" + label + " to see available subcommands.", NamedTextColor.YELLOW));
        return true;
    }
}
