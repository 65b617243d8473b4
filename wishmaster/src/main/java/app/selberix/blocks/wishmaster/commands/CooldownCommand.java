/*
 * Handles /wishmaster cooldown, telling a player whether they can wish now. It reads the remaining
 * cooldown and the extra-wish count from the shared WishExecutor and picks one of three messages
 * built by WishConfig.
 */
package app.selberix.blocks.wishmaster.commands;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.wishmaster.WishConfig;
import app.selberix.blocks.wishmaster.WishExecutor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CooldownCommand extends BaseCommand {

    private final WishConfig config;
    private final WishExecutor executor;

    public CooldownCommand(WishConfig config, WishExecutor executor) {
        this.config = config;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "cooldown";
    }

    @Override
    public String getUsage() {
        return "/wishmaster cooldown";
    }

    @Override
    public String getDescription() {
        return "Check your wish cooldown";
    }

    @Override
    protected String getRequiredPermission() {
        return "wishmaster.cooldown";
    }

    @Override
    protected boolean execute(CommandSender sender, String label, String[] args) {
        // Stops here unless requirePlayer accepts the sender, which the Player cast below relies
        // on; true is returned either way so the command counts as handled.
        if (!requirePlayer(sender)) return true;

        Player player = (Player) sender;
        long remaining = executor.getRemainingCooldown(player);
        int extraWishes = executor.getExtraWishes(player);

        // Extra wishes win over the timer: a player with 2 extra wishes and 300 remaining sees the
        // ready message plus the extra-wish count, never the countdown.
        if (extraWishes > 0) {
            player.sendMessage(config.cooldownReady());
            player.sendMessage(config.prefix().append(
                    Component.text("You have " + extraWishes + " extra wish(es) available!")
                            .color(NamedTextColor.GOLD)));
        } else if (remaining > 0) {
            player.sendMessage(config.cooldownStatus(executor.formatTime(remaining)));
        } else {
            // Reached when there are no extra wishes and remaining is zero or negative.
            player.sendMessage(config.cooldownReady());
        }

        return true;
    }
}
