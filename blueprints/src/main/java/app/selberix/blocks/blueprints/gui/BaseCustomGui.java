package app.selberix.blocks.blueprints.gui;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NonNull;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Template for custom input/output GUIs where players move real items
 * into input slots and receive real items from output slots.
 *
 * <p>Subclasses define the layout (which slots are input, output, button)
 * and override hooks for validation and button handling.
 *
 * <pre>{@code
 * public class MyCraftingGui extends BaseCustomGui {
 *     protected int getRows() { return 6; }
 *     protected Set<Integer> getInputSlots() { return Set.of(10, 11, 12); }
 *     protected Set<Integer> getOutputSlots() { return Set.of(15); }
 *     protected Component getTitle() { return Component.text("Crafting Table"); }
 *     protected Plugin getPlugin() { return plugin; }
 *
 *     protected void onInputChanged(Player player, Inventory gui) {
 *         // Check recipe and place result in output slot
 *     }
 * }
 * }</pre>
 */
public abstract class BaseCustomGui {

    // ========== Abstract Configuration ==========

    /**
     * Title shown at the top of the GUI.
     */
    protected abstract Component getTitle();

    /**
     * Number of rows. Inventory size = rows * 9.
     */
    protected abstract int getRows();

    /**
     * Slot indices where players can place input items.
     */
    protected abstract Set<Integer> getInputSlots();

    /**
     * Slot indices where output items are displayed.
     * Players can take items but not place them.
     */
    protected Set<Integer> getOutputSlots() {
        // No output slots by default; every non-input slot then receives filler.
        return Set.of();
    }

    /**
     * Slot indices that trigger button behavior when clicked.
     * Not input or output slots.
     */
    protected Set<Integer> getButtonSlots() {
        return Set.of();
    }

    /**
     * The owning plugin instance.
     */
    protected abstract Plugin getPlugin();

    // ========== Hooks ==========

    /**
     * Called when the input slot contents change (item placed or removed).
     * Override to check recipe validity and update output/button display.
     */
    protected void onInputChanged(Player player, Inventory gui) {
        // Default: no-op
    }

    /**
     * Called when a button slot is clicked.
     * Override to handle craft/extract/confirm actions.
     */
    protected void onButtonClick(Player player, int slot, Inventory gui) {
        // Default: no-op
    }

    /**
     * Check if an item is valid for the input slot.
     * Override to restrict what players can place.
     */
    protected boolean isValidInput(@NonNull ItemStack item) {
        return true;
    }

    /**
     * Filler item for non-input, non-output slots.
     */
    protected ItemStack getFillerItem(int slot) {
        return GuiUtil.filler();
    }

    /**
     * Initial setup before the GUI is opened. Set up button items here.
     */
    protected void setupInventory(Player player, Inventory gui) {
        // Default: no-op
    }

    // ========== Tracking ==========
    private static final Set<InputGuiHolder> openGuis = ConcurrentHashMap.newKeySet();

    /**
     * Close all open input GUIs, returning items to players.
     */
    public static void closeAllOpenGuis() {
        // closeInventory fires the close handler, which returns items and removes the holder;
        // iterating the concurrent key set tolerates that removal.
        for (InputGuiHolder holder : openGuis) {
            Inventory inv = holder.getInventory();
            // Only the first viewer is closed; a GUI with no viewers is just dropped by the clear
            // below.
            if (!inv.getViewers().isEmpty() && inv.getViewers().getFirst() instanceof Player player) {
                player.closeInventory();
            }
        }
        openGuis.clear();
    }

    // ========== Open ==========

    /**
     * Open this GUI for the given player.
     */
    public void open(@NonNull Player player) {
        // Size is rows times 9, so 6 rows give slots 0 to 53.
        InputGuiHolder holder = new InputGuiHolder(getRows() * 9, getTitle());
        Inventory inv = holder.getInventory();

        // Fill non-input, non-output slots with filler
        for (int i = 0; i < inv.getSize(); i++) {
            if (!getInputSlots().contains(i) && !getOutputSlots().contains(i)) {
                inv.setItem(i, getFillerItem(i));
            }
        }

        // Runs after the filler loop, so button items placed here overwrite filler.
        setupInventory(player, inv);
        openGuis.add(holder);

        // One listener per opened GUI, bound to this holder and unregistered when that GUI closes.
        InputGuiListener listener = new InputGuiListener(holder);
        Bukkit.getPluginManager().registerEvents(listener, getPlugin());

        // A cancelled open returns no view, and then no close event ends this GUI.
        if (player.openInventory(inv) == null) {
            openGuis.remove(holder);
            HandlerList.unregisterAll(listener);
        }
    }

    // ========== Holder ==========

    /**
     * Custom InventoryHolder that identifies input GUIs.
     */
    public static class InputGuiHolder implements InventoryHolder {
        private final Inventory inventory;

