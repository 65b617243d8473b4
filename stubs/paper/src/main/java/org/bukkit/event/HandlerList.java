// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.event;

import org.bukkit.Bukkit;

/** The registrations live in the PluginManager; this only offers the static unregister call. */
public final class HandlerList {
    private HandlerList() {
    }

    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregisterEvents(listener);
    }
}
