package app.selberix.blocks.blueprints.gui;

import java.util.function.Consumer;

import lombok.NonNull;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.view.AnvilView;
import org.bukkit.plugin.Plugin;

/**
 * Reusable static utility for opening a vanilla Anvil inventory as a text input prompt.
 *
 * <p>Players see an anvil with a rename field. The prompt text is displayed in slot 0
 * (the input slot). The result slot (slot 2) mirrors the input item. When the player
 * clicks the result slot, the anvil closes and the callback receives the entered text.
 *
 * <pre>{@code
 * AnvilInputGui.open(plugin, player, "Town name:", name -> {
 *     // called with the entered name
 * });
 * }</pre>
 */
public final class AnvilInputGui {
    private AnvilInputGui() {}

    /**
     * Opens an anvil input prompt for the given player.
     *
     * @param plugin the owning plugin
     * @param player the player to show the anvil to
     * @param prompt text displayed as the default item name in the input slot
     * @param onSubmit callback receiving the non-blank input string
     */
    public static void open(@NonNull Plugin plugin, @NonNull Player player,
                            @NonNull String prompt, @NonNull Consumer<String> onSubmit) {
        Inventory anvil = Bukkit.createInventory(player, InventoryType.ANVIL, Component.text(""));

        // Place a paper item as the input item with the prompt as its display name
        ItemStack promptItem = new ItemStack(Material.PAPER);
        ItemMeta meta = promptItem.getItemMeta();
        // Item display names render italic by default, so italics are turned off explicitly for
        // the prompt.
        meta.displayName(Component.text(prompt).decoration(TextDecoration.ITALIC, false));
        promptItem.setItemMeta(meta);
        anvil.setItem(0, promptItem);

        // One listener per open call; it stays registered until this player closes an anvil view,
        // or is dropped here when the open is cancelled.
        AnvilListener listener = new AnvilListener(plugin, player, onSubmit);
        Bukkit.getPluginManager().registerEvents(listener, plugin);

        if (player.openInventory(anvil) == null) {
            HandlerList.unregisterAll(listener);
        }
    }

    /**
     * Opens an anvil input prompt and runs the submit callback through
     * {@code GuiUtil.navigateTo}, for GUI navigation from a click handler.
     */
    public static void openThenNavigate(@NonNull Plugin plugin, @NonNull Player player,
                                        @NonNull String prompt, @NonNull Consumer<String> onSubmit) {
        open(plugin, player, prompt, input -> GuiUtil.navigateTo(plugin, player, () -> onSubmit.accept(input)));
    }

    // ========== Listener ==========

    private static class AnvilListener implements Listener {
        private final Plugin plugin;
        private final Player player;
        private final Consumer<String> onSubmit;
        /**
         * Starts empty, so clicking the result before typing anything does nothing.
         */
        private String currentText = "";


        AnvilListener(Plugin plugin, Player player, Consumer<String> onSubmit) {
            this.plugin = plugin;
            this.player = player;
            this.onSubmit = onSubmit;
        }

        @EventHandler
        void onPrepare(PrepareAnvilEvent event) {
            if (!(event.getView().getPlayer() instanceof Player viewer)) return;
            if (!viewer.equals(player)) return;

            // Capture the rename text as the player types
            if (event.getView() instanceof AnvilView anvilView) {
                String rename = anvilView.getRenameText();
                // Blank renames are ignored, so clearing the field keeps the last non-blank text
                // as the value to submit.
                if (rename != null && !rename.isBlank()) {
                    currentText = rename;
                }
            }

            // Mirror the input item to the result so the green-arrow slot shows current text
            ItemStack result = event.getResult();
            // Only fills the result when vanilla produced none, so the result slot always has an
            // item to click.
            if (result == null || result.getType().isAir()) {
                ItemStack input = event.getInventory().getItem(0);
                if (input != null) {
                    event.setResult(input.clone());
                }
            }
        }

        @EventHandler
        void onClick(InventoryClickEvent event) {
            if (!player.equals(event.getWhoClicked())) return;

            InventoryType topType = event.getView().getTopInventory().getType();
            if (topType != InventoryType.ANVIL) return;
            if (!(event.getView().getPlayer() instanceof Player)) return;

            // Cancels every click while the anvil is on top, including clicks in the player's own
            // inventory, so the prompt paper cannot be taken.
            event.setCancelled(true);

            // Only handle clicks on the result slot (slot 2)
            if (event.getRawSlot() != 2) return;
            if (currentText.isBlank()) return;

            // Copied before closing, because closing fires onClose and unregisters this listener;
            // the callback runs after the anvil has closed.
            String text = currentText;
            player.closeInventory();
            onSubmit.accept(text);
        }

        @EventHandler
        void onClose(InventoryCloseEvent event) {
            if (!player.equals(event.getPlayer())) return;
            if (event.getView().getTopInventory().getType() != InventoryType.ANVIL) return;

            HandlerList.unregisterAll(this);
        }
    }
}
