// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.inventory.view;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/** An open anvil: slots 0 and 1 are the inputs, 2 the result; the rename text is what the player typed. */
public class AnvilView extends InventoryView {
    private String renameText;

    public AnvilView(Player player, Inventory anvil, PlayerInventory bottom) {
        super(player, anvil, bottom);
    }

    public String getRenameText() {
        return renameText;
    }

    /** Server side: the text in the name field. */
    public void setRenameText(String renameText) {
        this.renameText = renameText;
    }
}
