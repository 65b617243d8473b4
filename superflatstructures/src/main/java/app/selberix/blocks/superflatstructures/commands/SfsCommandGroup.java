/*
 * Groups the reload, list and forceplace subcommands under sfs and passes each the same config and
 * manager instances, so a reload through one is seen by the others.
 */
package app.selberix.blocks.superflatstructures.commands;

import app.selberix.blocks.blueprints.commands.SubcommandGroup;
import app.selberix.blocks.superflatstructures.StructureConfig;
import app.selberix.blocks.superflatstructures.StructureManager;

public class SfsCommandGroup extends SubcommandGroup {

    public SfsCommandGroup(StructureConfig config, StructureManager manager) {
        // Registration order is reload, list, forceplace, matching the usage text.
        registerSubcommand(new ReloadCommand(config, manager));
        registerSubcommand(new ListCommand(config, manager));
        registerSubcommand(new ForcePlaceCommand(config, manager));
    }

    @Override
    public String getName() {
        return "sfs";
    }

    @Override
    public String getUsage() {
        return "/sfs <reload|list|forceplace>";
    }

    @Override
    public String getDescription() {
        return "SuperflatStructures commands";
    }
}
