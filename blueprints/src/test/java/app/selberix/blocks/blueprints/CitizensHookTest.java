/*
 * Checks the Citizens hook through TestPlugin's guide NPC: it is created even though Citizens
 * comes up after the plug-in, it answers right-clicks with a cooldown, and the bp npc subcommand
 * can move, despawn, respawn and shut it down. A ready callback given before enable must also run.
 * Each test drives the stub server with console lines and inspects the entity listing or the
 * printed chat.
 */
package app.selberix.blocks.blueprints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.selberix.blocks.blueprints.hooks.CitizensHook;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class CitizensHookTest extends ServerTest {

    /**
     * Expected tail of the guide's line in the entity listing; it carries the name, look-close
     * range 5, both hologram lines, the helmet and the skin that spawnGuide sets.
     */
    private static final String GUIDE = "name NPC custom-name \"Guide\" meta NPC=true meta NPC-info=NPC #0 Guide"
            + " lookClose=true range=5 hologram=[Guide, Right-click me] equipment={HELMET=1x DIAMOND_HELMET} skin=Notch";

    /**
     * Counts greetings in one line's output; the -1 limit keeps trailing empty pieces, so one
     * greeting splits into 2 pieces and gives 1, and none gives 0.
     */
    private int clicks(String line) {
        return run(line).split("\\[alice\\] Hello alice", -1).length - 1;
    }

    @Test
    void b10_npcCreatedOnLateCitizensEnableAndManaged() {
        // Startup output must already hold the late-load detection line, before any player joins.
        assertTrue(server.takeOutput().contains(
                "[BlueprintsTest] Citizens detected (late-load) — NPC features enabled"));
        server.join("alice");
        int id = plugin.guide.entity().getEntityId();
        String entities = run("entities");
        // spawnGuide adds 2 on X to the world spawn, so 2.5 4 0.5 means the spawn sits at 0.5 4
        // 0.5.
        assertTrue(entities.contains("#" + id + " PLAYER at world 2.5 4 0.5 " + GUIDE), entities);
        assertEquals(1, clicks("rightclick alice " + id));
        run("bp npc tp");
        assertTrue(run("entities").contains(" at world 20 70 20 " + GUIDE));
        run("bp npc despawn");
        assertFalse(run("entities").contains("Guide"));
        run("bp npc spawn");
        // Respawning puts the NPC back at its first spot, not at the teleport target 20 70 20.
        assertTrue(run("entities").contains(" at world 2.5 4 0.5 " + GUIDE));
        run("bp npc shutdown");
        assertFalse(run("entities").contains("Guide"));
    }

    @Test
    void b10_readyCallbackGivenBeforeEnableRunsWhenCitizensIsUp() {
        // A fresh hook, so the callback is registered before enable; the check follows enable
        // directly, with no tick, so it must run during enable.
        CitizensHook hook = new CitizensHook(plugin);
        AtomicBoolean ran = new AtomicBoolean();
        hook.onReady(() -> ran.set(true));
        hook.enable();
        assertTrue(ran.get());
    }

    @Test
    void b10_clickCooldownDropsQuickRepeats() throws InterruptedException {
        server.join("alice");
        String click = "rightclick alice " + plugin.guide.entity().getEntityId();
        long start = System.currentTimeMillis();
        assertEquals(1, clicks(click));
        // An immediate second click is dropped by the cooldown.
        assertEquals(0, clicks(click));
        int later = 0;
        // Retries every 5 ms, at most 100 times, until one click gets through.
        for (int i = 0; i < 100 && later == 0; i++) {
            Thread.sleep(5);
            later = clicks(click);
        }
        assertEquals(1, later);
        // The first accepted repeat comes no sooner than 150 ms after timing began.
        assertTrue(System.currentTimeMillis() - start >= 150);
    }
}
