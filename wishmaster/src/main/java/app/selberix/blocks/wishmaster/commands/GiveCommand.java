/*
 * Handles /wishmaster give <player> <count>, adding extra wishes to an online player through the
 * shared WishExecutor. execute checks in order the argument count, that the named player is
 * online, and that the count parses as a positive int; any failure sends a red message and stops.
 * On success both the sender and the target get a confirmation. Tab completion suggests online
 * players for the first argument and a fixed set of counts for the second.
 */
package app.selberix.blocks.wishmaster.commands;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.wishmaster.WishConfig;
import app.selberix.blocks.wishmaster.WishExecutor;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class GiveCommand extends BaseCommand implements TabCompleter {

    private final WishConfig config;
    private final WishExecutor executor;

    public GiveCommand(WishConfig config, WishExecutor executor) {
        this.config = config;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "give";
    }

    @Override
    public String getUsage() {
        return "/wishmaster give <player> <count>";
    }

    @Override
    public String getDescription() {
        return "Give extra wishes to a player";
    }

    @Override
    protected String getRequiredPermission() {
        return "wishmaster.admin";
    }

    @Override
    protected boolean execute(CommandSender sender, String label, String[] args) {
        if (!requireArgs(sender, args, 2)) return true;

        String targetName = args[0];
        // Bukkit.getPlayer only resolves online players, so an offline name ends at the not-found
        // message.
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            sender.sendMessage(config.prefix().append(
                    Component.text("Player not found or not online: " + targetName)
                            .color(NamedTextColor.RED)));
            return true;
        }

        int count;
        try {
            count = Integer.parseInt(args[1]);
            // Zero and negatives such as "0" or "-3" are rejected here; a value past int range
            // such as "3000000000" throws and lands in the catch below.
            if (count <= 0) {
                sender.sendMessage(config.prefix().append(
                        Component.text("Count must be a positive number.")
                                .color(NamedTextColor.RED)));
                return true;
            }
        } catch (NumberFormatException e) {
            sender.sendMessage(config.prefix().append(
                    Component.text("Invalid number: " + args[1])
                            .color(NamedTextColor.RED)));
            return true;
        }

        // The grant happens before either message, so confirmations go out only after
        // giveExtraWishes returns.
        executor.giveExtraWishes(target, count);

        sender.sendMessage(config.wishesGiven(target.getName(), count));
        target.sendMessage(config.prefix().append(
                Component.text("You have been granted " + count + " extra wish(es)!")
                        .color(NamedTextColor.GOLD)));

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return suggestOnlinePlayers(args[0]);
        }
        if (args.length == 2) {
            // These are only suggestions; execute accepts any positive int.
            return List.of("1", "3", "5", "10");
        }
        return List.of();
    }
}
