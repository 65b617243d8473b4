/*
 * Holds one value per player UUID in a concurrent map and drops a player's entry when they quit,
 * so state only lasts while the player is online. The constructor registers the instance for the
 * quit event, so no other setup is needed.
 */
package app.selberix.blocks.blueprints.data;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * ConcurrentHashMap keyed by player UUID with automatic quit-cleanup.
 *
 * <pre>{@code
 * PlayerStateMap<MyState> states = new PlayerStateMap<>(plugin);
 * states.put(uuid, new MyState());
 * MyState s = states.get(uuid);
 * }</pre>
 */
public class PlayerStateMap<V> implements Listener {

    private final ConcurrentHashMap<UUID, V> map = new ConcurrentHashMap<>();

    /**
     * Registration happens on construction, so each new instance adds one more quit listener for
     * the plugin.
     */
    public PlayerStateMap(@NonNull Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public V get(@NonNull UUID playerUuid) {
        return map.get(playerUuid);
    }

    public void put(@NonNull UUID playerUuid, @NonNull V value) {
        map.put(playerUuid, value);
    }

    public V remove(@NonNull UUID playerUuid) {
        return map.remove(playerUuid);
    }

    public boolean contains(@NonNull UUID playerUuid) {
        return map.containsKey(playerUuid);
    }

    public V getOrDefault(@NonNull UUID playerUuid, V defaultValue) {
        return map.getOrDefault(playerUuid, defaultValue);
    }

    /**
     * Returns the value already stored and leaves it unchanged, or stores the new value and
     * returns null.
     */
    public V putIfAbsent(@NonNull UUID playerUuid, @NonNull V value) {
        return map.putIfAbsent(playerUuid, value);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    @EventHandler
    void onQuit(PlayerQuitEvent event) {
        // An entry put for this UUID after the quit stays until it is removed or cleared.
        map.remove(event.getPlayer().getUniqueId());
    }
}
