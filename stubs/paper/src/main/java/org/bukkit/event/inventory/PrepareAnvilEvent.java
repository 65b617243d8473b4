// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;

/** Fired when the anvil's inputs or rename text change; the result ends up in slot 2. */
public class PrepareAnvilEvent extends InventoryEvent {
    private ItemStack result;

    public PrepareAnvilEvent(AnvilView view, ItemStack result) {
        super(view);
        this.result = result;
    }

    @Override
    public AnvilView getView() {
        return (AnvilView) view;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
