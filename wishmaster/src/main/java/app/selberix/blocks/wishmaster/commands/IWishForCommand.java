/*
 * Handles /iwishfor, the player command that makes a wish. After checking the sender is a player
 * who gave some text, it refuses while the executor reports cooldown time left, and otherwise
 * joins the arguments into one string for WishExecutor.processWish.
 */
package app.selberix.blocks.wishmaster.commands;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.wishmaster.WishConfig;
import app.selberix.blocks.wishmaster.WishExecutor;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IWishForCommand extends BaseCommand {

    private final WishConfig config;
    private final WishExecutor executor;

    public IWishForCommand(WishConfig config, WishExecutor executor) {
        this.config = config;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "iwishfor";
    }

    @Override
    public String getUsage() {
        return "/iwishfor <wish...>";
    }

    @Override
    public String getDescription() {
        return "Make a wish to the djinn";
    }

    @Override
    protected String getRequiredPermission() {
        return "wishmaster.wish";
    }

    @Override
    protected boolean execute(CommandSender sender, String label, String[] args) {
        if (!requirePlayer(sender)) return true;

        Player player = (Player) sender;

        if (args.length == 0) {
            player.sendMessage(config.usageIwishfor());
            return true;
        }

        // Checked before processWish, so a player still waiting gets the denial with the formatted
        // time and the wish is not processed.
        long remaining = executor.getRemainingCooldown(player);
        if (remaining > 0) {
            player.sendMessage(config.deniedCooldown(executor.formatTime(remaining)));
            return true;
        }

        // Arguments are rejoined with single spaces, e.g. [a, diamond, sword] becomes "a diamond
        // sword".
        String wishText = String.join(" ", args);
        executor.processWish(player, wishText);

        return true;
    }
}
