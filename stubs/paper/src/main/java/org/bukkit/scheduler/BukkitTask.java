// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();

    void cancel();

    boolean isCancelled();
}