        InputGuiHolder(int size, Component title) {
            // Passing this holder to createInventory lets the listeners recognise their own
            // inventory through getHolder.
            this.inventory = Bukkit.createInventory(this, size, title);
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    // ========== Listener ==========

    private class InputGuiListener implements Listener {
        private final InputGuiHolder holder;


        InputGuiListener(InputGuiHolder holder) {
            this.holder = holder;
        }

        @EventHandler
        void onClick(InventoryClickEvent event) {
            // InputGuiHolder does not override equals, so this matches only the holder this
            // listener was created for.
            if (!holder.equals(event.getInventory().getHolder(false))) return;
            if (!(event.getWhoClicked() instanceof Player player)) return;

            Inventory clickedInv = event.getClickedInventory();
            // A null clicked inventory means a click outside the window; it is cancelled. So is a
            // double-click, which would gather matching filler and output items onto the cursor.
            if (clickedInv == null || event.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
                event.setCancelled(true);
                return;
            }

            // Player's own inventory
            if (clickedInv.equals(player.getInventory())) {
                // Allow shift-click: try to move into empty input slot
                if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                    // The vanilla shift-click is cancelled and replaced: the whole stack goes into
                    // the first empty input slot in set order, and the source slot is cleared.
                    event.setCancelled(true);
                    ItemStack item = event.getCurrentItem();
                    if (item == null || item.getType().isAir()) return;
                    if (!isValidInput(item)) return;

                    for (int inputSlot : getInputSlots()) {
                        ItemStack existing = holder.getInventory().getItem(inputSlot);
                        if (existing == null || existing.getType().isAir()) {
                            holder.getInventory().setItem(inputSlot, item.clone());
                            clickedInv.setItem(event.getSlot(), null);
                            scheduleInputChanged(player);
                            return;
                        }
                    }
                }
                // Other clicks in the player's own inventory go ahead unchanged.
                return;
            }

            // Raw slots below the GUI size refer to the top inventory, so the layout sets use
            // top-inventory indices.
            int slot = event.getRawSlot();
            // A number key swaps in that hotbar item instead of placing the cursor.
            ItemStack placed = event.getHotbarButton() >= 0
                    ? player.getInventory().getItem(event.getHotbarButton()) : event.getCursor();

            // Input slot
            if (getInputSlots().contains(slot)) {
                // Validate what's being placed
                if (placed != null && !placed.getType().isAir()) {
                    if (!isValidInput(placed)) {
                        event.setCancelled(true);
                        return;
                    }
                }
                // Deferred to the next tick, because the click has not yet been applied to the
                // inventory while this event runs.
                scheduleInputChanged(player);
                return;
            }

            // Output slot
            if (getOutputSlots().contains(slot)) {
                // Allow take-only: player can pick up output items
                ItemStack output = holder.getInventory().getItem(slot);
                if (output != null && !output.getType().isAir()) {
                    InventoryAction action = event.getAction();
                    // Only pickup, shift-click and a hotbar swap with an empty hotbar slot are
                    // allowed on a filled output slot; placing items there is cancelled, and so is
                    // every click on an empty one.
                    if (action == InventoryAction.PICKUP_ALL
                            || action == InventoryAction.PICKUP_HALF
                            || action == InventoryAction.PICKUP_ONE
                            || action == InventoryAction.MOVE_TO_OTHER_INVENTORY
                            || (action == InventoryAction.HOTBAR_SWAP && (placed == null || placed.getType().isAir()))) {
                        return;
                    }
                }
                event.setCancelled(true);
                return;
            }

            // Button slots
            if (getButtonSlots().contains(slot)) {
                // Cancelled before the hook, so the button item stays in place whatever
                // onButtonClick does.
                event.setCancelled(true);
                onButtonClick(player, slot, holder.getInventory());
                return;
            }

            // Everything else (filler) is cancelled
            event.setCancelled(true);
        }

        @EventHandler
        void onDrag(InventoryDragEvent event) {
            if (!holder.equals(event.getInventory().getHolder(false))) return;

            // Only allow dragging valid input items into input slots
            if (!isValidInput(event.getOldCursor())) {
                event.setCancelled(true);
                return;
            }
            for (int rawSlot : event.getRawSlots()) {
                // A drag that touches any non-input raw slot, including slots in the player's own
                // inventory, is cancelled as a whole.
                if (!getInputSlots().contains(rawSlot)) {
                    event.setCancelled(true);
                    return;
                }
            }

            if (event.getWhoClicked() instanceof Player player) {
                scheduleInputChanged(player);
            }
        }

        @EventHandler
        void onClose(InventoryCloseEvent event) {
            if (!holder.equals(event.getInventory().getHolder(false))) return;
            if (!(event.getPlayer() instanceof Player player)) return;

            Inventory inv = event.getInventory();

            // Removed before items are handed back, so closeAllOpenGuis does not handle this
            // holder again.
            openGuis.remove(holder);

            // Return all input items
            for (int slot : getInputSlots()) {
                // Slots are emptied as items are given, so the same stack is never returned twice.
                ItemStack item = inv.getItem(slot);
                if (item != null && !item.getType().isAir()) {
                    inv.setItem(slot, null);
                    GuiUtil.giveOrDrop(player, item);
                }
            }

            // Return any remaining output items
            for (int slot : getOutputSlots()) {
                // Output items still in place are also given to the player on close.
                ItemStack item = inv.getItem(slot);
                if (item != null && !item.getType().isAir()) {
                    inv.setItem(slot, null);
                    GuiUtil.giveOrDrop(player, item);
                }
            }

            HandlerList.unregisterAll(this);
        }

        private void scheduleInputChanged(Player player) {
            Bukkit.getScheduler().runTask(getPlugin(), () -> {
                // The deferred task skips players who went offline before it ran.
                if (player.isOnline()) {
                    onInputChanged(player, holder.getInventory());
                }
            });
        }
    }
}
