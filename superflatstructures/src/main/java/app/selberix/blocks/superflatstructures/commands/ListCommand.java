/*
 * Prints the on/off state of each structure group and, for a group that is switched on, one line
 * per structure with its enabled flag and effective rarity, with all texts coming from the
 * config's message methods.
 */
package app.selberix.blocks.superflatstructures.commands;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.superflatstructures.StructureConfig;
import app.selberix.blocks.superflatstructures.StructureManager;

import org.bukkit.command.CommandSender;

public class ListCommand extends BaseCommand {

    private final StructureConfig config;
    private final StructureManager manager;

    public ListCommand(StructureConfig config, StructureManager manager) {
        this.config = config;
        this.manager = manager;
    }

    @Override
    public String getName() {
        return "list";
    }

    @Override
    public String getUsage() {
        return "/sfs list";
    }

    @Override
    public String getDescription() {
        return "List all structures and their status";
    }

    @Override
    protected String getRequiredPermission() {
        return "superflatstructures.list";
    }

    @Override
    protected boolean execute(CommandSender sender, String label, String[] args) {
        sender.sendMessage(config.messageListHeader());

        // When a group is off, only its status line is sent, and its structures are not listed,
        // even those enabled on their own.
        String vanillaStatus = config.isVanillaEnabled() ? "ENABLED" : "DISABLED";
        sender.sendMessage(config.messageListVanilla(vanillaStatus));
        if (config.isVanillaEnabled()) {
            for (String name : manager.getVanillaStructureNames()) {
                boolean enabled = config.isVanillaStructureEnabled(name);
                // The rarity shown is the config value with the manager's table default as
                // fallback, the same pair collectVanillaStructures uses, so the number matches
                // what generation rolls against.
                int rarity = config.getVanillaStructureRarity(name, manager.getVanillaDefaultRarity(name));
                // A structure that is disabled still appears, with its rarity, once the group
                // switch is on.
                String enabledStr = enabled ? "enabled" : "disabled";
                sender.sendMessage(config.messageListEntry(name, enabledStr, rarity));
            }
        }

        String customStatus = config.isCustomEnabled() ? "ENABLED" : "DISABLED";
        sender.sendMessage(config.messageListCustom(customStatus));
        if (config.isCustomEnabled()) {
            // Names come from the custom table in its insertion order.
            for (String name : manager.getCustomStructureNames()) {
                boolean enabled = config.isCustomStructureEnabled(name);
                int rarity = config.getCustomStructureRarity(name, manager.getCustomDefaultRarity(name));
                String enabledStr = enabled ? "enabled" : "disabled";
                sender.sendMessage(config.messageListEntry(name, enabledStr, rarity));
            }
        }

        return true;
    }
}
