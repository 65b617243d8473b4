package app.selberix.blocks.blueprints.hooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

/**
 * Soft-dependency hook for Citizens — provides NPC management.
 *
 * <p>NPCs created via {@link #createNpc(EntityType, String, Location)} are
 * created in Citizens' temporary NPC registry and are destroyed by
 * {@link #shutdown()}.</p>
 *
 * @see NPCRegistry
 * @see ManagedNpc
 */
public class CitizensHook extends SoftDependHook<NPCRegistry> {

    /**
     * One handler per NPC id. Registering again for the same id replaces the earlier handler.
     */
    private final Map<Integer, Consumer<Player>> clickHandlers = new HashMap<>();
    private final List<ManagedNpc> managedNpcs = new ArrayList<>();

    /** Per-player NPC click cooldown. */
    private final Map<UUID, Long> lastClickTime = new HashMap<>();
    /**
     * 150 ms cooldown. After an accepted click at 1000, a click at 1100 is dropped and one at 1150
     * passes.
     */
    private static final long CLICK_COOLDOWN_MS = 150;

    /**
     * Set in the constructor when Citizens is already enabled, or by LateLoadListener. It stays
     * null otherwise, which makes createNpc() throw.
     */
    private NPCRegistry registry;
    private boolean ready = false;
    /**
     * Holds only one pending callback. A later onReady() call made before readiness overwrites it.
     */
    private Runnable readyCallback;

    public CitizensHook(Plugin plugin) {
        super(plugin, "Citizens");
        if (isAvailable()) {
            // Kept in its own field so the late-load path can set it. The superclass api is final.
            this.registry = api();
        }
    }

    @Override
    protected NPCRegistry obtainApi() {
        // Runs from the superclass constructor, before this class's field initialisers, so it must
        // not use any instance field.
        return CitizensAPI.getTemporaryNPCRegistry();
    }

    // ================================================================
    // LIFECYCLE
    // ================================================================

    /**
     * Registers the internal listeners. Call once in {@code onEnable()}.
     *
     * <p>Handles both normal startup (Citizens already enabled) and
     * late-load (Citizens enables after this plugin).</p>
     *
     * <p>Register NPC spawning inside {@link #onReady(Runnable)} so it
     * runs after Citizens is confirmed available.</p>
     */
    public void enable() {
        // Always listen — Citizens may enable after us
        Bukkit.getPluginManager().registerEvents(new LateLoadListener(), plugin());

        // If Citizens is already available, activate immediately
        if (isAvailable()) {
            // A callback passed to onReady() before this runs here; later ones run immediately.
            ready = true;
            // LateLoadListener returns early once ready is set, so each enable() call registers at
            // most one ClickListener.
            Bukkit.getPluginManager().registerEvents(new ClickListener(), plugin());
            if (readyCallback != null) {
                readyCallback.run();
                readyCallback = null;
            }
        }
    }

    /**
     * Registers a callback to run once Citizens is ready.
     *
     * <p>If the hook is already ready, the callback runs immediately.
     * Otherwise it runs when {@link #enable()} finds Citizens enabled, or when
     * {@code PluginEnableEvent} detects Citizens coming online. Only the most recently registered pending callback is kept.</p>
     *
     * @param callback code that creates NPCs
     */
    public void onReady(Runnable callback) {
        if (ready) {
            // Runs synchronously on the caller's thread.
            callback.run();
        } else {
            this.readyCallback = callback;
        }
    }

    // ================================================================
    // NPC CREATION
    // ================================================================

    /**
     * Creates a new NPC. It will NOT spawn automatically —
     * call {@link ManagedNpc#spawn()} to add it to the world.
     *
     * @param type          entity type (typically {@code EntityType.PLAYER})
     * @param name          NPC name
     * @param spawnLocation where the NPC spawns
     * @return a wrapped NPC handle
     * @throws IllegalStateException if Citizens is unavailable
     *         — call inside {@link #onReady} callback
     */
    public ManagedNpc createNpc(EntityType type, String name, Location spawnLocation) {
        if (registry == null) {
            throw new IllegalStateException("Citizens is not available — call inside onReady() callback");
        }

        NPC npc = registry.createNPC(type, name);
        ManagedNpc managed = new ManagedNpc(npc, spawnLocation);
        // Tracked so shutdown() destroys it. No click handler is added here; use onNpcClick() with
        // id().
        managedNpcs.add(managed);
        return managed;
    }

