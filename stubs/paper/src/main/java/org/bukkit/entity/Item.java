// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Item extends Entity {
    private ItemStack itemStack;
    /**
     * Only stored: unlike in the game, the item never moves or despawns.
     */
    private Vector velocity;

    public Item(Location location, ItemStack itemStack, Vector velocity) {
        super(EntityType.ITEM, null, location);
        this.itemStack = itemStack.clone();
        this.velocity = velocity;
    }

    public ItemStack getItemStack() {
        return itemStack.clone();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }
}
