/*
 * Names the /wishmaster parent command; plugin setup adds the cooldown, reset and give subcommands
 * to it before registering it.
 */
package app.selberix.blocks.wishmaster.commands;

import app.selberix.blocks.blueprints.commands.BaseCommand;
import app.selberix.blocks.blueprints.commands.SubcommandGroup;
import app.selberix.blocks.wishmaster.WishConfig;
import app.selberix.blocks.wishmaster.WishExecutor;

public class WishmasterCommandGroup extends SubcommandGroup {

    private final WishConfig config;
    private final WishExecutor executor;

    public WishmasterCommandGroup(WishConfig config, WishExecutor executor) {
        this.config = config;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "wishmaster";
    }

    @Override
    public String getUsage() {
        return "/wishmaster <cooldown|reset|give>";
    }

    @Override
    public String getDescription() {
        return "Wishmaster commands";
    }

    @Override
    public void registerSubcommand(BaseCommand command, String... aliases) {
        super.registerSubcommand(command, aliases);
    }
}
