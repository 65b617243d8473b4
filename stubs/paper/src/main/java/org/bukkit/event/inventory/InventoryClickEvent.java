// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** Fired before the click is applied; the items move only if no handler cancels it. */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final int slot;
    private final Inventory clickedInventory;
    private final InventoryAction action;
    private final int hotbarButton;

    public InventoryClickEvent(InventoryView view, int rawSlot, int slot, Inventory clickedInventory, InventoryAction action,
                               int hotbarButton) {
        super(view);
        this.rawSlot = rawSlot;
        this.slot = slot;
        this.clickedInventory = clickedInventory;
        this.action = action;
        this.hotbarButton = hotbarButton;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The index in the clicked inventory. */
    public int getSlot() {
        return slot;
    }

    /** Null for a click outside the window. */
    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public InventoryAction getAction() {
        return action;
    }

    /** The hotbar slot (0..8) of a number-key click, else -1. */
    public int getHotbarButton() {
        return hotbarButton;
    }

    public ItemStack getCurrentItem() {
        return clickedInventory == null ? null : clickedInventory.getItem(slot);
    }

    public ItemStack getCursor() {
        return view.getCursor();
    }
}
