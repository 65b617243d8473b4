// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/** The 36 main slots: hotbar 0..8, then 9..35. */
public class PlayerInventory extends Inventory {
    public PlayerInventory(Player owner) {
        super(owner, InventoryType.PLAYER, 36, Component.text("Inventory"));
    }

    @Override
    public Player getHolder() {
        return (Player) super.getHolder();
    }
}
