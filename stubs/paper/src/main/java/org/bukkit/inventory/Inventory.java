// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

import paperstub.StubServer;

/** Slots hold null when empty; getItem returns the stored stack itself, setItem stores a copy (as Paper's mirrors). */
public class Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final Component title;
    private final ItemStack[] items;

    protected Inventory(InventoryHolder holder, InventoryType type, int size, Component title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    /** Backs Bukkit.createInventory(holder, size, title): a chest of 9..54 slots in rows of 9. */
    public static Inventory create(InventoryHolder holder, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Invalid inventory size (" + size + "); must be a positive multiple of 9 between 9 and 54");
        }
        return new Inventory(holder, InventoryType.CHEST, size, title);
    }

    /** Backs Bukkit.createInventory(holder, type, title). */
    public static Inventory create(InventoryHolder holder, InventoryType type, Component title) {
        return new Inventory(holder, type, type.getDefaultSize(), title);
    }

    public int getSize() {
        return items.length;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public InventoryHolder getHolder(boolean useSnapshot) {
        // The flag is ignored, so both overloads return the same holder; in Paper it chooses
        // whether a block holder is returned as a snapshot.
        return holder;
    }

    /** The title a view of this inventory shows. */
    public Component title() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /** Tops up similar stacks first, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            if (stack == null) {
                throw new IllegalArgumentException("ItemStack cannot be null");
            }
            int max = Math.min(stack.getMaxStackSize(), 64);
            int remaining = stack.getAmount();
            for (int slot = 0; slot < items.length && remaining > 0; slot++) {
                ItemStack here = items[slot];
                if (here != null && here.getAmount() < max && here.isSimilar(stack)) {
                    int moved = Math.min(remaining, max - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < items.length && remaining > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack placed = stack.clone();
                    placed.setAmount(Math.min(remaining, max));
                    items[slot] = placed;
                    remaining -= placed.getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack left = stack.clone();
                left.setAmount(remaining);
                leftover.put(i, left);
            }
        }
        return leftover;
    }

    /** The online players whose open view shows this inventory. */
    public List<HumanEntity> getViewers() {
        List<HumanEntity> viewers = new ArrayList<>();
        for (Player player : StubServer.current().getOnlinePlayers()) {
            InventoryView view = player.getOpenInventory();
            if (view.getTopInventory() == this || view.getBottomInventory() == this) {
                viewers.add(player);
            }
        }
        return viewers;
    }
}
