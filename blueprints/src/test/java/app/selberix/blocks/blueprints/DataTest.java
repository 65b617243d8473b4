/*
 * Checks the data helpers through TestPlugin: the coin cache backed by the H2 database, rollback
 * of a failing transaction, the counter batcher's 20-tick flush and per-player state. Database
 * work runs asynchronously, so tests poll the table directly or tick until the expected line is
 * printed.
 */
package app.selberix.blocks.blueprints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class DataTest extends ServerTest {

    /**
     * Reads the row on its own connection, bypassing the cache; null when the player has no row
     * yet.
     */
    private Integer dbCoins(Player p) throws Exception {
        try (Connection c = DriverManager.getConnection(plugin.dbUrl)) {
            return TestPlugin.coins(c, p.getUniqueId());
        }
    }

    private void waitForCoins(Player p, int amount) throws Exception {
        // The default row is written asynchronously, so this polls up to 1000 times at 1 ms; the
        // final assert reports the value actually stored.
        for (int i = 0; i < 1000 && !Integer.valueOf(amount).equals(dbCoins(p)); i++) {
            Thread.sleep(1);
        }
        assertEquals(amount, dbCoins(p));
    }

    @Test
    void b4_playerCacheLoadsCreatesUpdatesAndForgets() throws Exception {
        Player alice = server.join("alice");
        waitFor("[alice] Your coins: 100");
        waitForCoins(alice, 100);
        run("as alice bp coins add 5");
        waitFor("[alice] Coins now 105, cached 105");
        server.quit(alice);
        // Quitting removes the player from the cache.
        assertFalse(plugin.cache.has(alice.getUniqueId()));
        server.join("alice");
        // On rejoin the stored 105 is loaded instead of a new default of 100.
        waitFor("[alice] Your coins: 105");
        assertEquals(105, plugin.cache.get(alice.getUniqueId()));
    }

    @Test
    void b4_disabledCacheDropsLateResults() throws Exception {
        Player alice = server.join("alice");
        waitFor("[alice] Your coins: 100");
        waitForCoins(alice, 100);
        // The cache is disabled right after the add: its transaction still commits to 105, but
        // neither its callback nor bob's load message may print.
        run("as alice bp coins add 5", "bp cacheoff");
        waitForCoins(alice, 105);
        server.join("bob");
        String out = settle();
        assertFalse(out.contains("Coins now"), out);
        assertFalse(out.contains("[bob] Your coins"), out);
    }

    @Test
    void b4_failedTransactionRollsBack() throws Exception {
        Player alice = server.join("alice");
        waitFor("[alice] Your coins: 100");
        waitForCoins(alice, 100);
        // Sent as alice because coins is player-only; the operation sets every row to 999, then
        // queries a missing table.
        server.dispatchCommand(alice, "bp coins fail");
        String out = waitFor("[BlueprintsTest] [SEVERE] Database operation failed and was rolled back");
        out += settle();
        assertFalse(out.contains("Should not run"), out);
        // The 999 update was rolled back, so the amount stays 100.
        assertEquals(100, dbCoins(alice));
    }

    @Test
    void b5_counterBatcherSumsAndFlushes() {
        server.join("alice");
        server.join("bob");
        // Sums per key: alice 2 + 3 = 5, bob 4.
        run("as alice bp count 2", "as alice bp count 3", "as bob bp count 4");
        // The batcher's interval is 20 ticks, so nothing flushes after 19 and both sums flush on
        // the 20th.
        server.tick(19);
        assertFalse(server.takeOutput().contains("flushed"));
        server.tick(1);
        String out = server.takeOutput();
        assertTrue(out.contains("[BlueprintsTest] flushed alice 5\n"), out);
        assertTrue(out.contains("[BlueprintsTest] flushed bob 4\n"), out);
        out = run("as alice bp count 1", "as alice bp flushme");
        assertTrue(out.contains("[BlueprintsTest] flushed alice 1\n"), out);
        server.tick(20);
        assertFalse(server.takeOutput().contains("flushed"));
        run("as bob bp count 7");
        // Stopping runs teardown, whose flushAll reports bob's 7 without a tick.
        server.stop();
        assertTrue(server.takeOutput().contains("[BlueprintsTest] flushed bob 7\n"));
    }

    @Test
    void b5_zeroSumsAreSkipped() {
        server.join("alice");
        // 3 - 3 + 0 and later 2 - 2 both sum to 0, so neither the timed flush nor flushme may
        // print.
        run("as alice bp count 3", "as alice bp count -3", "as alice bp count 0");
        server.tick(20);
        run("as alice bp count 2", "as alice bp count -2", "as alice bp flushme");
        server.tick(20);
        assertFalse(server.takeOutput().contains("flushed"));
    }

    @Test
    void b6_playerStateIsPerPlayerAndDroppedOnQuit() {
        Player alice = server.join("alice");
        server.join("bob");
        String out = run("as alice bp state red", "as bob bp state blue", "as alice bp state", "as bob bp state");
        assertTrue(out.contains("[alice] State: red"), out);
        assertTrue(out.contains("[bob] State: blue"), out);
        // Quitting drops alice's state only; bob's stays blue.
        server.quit(alice);
        server.join("alice");
        out = run("as alice bp state", "as bob bp state");
        assertTrue(out.contains("[alice] State: none"), out);
        assertTrue(out.contains("[bob] State: blue"), out);
    }
}
