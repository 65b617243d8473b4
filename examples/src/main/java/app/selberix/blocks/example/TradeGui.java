package app.selberix.blocks.example;

import app.selberix.blocks.blueprints.gui.BaseCustomGui;

import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Input slots 10-12, button 14, output 16: the button trades the inputs for an emerald per three items.
 */
public class TradeGui extends BaseCustomGui {

    private static final Set<Integer> INPUTS = Set.of(10, 11, 12);
    private static final int BUTTON = 14;
    private static final int OUTPUT = 16;

    private final Plugin plugin;

    public TradeGui(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override protected Component getTitle() { return Component.text("Trade"); }
    @Override protected int getRows() { return 3; }
    @Override protected Set<Integer> getInputSlots() { return INPUTS; }
    @Override protected Set<Integer> getOutputSlots() { return Set.of(OUTPUT); }
    @Override protected Set<Integer> getButtonSlots() { return Set.of(BUTTON); }
    @Override protected Plugin getPlugin() { return plugin; }

    @Override
    protected void setupInventory(Player player, Inventory gui) {
        ItemStack button = new ItemStack(Material.EMERALD);
        ItemMeta meta = button.getItemMeta();
        meta.displayName(Component.text("Trade for emeralds"));
        button.setItemMeta(meta);
        gui.setItem(BUTTON, button);
    }

    @Override
    protected void onButtonClick(Player player, int slot, Inventory gui) {
        int amount = 0;
        for (int input : INPUTS) {
            amount += gui.getItem(input) == null ? 0 : gui.getItem(input).getAmount();
        }
        if (amount == 0 || gui.getItem(OUTPUT) != null) {
            player.sendMessage(Component.text("Put items in the input slots and take the output first"));
            return;
        }
        INPUTS.forEach(input -> gui.setItem(input, null));
        // Rounded up, so three full stacks still fit in one output stack.
        int emeralds = (amount + 2) / 3;
        gui.setItem(OUTPUT, new ItemStack(Material.EMERALD, emeralds));
        player.sendMessage(Component.text("Traded " + amount + " items for " + emeralds + " emerald(s)"));
    }
}
