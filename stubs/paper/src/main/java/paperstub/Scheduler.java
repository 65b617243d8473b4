// Stand-in for Paper's scheduler (stubs/paper): the server's BukkitScheduler, run by its tick.
package paperstub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.LongSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sync tasks wait in a list and run on the main thread when tick(tick) reaches their due tick
 * (delay 0 or 1 = the next tick); async tasks go to a pool of two daemon threads. Safe to call
 * from any thread.
 */
final class Scheduler implements BukkitScheduler {
    private final class Task implements BukkitTask {
        final int id = nextId.incrementAndGet();
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long due, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        void runSafely() {
            try {
                runnable.run();
            } catch (Throwable t) {
                logger.log(Level.WARNING, "Task #" + id + " for " + plugin.getName() + " generated an exception", t);
            }
        }
    }

    private final AtomicInteger nextId = new AtomicInteger();
    private final List<Task> pending = new ArrayList<>();
    private final List<Task> async = new ArrayList<>();
    private final Logger logger;
    private final LongSupplier currentTick;
    /**
     * Async tasks share two threads here, so a third one waits until one of them finishes, whereas
     * Paper's async scheduler starts more threads as it needs them.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "Scheduler async");
        t.setDaemon(true);
        return t;
    });

    Scheduler(Logger logger, LongSupplier currentTick) {
        this.logger = logger;
        this.currentTick = currentTick;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    /** period <= 0 runs once. */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 counts here like a negative one, so the task runs once; Bukkit's scheduler
        // instead turns a period of 0 into 1 and repeats the task every tick.
        Task t = new Task(plugin, task, currentTick.getAsLong() + Math.max(1, delay), period);
        synchronized (pending) {
            pending.add(t);
        }
        return t;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task t = new Task(plugin, task, 0, -1);
        synchronized (async) {
            async.add(t);
        }
        pool.execute(() -> {
            try {
                if (!t.cancelled) {
                    t.runSafely();
                }
            } finally {
                synchronized (async) {
                    async.remove(t);
                }
            }
        });
        return t;
    }

    /** Runs the sync tasks due at this tick, in due then scheduling order. */
    void tick(long tick) {
        List<Task> due = new ArrayList<>();
        synchronized (pending) {
            pending.removeIf(t -> t.cancelled);
            for (Task t : pending) {
                if (t.due <= tick) {
                    due.add(t);
                }
            }
            pending.removeAll(due);
        }
        due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            t.runSafely();
            if (t.period > 0 && !t.cancelled) {
                t.due = tick + t.period;
                synchronized (pending) {
                    pending.add(t);
                }
            }
        }
    }

    void cancelTasks(Plugin plugin) {
        synchronized (pending) {
            pending.forEach(t -> {
                if (t.plugin == plugin) {
                    t.cancel();
                }
            });
            pending.removeIf(t -> t.plugin == plugin);
        }
        synchronized (async) {
            async.forEach(t -> {
                if (t.plugin == plugin) {
                    t.cancel();
                }
            });
        }
    }

    void shutdown() {
        pool.shutdown();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
