/*
 * Checks the three GUI kinds in TestPlugin: the anvil text prompt, the three-row Forge with input
 * slots 10 and 11, output 15 and button 13, and the paginated Listing. Slots are raw view slots:
 * in the Forge view 0 to 26 belong to the GUI, 27 to 53 to the player's main inventory and 54
 * onward to the hotbar, so items added to an empty inventory appear at 54. In the six-row Listing,
 * 0 to 44 hold entries and 45, 49 and 53 hold the previous, close and next buttons.
 */
package app.selberix.blocks.blueprints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class GuiTest extends ServerTest {

    /**
     * String form of the item in a raw view slot; "null" when the slot is empty.
     */
    private static String slot(Player p, int raw) {
        return String.valueOf(p.getOpenInventory().getItem(raw));
    }

    private static String inventory(Player p) {
        return Arrays.toString(p.getInventory().getContents());
    }

    @Test
    void b7_anvilPromptSubmitsTypedText() {
        Player alice = server.join("alice");
        run("as alice bp ask");
        assertEquals(InventoryType.ANVIL, alice.getOpenInventory().getType());
        assertEquals("1x PAPER \"Town name:\"", slot(alice, 0));
        // Clicking the result slot before any renaming leaves the anvil open.
        run("click alice 2");
        assertEquals(InventoryType.ANVIL, alice.getOpenInventory().getType());
        String out = run("rename alice Springfield", "click alice 2");
        assertEquals(InventoryType.CRAFTING, alice.getOpenInventory().getType());
        // The typed text reaches the callback only on the next tick, after the anvil has closed.
        assertFalse(out.contains("You typed"), out);
        server.tick(1);
        assertTrue(server.takeOutput().contains("[alice] You typed: Springfield\n"));
        // The prompt's paper must not end up in the player's inventory.
        assertFalse(inventory(alice).contains("PAPER"), inventory(alice));
    }

    @Test
    void b8_customGuiFillsTakesInputAndGivesOutput() {
        Player alice = server.join("alice");
        alice.getInventory().addItem(new ItemStack(Material.COAL, 5));
        run("as alice bp gui");
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, alice.getOpenInventory().getItem(0).getType());
        assertEquals("1x EMERALD \"Forge\"", slot(alice, 13));
        // Shift-click moves all 5 coal from the first hotbar slot into input 10, and
        // onInputChanged reports it on the next tick.
        run("click alice 54 shift");
        assertEquals("5x COAL", slot(alice, 10));
        assertEquals("null", slot(alice, 54));
        server.tick(1);
        assertTrue(server.takeOutput().contains("[alice] Input: 5x COAL, null"));
        // The button turns the 5 coal in slot 10 into 5 diamonds at output 15 and empties slot 10.
        run("click alice 13");
        assertEquals("5x DIAMOND", slot(alice, 15));
        assertEquals("null", slot(alice, 10));
        // Filler clicks do nothing; the diamonds are taken from the output and placed back in the
        // first hotbar slot.
        run("click alice 0", "click alice 15", "click alice 0", "click alice 54");
        assertEquals("1x EMERALD \"Forge\"", slot(alice, 13));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, alice.getOpenInventory().getItem(0).getType());
        assertEquals("5x DIAMOND", slot(alice, 54));
        assertNull(alice.getItemOnCursor());
    }

    @Test
    void b8_outputIsTakeOnlyDragsStayInInputsItemsReturnOnClose() {
        Player alice = server.join("alice");
        alice.getInventory().addItem(new ItemStack(Material.COAL, 8));
        // With 8 coal on the cursor, clicking the empty output places nothing there.
        run("as alice bp gui", "click alice 54", "click alice 15");
        assertEquals("null", slot(alice, 15));
        // A drag touching the output is cancelled as a whole, so even input 10 stays empty and the
        // cursor keeps all 8 coal.
        assertTrue(run("drag alice 10 15").contains("(cancelled)"));
        assertEquals("null", slot(alice, 10));
        assertEquals("8x COAL", String.valueOf(alice.getItemOnCursor()));
        // Dragging over both inputs splits the 8 coal into 4 and 4; the button converts only slot
        // 10's 4.
        run("drag alice 10 11", "click alice 13");
        assertEquals("4x DIAMOND", slot(alice, 15));
        assertEquals("4x COAL", slot(alice, 11));
        // Swapping the cursor's coal with the output is cancelled, so the 4 diamonds stay.
        assertTrue(run("click alice 11", "click alice 15").contains("SWAP_WITH_CURSOR (cancelled)"));
        assertEquals("4x DIAMOND", slot(alice, 15));
        // Closing returns the coal from the inputs and the diamonds from the output to the player.
        run("click alice 10", "close alice");
        assertEquals("[4x COAL, 4x DIAMOND]", Arrays.toString(Arrays.stream(alice.getInventory().getContents())
                .filter(i -> i != null).toArray()));
    }

    @Test
    void b8_numberKeysDragsAndDoubleClicksKeepSlotRules() {
        Player alice = server.join("alice");
        // Coal, dirt and a diamond land in hotbar slots 0, 1 and 2, raw 54, 55 and 56.
        alice.getInventory().addItem(new ItemStack(Material.COAL, 4), new ItemStack(Material.DIRT, 2),
                new ItemStack(Material.DIAMOND));
        run("as alice bp gui", "click alice 54 shift", "click alice 13");
        // Number-key swaps into an input or into the output are both cancelled.
        assertTrue(run("click alice 10 2").contains("HOTBAR_SWAP (cancelled)"));
        assertTrue(run("click alice 15 2").contains("HOTBAR_SWAP (cancelled)"));
        // Picking up the hotbar diamond and double-clicking leaves the output's 4 diamonds in
        // place.
        run("click alice 56", "click alice 56 double");
        assertEquals("4x DIAMOND", slot(alice, 15));
        run("click alice 56", "click alice 55");
        // Dirt fails isValidInput, so a drag of it over the inputs is cancelled.
        assertTrue(run("drag alice 10 11").contains("(cancelled)"));
        assertEquals("null", slot(alice, 10));
        // A number-key press on the output moves its diamonds into the player's inventory, at raw
        // 57, and empties it.
        run("click alice 15 4");
        assertEquals("4x DIAMOND", slot(alice, 57));
        assertEquals("null", slot(alice, 15));
    }

    @Test
    void b9_paginatedGuiPagesAndClicks() {
        Player alice = server.join("alice");
        run("as alice bp list 50");
        assertEquals("1x PAPER \"Item 0\"", slot(alice, 0));
        assertEquals("1x PAPER \"Item 44\"", slot(alice, 44));
        // The first page shows no previous-page button.
        assertEquals("null", slot(alice, 45));
        assertEquals("1x BARRIER \"Close\"", slot(alice, 49));
        assertEquals("1x ARROW \"Next Page\"", slot(alice, 53));
        run("click alice 53");
        assertEquals("1x PAPER \"Item 45\"", slot(alice, 0));
        assertEquals("1x ARROW \"Previous Page\"", slot(alice, 45));
        // Clicks map to the index in the full list: slot 4 on page 2 is 45 + 4 = 49.
        assertTrue(run("click alice 4").contains("[alice] Clicked Item 49 at 49"));
        run("click alice 45");
        assertEquals("1x PAPER \"Item 0\"", slot(alice, 0));
        run("click alice 49");
        assertEquals(InventoryType.CRAFTING, alice.getOpenInventory().getType());
        // An empty list opens no GUI and only prints the empty message.
        assertTrue(run("as alice bp list 0").contains("[alice] Nothing to show"));
        assertEquals(InventoryType.CRAFTING, alice.getOpenInventory().getType());
    }

    @Test
    void b9_lastPartialPageAndClicksAfterTurning() {
        Player alice = server.join("alice");
        // 91 entries make pages 0-44, 45-89 and 90, and two next clicks reach the third page.
        run("as alice bp list 91", "click alice 53", "click alice 53");
        assertEquals("1x PAPER \"Item 90\"", slot(alice, 0));
        assertEquals("null", slot(alice, 1));
        assertEquals("null", slot(alice, 53));
        // With no next button, clicking 53 and the empty slot 1 must produce no click, so no index
        // 91 is ever reported.
        String out = run("click alice 53", "click alice 1", "click alice 0");
        assertEquals("1x PAPER \"Item 90\"", slot(alice, 0));
        assertFalse(out.contains("at 91"), out);
        assertTrue(out.contains("[alice] Clicked Item 90 at 90"), out);
        run("click alice 45");
        // Back on page 2, slot 44 is 45 + 44 = 89.
        assertTrue(run("click alice 44").contains("[alice] Clicked Item 89 at 89"));
    }
}
