package app.selberix.blocks.blueprints.gui;

import lombok.NonNull;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Small helpers shared by the GUI classes.
 */
public final class GuiUtil {
    private GuiUtil() {}

    /**
     * The item that fills a custom GUI's unused slots: a gray pane with an empty name.
     */
    public static ItemStack filler() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.empty());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Puts the item into the player's inventory; whatever does not fit is dropped at the player's
     * feet.
     */
    public static void giveOrDrop(@NonNull Player player, @NonNull ItemStack item) {
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
    }

    /**
     * Runs a GUI navigation asked for inside a click handler on the next tick, so no inventory is
     * opened or closed while the click event is still being handled.
     */
    public static void navigateTo(@NonNull Plugin plugin, @NonNull Player player, @NonNull Runnable action) {
        Bukkit.getScheduler().runTask(plugin, action);
    }
}
