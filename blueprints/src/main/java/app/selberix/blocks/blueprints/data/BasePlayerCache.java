package app.selberix.blocks.blueprints.data;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * Generic ConcurrentHashMap-based player data cache with lifecycle hooks.
 *
 * <pre>{@code
 * public class PlayerExpCache extends BasePlayerCache<PlayerExpData> {
 *     public PlayerExpCache(Plugin plugin, BaseDatabaseManager db) {
 *         super(plugin, db);
 *     }
 *
 *     @Override
 *     protected PlayerExpData loadFromDb(Connection conn, UUID playerUuid) throws SQLException {
 *         // SQL load...
 *     }
 *
 *     @Override
 *     protected PlayerExpData createDefault(Player player) {
 *         return new PlayerExpData();
 *     }
 * }
 *
 * // In plugin onEnable():
 * expCache = new PlayerExpCache(this, db);
 * expCache.initialize();
 *
 * // In plugin onDisable():
 * expCache.disable();
 * }</pre>
 */
public abstract class BasePlayerCache<T> implements Listener {

    private final Plugin plugin;

    private final BaseDatabaseManager db;
    private final ConcurrentHashMap<UUID, T> cache = new ConcurrentHashMap<>();

    /**
     * Volatile so a disable() call is seen by database callbacks whichever thread runs them; once
     * set, every callback below drops its result.
     */
    private volatile boolean disabled = false;


    protected BasePlayerCache(@NonNull Plugin plugin, @NonNull BaseDatabaseManager db) {
        this.plugin = plugin;
        this.db = db;
    }

    // ========== Lifecycle ==========
    /**
     * Register listeners and load all currently-online players.
     */
    public void initialize() {
        // Listener is registered before the loop, so players already online are loaded by the loop
        // and later joins are loaded by the join event.
        Bukkit.getPluginManager().registerEvents(this, plugin);

        // Load already-online players (reload support)
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Loading is async, so get() returns null for this player until the read callback has
            // run.
            load(player);
        }
    }

    // ========== Abstract / Override Hooks ==========
    /**
     * Load player data from the database.
     *
     * @return the loaded data, or null if no data exists
     */
    protected abstract T loadFromDb(Connection conn, UUID playerUuid) throws SQLException;

    /**
     * Create default data for a first-time player.
     * Override to enable auto-creation.
     *
     * @return default data to persist and cache, or null to skip
     */
    protected T createDefault(Player player) {
        return null;
    }

    /**
     * Persist the default data returned by {@link #createDefault(Player)}.
     * Called inside a transaction.
     * Override to write new player records to the database.
     */
    protected void persistDefault(Connection conn, UUID playerUuid, T defaultData) throws SQLException {
        // Default: no-op
    }

    /**
     * Called after player data is loaded (from DB or created default).
     * Override to react to player login (e.g. sync entity state).
     */
    protected void onPlayerLoaded(Player player, T data) {
        // Default: no-op
    }

    // ========== Accessors ==========

    /**
     * Get cached data for a player.
     */
    public T get(@NonNull UUID playerUuid) {
        return cache.get(playerUuid);
    }

    /**
     * Check if a player is cached.
     */
    public boolean has(@NonNull UUID playerUuid) {
        return cache.containsKey(playerUuid);
    }

    /**
     * Run a transaction and update the cache with the result.
     * The cache is updated before the callback fires.
     */
    public void update(@NonNull UUID playerUuid,
                       @NonNull BaseDatabaseManager.DbOperation<T> transaction,
                       Consumer<T> resultCallback) {
        db.transactionAsync(transaction, result -> {
            // After disable() the result is dropped and resultCallback never runs.
            if (disabled) return;
            // A null result leaves any cached entry unchanged, but the callback still receives
            // null.
            if (result != null) {
                cache.put(playerUuid, result);
            }
            if (resultCallback != null) {
                resultCallback.accept(result);
            }
        });
    }

    /**
     * Run a transaction and update the cache with the result.
     */
    public void update(@NonNull UUID playerUuid,
                       @NonNull BaseDatabaseManager.DbOperation<T> transaction) {
        update(playerUuid, transaction, null);
    }

    /**
     * Run a transaction that returns a different type than the cache value,
     * and update the cache with a mapper function.
     */
    public <M> void update(@NonNull UUID playerUuid,
                           @NonNull BaseDatabaseManager.DbOperation<M> transaction,
                           @NonNull Function<M, T> cacheMapper,
                           Consumer<M> resultCallback) {
        db.transactionAsync(transaction, result -> {
            if (disabled) return;
            if (result != null) {
                // The mapper only sees non-null results; if it returns null the cached entry is
                // left as it was.
                T cacheValue = cacheMapper.apply(result);
                if (cacheValue != null) {
                    cache.put(playerUuid, cacheValue);
                }
            }
            if (resultCallback != null) {
                resultCallback.accept(result);
            }
        });
    }

    /**
     * Update the cache with a freshly loaded object, replacing the cached copy.
     */
    public void refreshFromResult(@NonNull UUID playerUuid, @NonNull T dbResult) {
        if (disabled) return;
        // Only update if the player was already cached
        if (cache.containsKey(playerUuid)) {
            // A player who is not cached, for example one who has already quit, is not re-added
            // here.
            cache.put(playerUuid, dbResult);
        }
    }

    /**
     * Directly set cached data without a DB load.
     */
    public void set(@NonNull UUID playerUuid, @NonNull T value) {
        // Unlike refreshFromResult, this adds an entry even for a player who was not cached.
        if (disabled) return;
        cache.put(playerUuid, value);
    }

    /**
     * Remove a player from the cache.
     */
    public void remove(@NonNull UUID playerUuid) {
        cache.remove(playerUuid);
    }

    // ========== Event Handlers ==========
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        load(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Later load callbacks for this player find Bukkit.getPlayer null and skip, so the entry
        // is not restored after quit.
        cache.remove(event.getPlayer().getUniqueId());
    }

    // ========== Internal ==========
    private void load(Player player) {
        UUID playerUuid = player.getUniqueId();

        db.readOnlyAsync(
                conn -> loadFromDb(conn, playerUuid),
                data -> {
                    if (disabled) return;

                    // Player may have disconnected between async calls
                    if (Bukkit.getPlayer(playerUuid) == null) return;

                    if (data != null) {
                        cache.put(playerUuid, data);
                        onPlayerLoaded(player, data);
                    } else {
                        // First-time player — create and persist default
                        T defaultData = createDefault(player);
                        if (defaultData != null) {
                            // The default is cached before the insert finishes, so get() sees it
                            // at once; the persist outcome is never reported back.
                            cache.put(playerUuid, defaultData);
                            db.transactionAsync(conn -> {
                                persistDefault(conn, playerUuid, defaultData);
                                return null;
                            });
                        }
                        // Receives null when createDefault returns null, so overrides must handle
                        // a null data argument.
                        onPlayerLoaded(player, defaultData);
                    }
                }
        );
    }

    /**
     * Call from plugin onDisable() to mark cache as disabled.
     */
    public void disable() {
        // The flag is set before clearing so that callbacks still in flight cannot refill the map
        // after the clear.
        disabled = true;
        cache.clear();
    }

}
