/*
 * Handles /wishmaster reset <player>, an admin command that clears an online player's wish
 * cooldown through the shared WishExecutor. execute needs one argument, looks the name up among
 * online players, and tells the sender either that the player was not found or that the reset was
 * done. Tab completion offers online player names for the first argument only.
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

public class ResetCommand extends BaseCommand implements TabCompleter {

    private final WishConfig config;
    private final WishExecutor executor;

    public ResetCommand(WishConfig config, WishExecutor executor) {
        this.config = config;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "reset";
    }

    @Override
    public String getUsage() {
        return "/wishmaster reset <player>";
    }

    @Override
    public String getDescription() {
        return "Reset a player's wish cooldown";
    }

    @Override
    protected String getRequiredPermission() {
        return "wishmaster.admin";
    }

    @Override
    protected boolean execute(CommandSender sender, String label, String[] args) {
        // Only args[0] is read as the target name.
        if (!requireArgs(sender, args, 1)) return true;

        String targetName = args[0];
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            sender.sendMessage(config.prefix().append(
                    Component.text("Player not found or not online: " + targetName)
                            .color(NamedTextColor.RED)));
            return true;
        }

        // Unlike give, the target player gets no message; only the sender is told, through
        // cooldownReset.
        executor.resetCooldown(target);
        sender.sendMessage(config.cooldownReset(target.getName()));

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return suggestOnlinePlayers(args[0]);
        }
        // An empty list, not null, is returned for every later argument.
        return List.of();
    }
}
