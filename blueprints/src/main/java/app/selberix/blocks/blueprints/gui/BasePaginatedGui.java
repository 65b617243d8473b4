package app.selberix.blocks.blueprints.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Self-contained paginated inventory GUI with a 6-row inventory:
 * slots 0–44 for content and slots 45–53 for navigation controls.
 *
 * <p>The default {@link #getTitle(int)} returns a static title regardless of
 * the current page. Subclasses may override it to vary the title per page.</p>
 *
 * @param <T> the domain model type displayed in each page slot
 */
public abstract class BasePaginatedGui<T> {

    /** Number of content slots per page (0–44). */
    public static final int PAGE_SIZE = 45;

    /**
     * Used only to register the per-session click/close listener in open().
     */
    private final Plugin plugin;
    private final Component title;

    /**
     * Shared by every session of this instance. Null means not loaded, and open() or renderPage()
     * then calls loadItems() synchronously. Closing a session's inventory, other than by turning
     * its page, sets it back to null.
     */
    private List<T> allItems;

    /**
     * @param plugin owner plugin — required for Bukkit event registration
     * @param title  static GUI title component
     */
    protected BasePaginatedGui(Plugin plugin, Component title) {
        this.plugin = plugin;
        this.title = title;
    }

    /**
     * Returns the GUI title window component for the given page.
     * <p>The default implementation returns the static {@code title}.</p>
     *
     * @param page current page index (0-based)
     * @return the title component for this page
     */
    protected Component getTitle(int page) {
        return title;
    }

    /**
     * Returns the complete list of items to display.
     * Called by {@link #open} when no items are currently loaded.
     *
     * @return full item list
     */
    protected abstract List<T> loadItems();

    /**
     * Loads the full item list and passes it to the callback.
     * The default implementation loads items synchronously.
     * Override to move heavy loading off the main thread.
     *
     * @param callback called with the loaded items
     */
    protected void loadItemsAsync(Consumer<List<T>> callback) {
        // Runs the callback at once on the calling thread. The online check and the empty-list
        // handling in openAsync() apply either way.
        callback.accept(loadItems());
    }

    /**
     * Creates the {@link ItemStack} representing {@code item}.
     *
     * @param item  the current item
     * @param index absolute index of the item in the full list
     * @return the stack to place in the item's slot
     */
    protected abstract ItemStack createItemForSlot(T item, int index);

    /**
     * Called when a player clicks a content slot holding an item.
     * The default implementation does nothing.
     *
     * @param player the clicking player
     * @param item   the clicked item
     * @param index  absolute index of the item in the full list
     */
    protected void onItemClick(Player player, T item, int index) {
    }

    /**
     * Called by {@link #openAsync(Player, int)} when the loaded item list is empty.
     * Override to send a message to the player instead of opening an empty GUI.
     *
     * @param player the player who triggered the GUI
     */
    protected void onEmptyList(Player player) {
    }

    /**
     * Opens the GUI for {@code player} at page 0.
     *
     * @param player the player
     */
    public void open(Player player) {
        open(player, 0);
    }

    /**
     * Loads items via {@link #loadItemsAsync} then opens the GUI for {@code player} at page 0.
     *
     * @param player the player
     */
    public void openAsync(Player player) {
        openAsync(player, 0);
    }

    /**
     * Loads items via {@link #loadItemsAsync} then opens the GUI for {@code player} at {@code page}.
     * If the player has logged out before loading completes, nothing is opened.
     * If the item list is empty, {@link #onEmptyList(Player)} is called instead.
     *
     * @param player the player
     * @param page   starting page (0-based)
     */
    public void openAsync(Player player, int page) {
        loadItemsAsync(items -> {
            // The player may have left while loading. The result is then dropped without touching
            // allItems.
            if (!player.isOnline()) return;
            // A null result is treated as an empty list, so this callback never leaves allItems
            // null.
            allItems = items != null ? items : new ArrayList<>();
            if (allItems.isEmpty()) {
                onEmptyList(player);
                return;
            }
            // allItems is set at this point, so open() renders it without calling loadItems()
            // again.
            open(player, page);
        });
    }

    /**
     * Opens the GUI for {@code player} at the given {@code page} (0-based).
     *
     * @param player the player
     * @param page   starting page
     */
    public void open(Player player, int page) {
        // Reuses a list already set by openAsync() instead of loading it twice.
        if (allItems == null) {
            allItems = loadItems();
        }

        // 54 slots are 6 rows of 9. A new holder per open lets each listener match only its own
        // inventory. getTitle(page) is read once here, so a per-page title changes only when a
        // page is opened through this method.
        PaginatedGuiHolder holder = new PaginatedGuiHolder(54, getTitle(page));
        // The click listener reads the page back from the holder to map slots to list indices.
        holder.setPage(page);
        renderPage(holder, page);

        // One listener per opened inventory. It unregisters itself when that inventory closes, or
        // here when the open is cancelled and no close event will come.
        GuiListener listener = new GuiListener(holder);
        Bukkit.getPluginManager().registerEvents(listener, plugin);
        if (player.openInventory(holder.getInventory()) == null) {
            HandlerList.unregisterAll(listener);
        }
    }

    // ========================================
    // INTERNALS
    // ========================================

    private void renderPage(PaginatedGuiHolder holder, int page) {
        Inventory inv = holder.getInventory();
        inv.clear();

        if (allItems == null) {
            allItems = loadItems();
        }

        // With 100 items, page 2 gives start 90 and end 100, filling slots 0–9. A page past the
        // end gives end <= start, so no content is drawn.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, allItems.size());

        // Content slots
        for (int i = start; i < end; i++) {
            // The slot is relative to the page, but the index passed on is absolute in allItems.
            inv.setItem(i - start, createItemForSlot(allItems.get(i), i));
        }

        // The Next arrow is drawn only on pages below this last page index.
        int maxPage = maxPage();

        // Previous — slot 45
        if (page > 0) {
            inv.setItem(45, createNavItem(Material.ARROW,
                    Component.text("Previous Page", NamedTextColor.RED).decoration(TextDecoration.ITALIC, false)));
        }

        // Close — slot 49
        inv.setItem(49, createNavItem(Material.BARRIER,
                Component.text("Close", NamedTextColor.RED).decoration(TextDecoration.ITALIC, false)));

        // Next — slot 53
        if (page < maxPage) {
            inv.setItem(53, createNavItem(Material.ARROW,
                    Component.text("Next Page", NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false)));
        }
    }

    /** Returns the total number of items loaded. Returns 0 if not yet loaded. */
    public int getItemCount() {
        return allItems != null ? allItems.size() : 0;
    }

    /**
     * Last valid page index: 0 or 45 items give 0, 46 or 90 give 1, and 91 gives 2. Integer
     * division truncates -1/45 to 0, and the max keeps the result at least 0.
     */
    private int maxPage() {
        return Math.max(0, (getItemCount() - 1) / PAGE_SIZE);
    }

    private ItemStack createNavItem(Material material, Component name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(name);
        item.setItemMeta(meta);
        return item;
    }

    // ========================================
    // INNER LISTENER CLASS
    // ========================================

    /**
     * Bound to a single inventory session. Registered when {@link #open} is called,
     * unregistered on close or when it turns the page.
     */
    private class GuiListener implements Listener {

        private final PaginatedGuiHolder holder;

        GuiListener(PaginatedGuiHolder holder) {
            this.holder = holder;
        }

        @EventHandler
        void onClick(InventoryClickEvent event) {
            Inventory clicked = event.getClickedInventory();
            // Ignores clicks outside this session's top inventory, including the player's own
            // inventory. getHolder(false) asks for the holder without a block-state snapshot.
            if (clicked == null || !holder.equals(clicked.getHolder(false))) return;

            // Every click inside the GUI is cancelled, so items cannot be taken or placed.
            event.setCancelled(true);
            if (!(event.getWhoClicked() instanceof Player player)) return;

            // Because the click is known to be in the top inventory, the raw slot is one of the
            // GUI's own slots, 0–53.
            int slot = event.getRawSlot();
            int page = holder.getPage();
            int maxPage = maxPage();

            // Arrow slots act only when their arrow is drawn. Otherwise 45 and 53 fall through,
            // and since they are not below PAGE_SIZE nothing happens.
            // Turning the page unregisters this session first, so closing its inventory for the
            // next page does not run onClose and the item list stays loaded.
            if (slot == 45 && page > 0) {
                HandlerList.unregisterAll(this);
                open(player, page - 1);
            } else if (slot == 53 && page < maxPage) {
                HandlerList.unregisterAll(this);
                open(player, page + 1);
            } else if (slot == 49) {
                player.closeInventory();
            } else if (slot >= 0 && slot < PAGE_SIZE) {
                // Page 1, slot 3 gives index 48. The size check covers the empty tail of the last
                // page.
                int globalIndex = page * PAGE_SIZE + slot;
                if (allItems != null && globalIndex < allItems.size()) {
                    onItemClick(player, allItems.get(globalIndex), globalIndex);
                }
            }
        }

        @EventHandler
        void onClose(InventoryCloseEvent event) {
            // Only closing this session's own inventory ends the session.
            if (!holder.equals(event.getInventory().getHolder(false))) return;
            // Forces the next open() to reload items through loadItems().
            allItems = null;
            HandlerList.unregisterAll(this);
        }
    }
}
