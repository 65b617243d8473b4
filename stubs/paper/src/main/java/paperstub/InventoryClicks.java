// Stand-in for the Paper server (stubs/paper): a player's clicks, drags and typing in open inventories.
package paperstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.view.AnvilView;

import static org.bukkit.event.inventory.InventoryAction.*;

/**
 * view, click, drag, close, rename, rightclick. Each fires its event first; the items move as in the game
 * only when no handler cancelled it and the player still has the same view open.
 */
final class InventoryClicks {
    /** The raw slot of a click outside the window. */
    static final int OUTSIDE = -999;

    private InventoryClicks() {
    }

    static boolean handle(StubServer server, String[] words) {
        switch (words[0]) {
            case "view" -> view(server, words);
            case "click" -> click(server, words);
            case "drag" -> drag(server, words);
            case "close" -> close(server, words);
            case "rename" -> rename(server, words);
            case "rightclick" -> rightclick(server, words);
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void view(StubServer server, String[] words) {
        WorldConsole.need(words, 2, 2, "view <player>");
        Player player = WorldConsole.player(server, words[1]);
        if (player == null) {
            return;
        }
        InventoryView view = player.getOpenInventory();
        server.out().println("View of " + player.getName() + ": " + view.getType() + " \"" + StubServer.plain(view.title()) + "\""
                + (view instanceof AnvilView anvil ? " rename text \"" + anvil.getRenameText() + "\"" : ""));
        for (int raw = 0; raw < view.countSlots(); raw++) {
            ItemStack item = view.getItem(raw);
            if (item != null) {
                String where = view.getInventory(raw) == view.getTopInventory() ? "top" : "player";
                server.out().println("  raw " + raw + " (" + where + " " + view.convertSlot(raw) + "): " + item);
            }
        }
        ItemStack cursor = player.getItemOnCursor();
        server.out().println("  cursor: " + (cursor == null ? "empty" : cursor));
    }

    /** A raw slot of the player's view (or -999 for outside), else null after printing why not. */
    private static Integer rawSlot(StubServer server, InventoryView view, String word) {
        int raw = Integer.parseInt(word);
        if (raw != OUTSIDE && view.getInventory(raw) == null) {
            server.out().println("No raw slot " + raw + " in this view (" + view.getType() + ", " + view.countSlots() + " slots)");
            return null;
        }
        return raw;
    }

    private static void click(StubServer server, String[] words) {
        WorldConsole.need(words, 3, 4, "click <player> <rawSlot> [left|right|shift|double|1-9]");
        String mode = words.length > 3 ? words[3] : "left";
        if (!List.of("left", "right", "shift", "double").contains(mode) && !mode.matches("[1-9]")) {
            throw new WorldConsole.Usage("click <player> <rawSlot> [left|right|shift|double|1-9]");
        }
        Player player = WorldConsole.player(server, words[1]);
        if (player == null) {
            return;
        }
        InventoryView view = player.getOpenInventory();
        Integer raw = rawSlot(server, view, words[2]);
        if (raw == null) {
            return;
        }
        InventoryAction action = apply(player, view, raw, mode, false);
        Inventory clicked = raw == OUTSIDE ? null : view.getInventory(raw);
        int key = mode.matches("[1-9]") ? Integer.parseInt(mode) - 1 : -1;
        InventoryClickEvent event = new InventoryClickEvent(view, raw, raw == OUTSIDE ? OUTSIDE : view.convertSlot(raw), clicked, action, key);
        server.getPluginManager().callEvent(event);
        boolean applied = !event.isCancelled() && player.getOpenInventory() == view;
        if (applied) {
            apply(player, view, raw, mode, true);
        }
        server.out().println(player.getName() + " " + mode + "-clicked raw " + raw + ": " + action
                + (event.isCancelled() ? " (cancelled)" : applied ? "" : " (view changed)"));
    }

    private static int max(ItemStack item) {
        // Only the item's own limit, capped at 64, counts here. An inventory's own maximum is
        // never consulted, although Bukkit lets plug-ins lower it with Inventory.setMaxStackSize
        // and the game applies it.
        return Math.min(item.getMaxStackSize(), 64);
    }

    private static ItemStack amount(ItemStack item, int amount) {
        if (amount <= 0) {
            return null;
        }
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    /** The game's rules for a click; with move false it only tells the action. */
    private static InventoryAction apply(Player player, InventoryView view, int raw, String mode, boolean move) {
        ItemStack cursor = player.getItemOnCursor();
        boolean right = mode.equals("right");
        if (raw == OUTSIDE) {
            if (cursor == null) {
                return NOTHING;
            }
            int n = right ? 1 : cursor.getAmount();
            if (move) {
                player.getWorld().dropItem(player.getLocation(), amount(cursor, n));
                player.setItemOnCursor(amount(cursor, cursor.getAmount() - n));
            }
            return right ? DROP_ONE_CURSOR : DROP_ALL_CURSOR;
        }
        ItemStack here = view.getItem(raw);
        if (mode.matches("[1-9]")) {
            // A number key swaps the slot with that hotbar slot.
            int key = Integer.parseInt(mode) - 1;
            ItemStack hotbar = player.getInventory().getItem(key);
            if (here == null && hotbar == null) {
                return NOTHING;
            }
            if (move) {
                view.setItem(raw, hotbar);
                player.getInventory().setItem(key, here);
            }
            return HOTBAR_SWAP;
        }
        if (mode.equals("double")) {
            if (cursor == null) {
                return NOTHING;
            }
            if (move) {
                collect(player, view, cursor);
            }
            return COLLECT_TO_CURSOR;
        }
        if (mode.equals("shift")) {
            if (here == null) {
                return NOTHING;
            }
            if (move) {
                shiftMove(view, raw, here);
            }
            return MOVE_TO_OTHER_INVENTORY;
        }
        if (cursor == null) {
            if (here == null) {
                return NOTHING;
            }
            int take = right ? (here.getAmount() + 1) / 2 : here.getAmount();
            if (move) {
                player.setItemOnCursor(amount(here, take));
                view.setItem(raw, amount(here, here.getAmount() - take));
            }
            return right ? PICKUP_HALF : PICKUP_ALL;
        }
        if (here == null || here.isSimilar(cursor)) {
            int have = here == null ? 0 : here.getAmount();
            int put = Math.min(right ? 1 : cursor.getAmount(), max(cursor) - have);
            if (put <= 0) {
                return NOTHING;
            }
            if (move) {
                view.setItem(raw, amount(cursor, have + put));
                player.setItemOnCursor(amount(cursor, cursor.getAmount() - put));
            }
            return right ? PLACE_ONE : put == cursor.getAmount() ? PLACE_ALL : PLACE_SOME;
        }
        if (move) {
            view.setItem(raw, cursor);
            player.setItemOnCursor(here);
        }
        return SWAP_WITH_CURSOR;
    }

    /** A double-click's second click: similar stacks anywhere in the view go onto the cursor, up to a full stack. */
    private static void collect(Player player, InventoryView view, ItemStack cursor) {
        // One pass in raw slot order takes from every similar stack, full or not. The game makes
        // two passes and takes from stacks that are not full before full ones, so a full stack
        // early in the view can be emptied where the game would leave it.
        int have = cursor.getAmount();
        for (int r = 0; r < view.countSlots() && have < max(cursor); r++) {
            ItemStack there = view.getItem(r);
            if (there != null && there.isSimilar(cursor)) {
                int n = Math.min(there.getAmount(), max(cursor) - have);
                view.setItem(r, amount(there, there.getAmount() - n));
                have += n;
            }
        }
        player.setItemOnCursor(amount(cursor, have));
    }

    /**
     * Shift-click: from the top into the player's inventory (hotbar end first, as in the game); from the player's
     * inventory into the top (anvil: its two inputs), or between main slots and hotbar in the player's own view.
     * Similar stacks are topped up first, then empty slots filled; what does not fit stays.
     */
    private static void shiftMove(InventoryView view, int raw, ItemStack item) {
        int playerStart = view.countSlots() - 36;
        List<Integer> targets = new ArrayList<>();
        if (view.getInventory(raw) == view.getTopInventory()) {
            for (int r = view.countSlots() - 1; r >= playerStart; r--) {
                targets.add(r);
            }
        } else if (view.getType() == InventoryType.CRAFTING) {
            boolean fromHotbar = raw >= playerStart + 27;
            for (int r = fromHotbar ? playerStart : playerStart + 27; r < (fromHotbar ? playerStart + 27 : playerStart + 36); r++) {
                targets.add(r);
            }
        } else {
            // Every top slot is a target in index order, output slots included. The game sends
            // items only to slots that accept them, such as a furnace's fuel to its fuel slot, and
            // never into its result slot.
            int end = view.getType() == InventoryType.ANVIL ? 2 : view.getTopInventory().getSize();
            for (int r = 0; r < end; r++) {
                targets.add(r);
            }
        }
        int left = item.getAmount();
        for (boolean merge : new boolean[] {true, false}) {
            for (int r : targets) {
                ItemStack there = view.getItem(r);
                if (left > 0 && merge && there != null && there.isSimilar(item) && there.getAmount() < max(item)) {
                    int n = Math.min(left, max(item) - there.getAmount());
                    view.setItem(r, amount(there, there.getAmount() + n));
                    left -= n;
                } else if (left > 0 && !merge && there == null) {
                    int n = Math.min(left, max(item));
                    view.setItem(r, amount(item, n));
                    left -= n;
                }
            }
        }
        view.setItem(raw, amount(item, left));
    }

    /** A left-drag: the cursor is spread evenly over the slots that can take it; the rest stays on the cursor. */
    private static void drag(StubServer server, String[] words) {
        WorldConsole.need(words, 3, Integer.MAX_VALUE, "drag <player> <rawSlot> <rawSlot>...");
        Player player = WorldConsole.player(server, words[1]);
        if (player == null) {
            return;
        }
        InventoryView view = player.getOpenInventory();
        ItemStack cursor = player.getItemOnCursor();
        if (cursor == null) {
            server.out().println("Nothing on " + player.getName() + "'s cursor to drag");
            return;
        }
        List<Integer> slots = new ArrayList<>();
        for (int i = 2; i < words.length; i++) {
            Integer raw = rawSlot(server, view, words[i]);
            if (raw == null || raw == OUTSIDE) {
                return;
            }
            ItemStack here = view.getItem(raw);
            boolean fits = here == null || (here.isSimilar(cursor) && here.getAmount() < max(cursor));
            if (fits && !slots.contains(raw) && slots.size() < cursor.getAmount()) {
                slots.add(raw);
            }
        }
        if (slots.isEmpty()) {
            server.out().println("None of those slots can take " + cursor);
            return;
        }
        if (slots.size() == 1) {
            // The game turns a drag over a single slot into a plain click.
            click(server, new String[] {"click", words[1], String.valueOf(slots.get(0)), "left"});
            return;
        }
        int each = cursor.getAmount() / slots.size();
        Map<Integer, ItemStack> newItems = new LinkedHashMap<>();
        int placed = 0;
        for (int raw : slots) {
            ItemStack here = view.getItem(raw);
            int have = here == null ? 0 : here.getAmount();
            int n = Math.min(each, max(cursor) - have);
            newItems.put(raw, amount(cursor, have + n));
            placed += n;
        }
        ItemStack newCursor = amount(cursor, cursor.getAmount() - placed);
        InventoryDragEvent event = new InventoryDragEvent(view, cursor, newCursor, newItems);
        server.getPluginManager().callEvent(event);
        boolean applied = !event.isCancelled() && player.getOpenInventory() == view;
        if (applied) {
            newItems.forEach(view::setItem);
            player.setItemOnCursor(newCursor);
        }
        server.out().println(player.getName() + " dragged " + cursor + " over raw " + slots + ": " + each + " each"
                + (event.isCancelled() ? " (cancelled)" : applied ? "" : " (view changed)"));
    }

    private static void close(StubServer server, String[] words) {
        WorldConsole.need(words, 2, 2, "close <player>");
        Player player = WorldConsole.player(server, words[1]);
        if (player == null) {
            return;
        }
        player.closeInventory();
        server.out().println("Closed " + player.getName() + "'s inventory view");
    }

    /** Typing in the anvil's name field: PrepareAnvilEvent, whose result goes into slot 2. */
    private static void rename(StubServer server, String[] words) {
        WorldConsole.need(words, 2, Integer.MAX_VALUE, "rename <player> <text>");
        Player player = WorldConsole.player(server, words[1]);
        if (player == null) {
            return;
        }
        if (!(player.getOpenInventory() instanceof AnvilView view)) {
            server.out().println(player.getName() + " has no anvil open");
            return;
        }
        String text = String.join(" ", List.of(words).subList(2, words.length));
        view.setRenameText(text);
        Inventory anvil = view.getTopInventory();
        ItemStack input = anvil.getItem(0);
        ItemStack result = null;
        // Blank text gives no result here, and neither the second input, an unchanged name nor a
        // level cost is looked at. In the game, blank text on a named item gives a copy with the
        // name removed, and a name equal to the current one gives no result.
        if (input != null && !text.isBlank()) {
            result = input.clone();
            ItemMeta meta = result.getItemMeta();
            meta.displayName(Component.text(text));
            result.setItemMeta(meta);
        }
        PrepareAnvilEvent event = new PrepareAnvilEvent(view, result);
        server.getPluginManager().callEvent(event);
        anvil.setItem(2, event.getResult());
        server.out().println(player.getName() + " typed \"" + text + "\" in the anvil; result: "
                + (anvil.getItem(2) == null ? "empty" : anvil.getItem(2)));
    }

    private static void rightclick(StubServer server, String[] words) {
        WorldConsole.need(words, 3, 3, "rightclick <player> <entityId>");
        Player player = WorldConsole.player(server, words[1]);
        if (player == null) {
            return;
        }
        int id = Integer.parseInt(words[2]);
        Entity target = null;
        for (Entity entity : player.getWorld().getEntities()) {
            if (entity.getEntityId() == id) {
                target = entity;
            }
        }
        if (target == null) {
            server.out().println("No entity #" + id + " in " + player.getWorld().getName());
            return;
        }
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, target);
        server.getPluginManager().callEvent(event);
        server.out().println(player.getName() + " right-clicked #" + id + " " + target.getType()
                + (event.isCancelled() ? " (cancelled)" : ""));
    }
}
