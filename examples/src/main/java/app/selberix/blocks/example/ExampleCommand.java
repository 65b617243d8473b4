package app.selberix.blocks.example;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.blueprints.commands.SubcommandGroup;

import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /example with one player-only subcommand per part of the library.
 */
public class ExampleCommand extends SubcommandGroup {

    @Override public String getName() { return "example"; }
    @Override public String getUsage() { return "/example <subcommand>"; }
    @Override public String getDescription() { return "Try the parts of blueprints"; }

    /** Adds the subcommand; the action gets the player and the arguments after its name. */
    public ExampleCommand add(String name, String usage, String description, BiConsumer<Player, String[]> action) {
        registerSubcommand(new BaseCommand() {
            @Override public String getName() { return name; }
            @Override public String getUsage() { return usage; }
            @Override public String getDescription() { return description; }

            @Override
            protected boolean execute(CommandSender sender, String label, String[] args) {
                if (requirePlayer(sender)) {
                    action.accept((Player) sender, args);
                }
                return true;
            }
        });
        return this;
    }
}
