// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/**
 * A player's open window: the top inventory, then the player's own. Raw slots: top 0..size-1, then the
 * player's slots 9..35 at size..size+26 and the hotbar 0..8 at size+27..size+35. In the player's own view
 * (crafting grid on top) raw 5..8 are the armour slots, which this stand-in does not have, so the player's
 * slots start at raw 9 as in the game.
 */
public class InventoryView {
    private final Player player;
    private final Inventory top;
    private final PlayerInventory bottom;

    public InventoryView(Player player, Inventory top, PlayerInventory bottom) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public PlayerInventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryType getType() {
        return top.getType();
    }

    public Component title() {
        return top.title();
    }

    private int topSlots() {
        return top.getType() == InventoryType.CRAFTING ? 9 : top.getSize();
    }

    public int countSlots() {
        return topSlots() + 36;
    }

    /** The inventory a raw slot belongs to; null outside the window (or on a missing armour slot). */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            return null;
        }
        return rawSlot < top.getSize() ? top : rawSlot < topSlots() ? null : bottom;
    }

    /** The index in getInventory(rawSlot). */
    public int convertSlot(int rawSlot) {
        if (rawSlot < topSlots()) {
            return rawSlot;
        }
        int i = rawSlot - topSlots();
        return i < 27 ? i + 9 : i - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inventory = getInventory(rawSlot);
        if (inventory != null) {
            inventory.setItem(convertSlot(rawSlot), item);
        }
    }

    public ItemStack getCursor() {
        return player.getItemOnCursor();
    }
}
