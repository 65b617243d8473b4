/*
 * Wires the plugin together at startup: setup loads the wish configuration, attaches the Vault
 * economy hook when it is available, builds one WishExecutor from both, and registers /iwishfor
 * plus a /wishmaster group holding three subcommands. Every command gets the same config and
 * executor instances, so the cooldowns and extra-wish counts they read and change all go through
 * that one executor. The config is loaded before the executor and commands are built from it.
 */
package app.selberix.blocks.wishmaster;

import app.selberix.blocks.blueprints.AbstractSelberixPlugin;
import app.selberix.blocks.wishmaster.commands.CooldownCommand;
import app.selberix.blocks.wishmaster.commands.GiveCommand;
import app.selberix.blocks.wishmaster.commands.IWishForCommand;
import app.selberix.blocks.wishmaster.commands.ResetCommand;
import app.selberix.blocks.wishmaster.commands.WishmasterCommandGroup;

public class Wishmaster extends AbstractSelberixPlugin {

    private WishConfig config;
    private WishExecutor executor;
    private VaultHook vaultHook;

    @Override
    protected void setup() {
        // Load configuration and messages
        config = new WishConfig(this);
        config.load();

        // Initialize Vault for money wishes
        VaultHook vh = new VaultHook(this);
        if (vh.isAvailable()) {
            // The hook is kept only when Vault reports available; otherwise vaultHook stays null
            // and that null is what WishExecutor receives.
            this.vaultHook = vh;
            log().info("Vault economy integration enabled.");
        } else {
            log().info("Vault not found. Money wishes will give gold ingots instead.");
        }

        // Initialize executor
        executor = new WishExecutor(this, config, vaultHook);

        // Register /iwishfor command
        registerCommand("iwishfor", new IWishForCommand(config, executor));

        // Register /wishmaster commands
        WishmasterCommandGroup wmGroup = new WishmasterCommandGroup(config, executor);
        wmGroup.registerSubcommand(new CooldownCommand(config, executor));
        wmGroup.registerSubcommand(new ResetCommand(config, executor));
        wmGroup.registerSubcommand(new GiveCommand(config, executor));
        registerCommand("wishmaster", wmGroup);
    }

    @Override
    protected void teardown() {
    }

    public WishConfig getWishConfig() {
        return config;
    }

    public WishExecutor getExecutor() {
        return executor;
    }
}
