/*
 * Reloads the configuration, empties the manager's processed-chunk set, and sends the reload
 * message.
 */
package app.selberix.blocks.superflatstructures.commands;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.superflatstructures.StructureConfig;
import app.selberix.blocks.superflatstructures.StructureManager;

import org.bukkit.command.CommandSender;

public class ReloadCommand extends BaseCommand {

    private final StructureConfig config;
    private final StructureManager manager;

    public ReloadCommand(StructureConfig config, StructureManager manager) {
        this.config = config;
        this.manager = manager;
    }

    @Override
    public String getName() {
        return "reload";
    }

    @Override
    public String getUsage() {
        return "/sfs reload";
    }

    @Override
    public String getDescription() {
        return "Reload configuration";
    }

    @Override
    protected String getRequiredPermission() {
        return "superflatstructures.reload";
    }

    @Override
    protected boolean execute(CommandSender sender, String label, String[] args) {
        config.reload();
        // Clearing the set lets chunks already recorded be processed again under the reloaded
        // settings if processChunk is called for them; nothing is regenerated here.
        manager.clearCache();
        sender.sendMessage(config.messageReload());
        return true;
    }
}
