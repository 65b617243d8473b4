/*
 * Checks the plug-in's lifecycle and the bp command group. One test covers enabling, config file
 * creation, logging a command absent from plugin.yml, runSync's one-tick delay, and closing both
 * GUI kinds before teardown finishes on stop. Others cover help and tab completion filtered by
 * permission, refusals, usage and logged exceptions, name resolution for online, offline and
 * unknown players, config getters with reload, and placeholder values that stay plain text.
 */
package app.selberix.blocks.blueprints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.Test;

class PluginAndCommandTest extends ServerTest {

    @Test
    void b1_pluginEnablesRegistersAndClosesGuisOnDisable() throws Exception {
        // Output printed while startServer enabled the plug-in.
        String out = server.takeOutput();
        assertTrue(plugin.isEnabled());
        assertTrue(out.contains("[BlueprintsTest] Enabling BlueprintsTest v1.0.0"), out);
        // The unregistered command is logged as an error while the plug-in still ends up enabled.
        assertTrue(out.contains("[BlueprintsTest] [SEVERE] Command 'missing' not found in plugin.yml"), out);
        assertTrue(Files.exists(dir.resolve("plugins/BlueprintsTest/config.yml")));
        // runSync called in setup runs on the next tick, not at once.
        assertFalse(out.contains("runSync ran"));
        server.tick(1);
        assertTrue(server.takeOutput().contains("[BlueprintsTest] runSync ran"));

        Player alice = server.join("alice");
        Player bob = server.join("bob");
        // The welcome line comes from TestPlugin's join listener.
        assertTrue(run("as alice bp gui", "as bob bp list 3").contains("[alice] Welcome alice"));
        assertEquals("Forge", plain(alice));
        assertEquals("Listing", plain(bob));
        server.stop();
        out = server.takeOutput();
        // Stopping closes both open GUIs, so each view reverts to the player's own crafting view.
        assertEquals(InventoryType.CRAFTING, alice.getOpenInventory().getType());
        assertEquals(InventoryType.CRAFTING, bob.getOpenInventory().getType());
        // Teardown's last line prints right before the disabling line.
        assertTrue(out.contains("[BlueprintsTest] teardown done\n[BlueprintsTest] Disabling BlueprintsTest"), out);
    }

    private static String plain(Player p) {
        return net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText()
                .serialize(p.getOpenInventory().title());
    }

    @Test
    void b2_subcommandGroupRoutesSuggestsAndResolves() {
        Player alice = server.join("alice");
        String out = run("as alice bp", "as alice bp who alice");
        // Bare bp prints help listing only what alice may use, so admin, which needs bp.admin, is
        // hidden.
        assertTrue(out.contains("[alice] Usage: /bp <subcommand>\n[alice] Available subcommands:\n[alice]   /bp who <player> — test who\n"), out);
        assertFalse(out.contains("/bp admin"), out);
        assertTrue(out.contains("[alice] Resolved alice " + alice.getUniqueId()), out);
        assertEquals(List.of("who"), server.tabComplete(alice, "bp w"));
        // After a subcommand, Sub.onTabComplete suggests online players matching the last word.
        assertEquals(List.of("alice"), server.tabComplete(alice, "bp who a"));
        // Admin is neither listed nor completed for someone without its permission.
        assertEquals(List.of(), server.tabComplete(alice, "bp ad"));
    }

    @Test
    void b2_refusalsUsageAndExceptionsAreAnswered() {
        server.join("alice");
        // Console running the player-only gui is refused; who without an argument gets its usage;
        // boom's exception yields a generic reply and a logged stack trace.
        String out = run("as alice bp admin", "bp gui", "as alice bp who", "as alice bp boom");
        assertTrue(out.contains("[alice] You do not have permission to use this command."), out);
        assertTrue(out.contains("Only players can use this command."), out);
        assertTrue(out.contains("[alice] Usage: /bp who <player>"), out);
        assertTrue(out.contains("[alice] An internal error occurred. Please contact an admin."), out);
        assertTrue(out.contains("[BlueprintsTest] [SEVERE] Unhandled exception in command 'boom'"), out);
        assertTrue(out.contains("IllegalStateException: kaboom"), out);
        assertFalse(out.contains("while attempting to perform this command"), out);
        server.op("alice");
        assertTrue(run("as alice bp admin").contains("[alice] Admin ok"));
    }

    @Test
    void b2_resolvePlayerByNameOrder() {
        Player alice = server.join("alice");
        Player bob = server.join("bob");
        server.quit(bob);
        // ALICE is online and resolves to her own name; BOB has left but joined before, so he
        // resolves with the typed spelling and his UUID; carol never joined.
        String out = run("bp who ALICE", "bp who BOB", "bp who carol");
        assertTrue(out.contains("Resolved alice " + alice.getUniqueId()), out);
        assertTrue(out.contains("Resolved BOB " + bob.getUniqueId()), out);
        assertTrue(out.contains("Player not found: carol"), out);
        assertFalse(out.contains("Resolved carol"), out);
    }

    @Test
    void b3_configGettersMessagesAndReload() throws Exception {
        server.join("alice");
        String out = run("as alice bp greet 5", "as alice bp cfg");
        assertTrue(out.contains("[alice] Hello alice, you have 5 coins\n"), out);
        // Limit 12 differs from the code default of 1 and the greeting differs from the default
        // Hi, so both come from the saved config.yml, while title and ratio use their code
        // defaults.
        assertTrue(out.contains("[alice] limit=12 title=Untitled debug=true ratio=0.5\n"), out);
        // Replaces the saved file with only limit and debug; after reload, the other keys fall
        // back to the code defaults.
        Files.writeString(dir.resolve("plugins/BlueprintsTest/config.yml"), "limit: 30\ndebug: false\n");
        out = run("as alice bp reload", "as alice bp cfg");
        assertTrue(out.contains("[BlueprintsTest] Configuration reloaded."), out);
        assertTrue(out.contains("[alice] limit=30 title=Untitled debug=false ratio=0.5\n"), out);
    }

    @Test
    void b3_placeholderValuesStayPlainText() {
        server.join("alice");
        String out = run("as alice bp greet <red>7</red>", "as alice bp bye");
        // The placeholder value is inserted as literal text, so its tags appear as typed.
        assertTrue(out.contains("[alice] Hello alice, you have <red>7</red> coins\n"), out);
        assertTrue(out.contains("[alice] Bye alice\n"), out);
    }
}
