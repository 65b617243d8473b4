// Stand-in for the Vault plug-in (stubs/vault): registers an in-memory Economy with the services manager.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultStub extends JavaPlugin {

    @Override
    public void onEnable() {
        // Real Vault provides no economy of its own; this stub registers one whose balances live
        // only in memory and start at zero.
        getServer().getServicesManager().register(Economy.class, new MemoryEconomy(), this, ServicePriority.Normal);
    }

    private class MemoryEconomy implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            double old = balances.getOrDefault(player.getUniqueId(), 0.0);
            if (amount < 0) {
                return new EconomyResponse(0, old, ResponseType.FAILURE, "Cannot deposit negative funds");
            }
            double balance = old + amount;
            balances.put(player.getUniqueId(), balance);
            getLogger().info("Deposited " + amount + " " + currencyNamePlural() + " to " + player.getName()
                    + ", balance now " + balance);
            return new EconomyResponse(amount, balance, ResponseType.SUCCESS, null);
        }

        @Override
        public String currencyNamePlural() {
            return "coins";
        }
    }
}
