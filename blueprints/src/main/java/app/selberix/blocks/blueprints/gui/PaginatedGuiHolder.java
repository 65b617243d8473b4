package app.selberix.blocks.blueprints.gui;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * InventoryHolder of one BasePaginatedGui session. It owns the session's inventory and remembers
 * which page that inventory shows.
 */
public class PaginatedGuiHolder implements InventoryHolder {
    private final Inventory inventory;
    private int page;

    PaginatedGuiHolder(int size, Component title) {
        // Created with this holder, as BaseCustomGui.InputGuiHolder does, so getHolder finds it.
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