    // ================================================================
    // CLICK HANDLING
    // ================================================================

    /**
     * Registers a right-click handler for an NPC.
     *
     * @param npcId   NPC registry ID (obtainable via {@link ManagedNpc#id()})
     * @param handler called on right-click
     */
    public void onNpcClick(int npcId, Consumer<Player> handler) {
        clickHandlers.put(npcId, handler);
    }

    /**
     * Removes a right-click handler for an NPC.
     *
     * @param npcId NPC registry ID
     */
    public void removeClickHandler(int npcId) {
        clickHandlers.remove(npcId);
    }

    // ================================================================
    // QUERIES
    // ================================================================

    /**
     * Returns all NPCs created by this hook.
     */
    public List<ManagedNpc> managedNpcs() {
        // Returns the live internal list, not a copy. shutdown() destroys and clears whatever it
        // holds.
        return managedNpcs;
    }

    /**
     * Destroys all managed NPCs and clears all internal state. Call in
     * {@code onDisable()}.
     */
    public void shutdown() {
        for (ManagedNpc npc : managedNpcs) {
            npc.destroy();
        }
        managedNpcs.clear();
        // The listeners stay registered. With no handlers left, ClickListener returns early.
        clickHandlers.clear();
        lastClickTime.clear();
    }

    /**
     * Returns {@code true} if the given entity is a Citizens NPC.
     *
     * <p>Use in your listeners to guard against NPC interactions:</p>
     *
     * <PRE>
     * {@literal @}EventHandler
     * void onDamage(EntityDamageByEntityEvent event) {
     *     if (CitizensHook.isNpc(event.getEntity())) {
     *         event.setCancelled(true);
     *     }
     * }
     * </PRE>
     *
     * @param entity the entity to check
     * @return true if the entity is a Citizens NPC
     */
    public static boolean isNpc(Entity entity) {
        // Citizens marks its NPC entities with "NPC" metadata. The method is static, so it works
        // whether or not the hook is ready. Null gives false.
        return entity != null && entity.hasMetadata("NPC");
    }

    // ================================================================
    // INTERNALS
    // ================================================================

    /**
     * Activates the hook when Citizens enables after us.
     * No-op if the hook is already ready.
     */
    private class LateLoadListener implements Listener {
        @EventHandler
        void onPluginEnable(PluginEnableEvent event) {
            // Prevents a second ClickListener once enable() or an earlier event has activated the
            // hook.
            if (ready) return;
            if (!"Citizens".equals(event.getPlugin().getName())) return;
            if (!Bukkit.getPluginManager().isPluginEnabled("Citizens")) return;

            // The superclass api stays null, so isAvailable() and api() still report unavailable
            // after a late load.
            registry = CitizensAPI.getTemporaryNPCRegistry();
            ready = true;
            Bukkit.getPluginManager().registerEvents(new ClickListener(), plugin());
            plugin().getLogger().info("Citizens detected (late-load) — NPC features enabled");

            if (readyCallback != null) {
                // Cleared after running, so it runs only once.
                readyCallback.run();
                readyCallback = null;
            }
        }
    }

    /**
     * Single listener for NPC right-clicks. Registered when Citizens
     * becomes available (either immediately or via late-load).
     */
    private class ClickListener implements Listener {
        @EventHandler
        void onNpcRightClick(NPCRightClickEvent event) {
            int npcId = event.getNPC().getId();
            Consumer<Player> handler = clickHandlers.get(npcId);
            // Clicks on NPCs without a handler neither act nor start the cooldown.
            if (handler == null) return;

            Player player = event.getClicker();
            UUID playerUuid = player.getUniqueId();
            long now = System.currentTimeMillis();

            // Per-player cooldown across all handled NPCs
            Long lastClick = lastClickTime.get(playerUuid);
            // The cooldown is shared across all handled NPCs. Only accepted clicks update the
            // timestamp.
            if (lastClick != null && now - lastClick < CLICK_COOLDOWN_MS) {
                return;
            }
            // Entries stay until shutdown().
            lastClickTime.put(playerUuid, now);

            handler.accept(player);
        }
    }

}
