/*
 * Builds a named structure at the calling player's position through
 * StructureManager.forcePlaceStructure, reports an unknown name, success or failure through the
 * config's messages, and completes the structure argument from both name tables.
 */
package app.selberix.blocks.superflatstructures.commands;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.superflatstructures.StructureConfig;
import app.selberix.blocks.superflatstructures.StructureManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ForcePlaceCommand extends BaseCommand implements TabCompleter {

    private final StructureConfig config;
    private final StructureManager manager;

    public ForcePlaceCommand(StructureConfig config, StructureManager manager) {
        this.config = config;
        this.manager = manager;
    }

    @Override
    public String getName() {
        return "forceplace";
    }

    @Override
    public String getUsage() {
        return "/sfs forceplace <structure>";
    }

    @Override
    public String getDescription() {
        return "Force place a structure at your location";
    }

    @Override
    protected String getRequiredPermission() {
        return "superflatstructures.admin";
    }

    @Override
    protected boolean execute(CommandSender sender, String label, String[] args) {
        // Only args[0] is read after these guards, so any further arguments are ignored.
        if (!requirePlayer(sender)) return true;
        if (!requireArgs(sender, args, 1)) return true;

        Player player = (Player) sender;
        // Lowercased because the manager's table keys are lowercase and matched exactly, so
        // VILLAGE finds village.
        String structureName = args[0].toLowerCase();

        // Checked here so an unknown name gets its own message; forcePlaceStructure would also
        // return false for it, which would only show the generic failure text.
        if (!manager.isValidStructure(structureName)) {
            sender.sendMessage(config.messageUnknownStructure(structureName));
            return true;
        }

        // The player's exact location is used as the base, not the chunk-derived position and
        // config base Y used for natural generation.
        boolean success = manager.forcePlaceStructure(structureName, player.getLocation());

        if (success) {
            sender.sendMessage(config.messageForcePlaceSuccess(structureName));
        } else {
            sender.sendMessage(config.messageForcePlaceFail(structureName));
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggests only for the first argument, vanilla names first, filtered by suggestMatching
        // against what has been typed.
        if (args.length == 1) {
            List<String> structures = new ArrayList<>();
            structures.addAll(manager.getVanillaStructureNames());
            structures.addAll(manager.getCustomStructureNames());
            return suggestMatching(args[0], structures);
        }
        return List.of();
    }
}
