package app.selberix.blocks.example;

import app.selberix.blocks.blueprints.gui.BasePaginatedGui;

import java.util.List;
import java.util.stream.IntStream;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Numbered papers over as many pages as needed; clicking one tells the player which it was.
 */
public class ItemListGui extends BasePaginatedGui<Integer> {

    private final int count;

    public ItemListGui(Plugin plugin, int count) {
        super(plugin, Component.text("Example items"));
        this.count = count;
    }

    @Override
    protected List<Integer> loadItems() {
        return IntStream.rangeClosed(1, count).boxed().toList();
    }

    @Override
    protected ItemStack createItemForSlot(Integer number, int index) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Item #" + number));
        item.setItemMeta(meta);
        return item;
    }

    @Override
    protected void onItemClick(Player player, Integer number, int index) {
        player.sendMessage(Component.text("You clicked Item #" + number + " (index " + index + ")"));
    }
}
