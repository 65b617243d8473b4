/*
 * Gets a Vault Economy provider from the server's services manager and uses it to deposit money
 * and to read the plural currency name. When isAvailable() is false, the methods return false or
 * "currency" instead.
 */
package app.selberix.blocks.wishmaster;

import app.selberix.blocks.blueprints.hooks.SoftDependHook;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHook extends SoftDependHook<Economy> {

    public VaultHook(Plugin plugin) {
        super(plugin, "Vault");
    }

    @Override
    protected Economy obtainApi() {
        RegisteredServiceProvider<Economy> rsp = plugin()
                .getServer()
                .getServicesManager()
                .getRegistration(Economy.class);
        // With no registered economy provider there is no registration, so null is returned.
        return rsp != null ? rsp.getProvider() : null;
    }

    public boolean giveMoney(OfflinePlayer player, double amount) {
        if (!isAvailable()) {
            return false;
        }
        // The result comes from the transaction response, so a refused deposit also gives false.
        return api().depositPlayer(player, amount).transactionSuccess();
    }

    public String getCurrencyName() {
        if (!isAvailable()) {
            return "currency";
        }
        String name = api().currencyNamePlural();
        // An empty plural name gets the same fallback as a null one.
        return (name != null && !name.isEmpty()) ? name : "currency";
    }
}
