// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
