package app.selberix.blocks.blueprints.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Accumulator that batches high-frequency counter increments
 * and flushes them to a handler (typically a database write) on a fixed interval.
 *
 * <pre>{@code
 * CounterBatcher<UUID> killBatcher = new CounterBatcher<>(plugin, 600, (uuid, count) -> {
 *     db.transactionAsync(conn -> { updateKills(conn, uuid, count); return null; }, ok -> {});
 * });
 * killBatcher.start();
 *
 * // On kill:
 * killBatcher.add(playerUuid, 1);
 *
 * // On death:
 * killBatcher.flushKey(playerUuid);
 * }</pre>
 */
public class CounterBatcher<K> {

    private final Plugin plugin;
    private final long flushIntervalTicks;
    private final BiConsumer<K, Long> flushHandler;

    /**
     * Held in an AtomicReference so flush can swap in an empty map in one step; adds after the
     * swap go to the new map. add and flush share the batcher's lock, so no add lands in a map
     * that flush has already read.
     */
    private final AtomicReference<ConcurrentHashMap<K, Long>> pendingRef = new AtomicReference<>(new ConcurrentHashMap<>());

    private BukkitTask flushTask;


    public CounterBatcher(@NonNull Plugin plugin, long flushIntervalTicks,
                          @NonNull BiConsumer<K, Long> flushHandler) {
        this.plugin = plugin;
        this.flushIntervalTicks = flushIntervalTicks;
        this.flushHandler = flushHandler;
    }

    /**
     * Start the periodic flush task.
     */
    public void start() {
        // Runs on the main thread, first after one interval and then every interval; 600 ticks is
        // 30 seconds at 20 ticks per second.
        flushTask = Bukkit.getScheduler().runTaskTimer(plugin, this::flush, flushIntervalTicks, flushIntervalTicks);
    }

    /**
     * Add a delta to the pending total for the given key.
     */
    public synchronized void add(@NonNull K key, long delta) {
        // Zero deltas never create an entry.
        if (delta == 0) return;
        // Deltas for a key are summed: adding 1, 1 and then -2 stores 0, which flush and flushKey
        // skip.
        pendingRef.get().merge(key, delta, Long::sum);
    }

    /**
     * Flush and remove a single key's pending delta immediately.
     * Safe to call if no pending delta exists.
     */
    public void flushKey(@NonNull K key) {
        // Removing the key first means the next periodic flush will not send this delta a second
        // time.
        Long delta = pendingRef.get().remove(key);
        if (delta == null || delta == 0) return;
        flushHandler.accept(key, delta);
    }

    /**
     * Flush all pending deltas. Call on plugin shutdown.
     */
    public void flushAll() {
        flush();
    }

    /**
     * Stop the periodic flush task.
     */
    public void stop() {
        if (flushTask != null) {
            // Cancelling does not flush; call flushAll to write deltas that are still pending.
            flushTask.cancel();
            flushTask = null;
        }
    }

    private synchronized void flush() {
        // The snapshot is detached from add(), so iterating it is not affected by concurrent
        // increments.
        Map<K, Long> snapshot = pendingRef.getAndSet(new ConcurrentHashMap<>());
        if (snapshot.isEmpty()) return;

        snapshot.forEach((key, delta) -> {
            if (delta != 0) {
                flushHandler.accept(key, delta);
            }
        });
    }
}
