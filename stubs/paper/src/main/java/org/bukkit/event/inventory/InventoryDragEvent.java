// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** Fired before the drag is applied; newItems maps each raw slot to the stack it will hold. */
public class InventoryDragEvent extends InventoryInteractEvent {
    private final ItemStack oldCursor;
    private final ItemStack newCursor;
    private final Map<Integer, ItemStack> newItems;

    public InventoryDragEvent(InventoryView view, ItemStack oldCursor, ItemStack newCursor, Map<Integer, ItemStack> newItems) {
        super(view);
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.newItems = Collections.unmodifiableMap(new LinkedHashMap<>(newItems));
    }

    public Set<Integer> getRawSlots() {
        return newItems.keySet();
    }

    /** The stack being dragged, as it was on the cursor before the drag. */
    public ItemStack getOldCursor() {
        return oldCursor;
    }

    /** The cursor after the drag (null when all of it was placed). */
    public ItemStack getCursor() {
        return newCursor;
    }
}
