// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.block;

import net.kyori.adventure.text.Component;

import org.bukkit.block.data.BlockData;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** A chest snapshot: its inventory is a copy that update() writes back to the chest in the world. */
public class Chest extends BlockState implements InventoryHolder {
    private final Inventory inventory = Inventory.create(this, InventoryType.CHEST, Component.text("Chest"));

    public Chest(Block block, BlockData data, ItemStack[] contents) {
        super(block, data);
        inventory.setContents(contents);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public boolean update(boolean force) {
        if (!super.update(force)) {
            return false;
        }
        Inventory live = getWorld().chestInventoryAt(getX(), getY(), getZ());
        if (live != null) {
            live.setContents(inventory.getContents());
        }
        return true;
    }
}
