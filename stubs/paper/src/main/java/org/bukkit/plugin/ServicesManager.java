// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

/** Providers per service class; getRegistration gives the highest priority (first registered on ties). */
public final class ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

    public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        RegisteredServiceProvider<T> best = null;
        for (RegisteredServiceProvider<?> rsp : providers) {
            if (rsp.getService() == service
                    && (best == null || rsp.getPriority().compareTo(best.getPriority()) > 0)) {
                best = (RegisteredServiceProvider<T>) rsp;
            }
        }
        return best;
    }

    public synchronized void unregisterAll(Plugin plugin) {
        providers.removeIf(rsp -> rsp.getPlugin() == plugin);
    }
}
